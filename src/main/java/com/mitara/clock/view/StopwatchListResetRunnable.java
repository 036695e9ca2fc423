/*
 * Animates scrollOffset from its current value to 15, with 200 passed as the duration argument.
 */
package com.mitara.clock.view;

class StopwatchListResetRunnable implements Runnable {
    final StopwatchListView view;

    StopwatchListResetRunnable(StopwatchListView listView) {
        this.view = listView;
    }

    @Override
    public void run() {
        this.view.animateScroll(this.view.scrollOffset, 15.0f, 200);
    }
}
