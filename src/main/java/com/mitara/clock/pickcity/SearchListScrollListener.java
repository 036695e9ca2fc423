/*
 * Reacts to scroll state changes in both lists. It hides the keyboard and slides the QuickBar to
 * its start when scrolling begins, shows the top line only during touch scrolling, and reinstalls
 * the QuickBar letter listener.
 */
package com.mitara.clock.pickcity;

import android.view.View;
import android.widget.AbsListView;

class SearchListScrollListener implements AbsListView.OnScrollListener {
    final CityPicker picker;

    /**
     * Starts at 0, the idle state, so only a change away from the last seen state acts.
     */
    private int lastScrollState;

    SearchListScrollListener(CityPicker cityPicker) {
        picker = cityPicker;
        lastScrollState = 0;
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // searchEdit is null until onCreate finds it; while it is null, lastScrollState is not
        // updated.
        if (lastScrollState != i && picker.searchEdit != null) {
            lastScrollState = i;
            if (i != 0) {
                picker.hideKeyboard(picker.searchEdit);
                picker.quickBar.slideToStart();
            }
        }
        // topLine is in the result list's header row, yet the section list's events reach it too,
        // through PinnedSectionAdapter.
        picker.topLine.setVisibility(View.GONE);
        if (i == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            picker.topLine.setVisibility(View.VISIBLE);
        }
        // Creates a new QuickBarLetterListener on every state change, replacing the one set in
        // onCreate.
        picker.quickBar.setOnTouchingLetterChangedListener(new QuickBarLetterListener(picker));
    }
}
