/*
 * Runnable that redraws the stopwatch display by calling updateDisplay.
 */
package com.mitara.clock.alarm;

class RefreshTask implements Runnable {
    final StopwatchFragment fragment;

    RefreshTask(StopwatchFragment stopwatchFragment) {
        this.fragment = stopwatchFragment;
    }

    @Override
    public void run() {
        fragment.updateDisplay();
    }
}
