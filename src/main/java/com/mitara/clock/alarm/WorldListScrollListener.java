/*
 * Resets the world clock list's scroll state on any scroll state change in list mode while the
 * list's swipeOpen flag is set.
 */
package com.mitara.clock.alarm;

import android.widget.AbsListView;

class WorldListScrollListener implements AbsListView.OnScrollListener {
    final WorldClockFragment fragment;

    WorldListScrollListener(WorldClockFragment worldClockFragment) {
        this.fragment = worldClockFragment;
    }

    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The null check covers a list view that has not been created; every scroll state, idle
        // included, triggers the reset.
        if (this.fragment.displayMode == WorldViewMode.LIST_VIEW && this.fragment.listView != null && this.fragment.listView.swipeOpen) {
            this.fragment.listView.resetScroll();
        }
    }

    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
