/*
 * Resets the alarm list's scroll state on a scroll state change while in list mode and while the
 * list's isInMiddle flag is set.
 */
package com.mitara.clock.alarm;

import android.widget.AbsListView;

class AlarmScrollListener implements AbsListView.OnScrollListener {
    final AlarmFragment fragment;

    AlarmScrollListener(AlarmFragment alarmFragment) {
        this.fragment = alarmFragment;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The null check covers a list view that has not been created; any scroll state, including
        // idle, triggers the reset.
        if (this.fragment.viewMode == ViewMode.LIST_VIEW && this.fragment.alarmListView != null && this.fragment.alarmListView.isInMiddle) {
            this.fragment.alarmListView.resetScroll();
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
