/*
 * Drops the newest counted record after stopping any scroll in progress, then resets the offset
 * and redraws.
 */
package com.mitara.clock.view;

class StopwatchListRemoveRunnable implements Runnable {
    final StopwatchListView view;

    StopwatchListRemoveRunnable(StopwatchListView listView) {
        this.view = listView;
    }

    @Override
    public void run() {
        this.view.cancelScroll();
        // The pre-decrement makes the index the last counted one: with recordCount 3, index 2 is
        // removed and recordCount becomes 2.
        this.view.recordList.remove(--this.view.recordCount);
        this.view.scrollOffset = 0.0f;
        this.view.invalidate();
    }
}
