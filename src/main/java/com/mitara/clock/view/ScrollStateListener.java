/*
 * Scroll listener for the alarm list. It logs and stores each scroll state and pauses the
 * SecondTimer only while the list is flinging. It then forwards both scroll callbacks to the
 * list's own scrollListener, if one is set.
 */
package com.mitara.clock.view;

import android.widget.AbsListView;

import com.mitara.clock.Logger;
import com.mitara.clock.SecondTimer;

class ScrollStateListener implements AbsListView.OnScrollListener {
    final AlarmListView list;

    ScrollStateListener(AlarmListView list) {
        this.list = list;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Logger.log("AlarmListView", "onScrollStateChanged:" + scrollState);
        list.scrollState = scrollState;
        // Idle and touch scrolling both resume the timer; only a fling pauses it.
        if (scrollState != SCROLL_STATE_FLING) {
            SecondTimer.setPaused(false);
        } else {
            SecondTimer.setPaused(true);
        }
        // The forwarded listener sees the state after the list's own handling has run.
        if (list.scrollListener != null) {
            list.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Scroll events are forwarded unchanged and without other handling.
        if (list.scrollListener != null) {
            list.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
