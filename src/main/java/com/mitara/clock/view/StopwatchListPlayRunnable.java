/*
 * Scrolls the list forward to its newest counted record, at index recordCount - 1, so recordCount
 * must be at least 1.
 */
package com.mitara.clock.view;

class StopwatchListPlayRunnable implements Runnable {
    final StopwatchListView view;

    StopwatchListPlayRunnable(StopwatchListView listView) {
        this.view = listView;
    }

    @Override
    public void run() {
        this.view.scrollForward((String) this.view.recordList.get(this.view.recordCount - 1));
    }
}
