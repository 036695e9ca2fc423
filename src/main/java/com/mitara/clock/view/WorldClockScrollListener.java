/*
 * Scroll listener for the world clock list. It records each scroll state on the list and pauses
 * SecondTimer only while a fling is in progress. It also forwards both callbacks to the list's
 * optional scrollListener.
 */
package com.mitara.clock.view;

import android.widget.AbsListView;

import com.mitara.clock.Logger;
import com.mitara.clock.SecondTimer;

class WorldClockScrollListener implements AbsListView.OnScrollListener {

    final WorldClockListView worldListView;

    WorldClockScrollListener(final WorldClockListView worldListView){
        this.worldListView = worldListView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (worldListView.scrollListener != null) {
            worldListView.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Logger.log("WorldClockListView", "onScrollStateChanged:" + scrollState);
        worldListView.scrollState = scrollState;
        // Idle and touch scrolling both resume the timer; only SCROLL_STATE_FLING pauses it, so a
        // fling that ends in idle starts the ticking again.
        if (scrollState != SCROLL_STATE_FLING) {
            SecondTimer.setPaused(false);
        } else {
            SecondTimer.setPaused(true);
        }
        if (worldListView.scrollListener != null) {
            worldListView.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }
}
