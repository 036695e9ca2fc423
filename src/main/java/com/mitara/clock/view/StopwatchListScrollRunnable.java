/*
 * Animates scrollOffset from 15 back to 0, with 300 passed as the duration argument.
 */
package com.mitara.clock.view;

class StopwatchListScrollRunnable implements Runnable {
    final StopwatchListView view;

    StopwatchListScrollRunnable(StopwatchListView listView) {
        this.view = listView;
    }

    @Override
    public void run() {
        this.view.animateScroll(15.0f, 0.0f, 300);
    }
}
