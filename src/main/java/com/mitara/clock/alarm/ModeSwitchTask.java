/*
 * Moves the two button groups to suit the stopwatch state: state 1 also removes queued message 1
 * from uiHandler and stops the work loop, while state 2 and any other state only move the buttons.
 */
package com.mitara.clock.alarm;

import com.mitara.clock.ClockApp;

class ModeSwitchTask implements Runnable {
    final StopwatchFragment fragment;

    ModeSwitchTask(StopwatchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.state == 1) {
            if (StopwatchFragment.uiHandler != null) {
                // The null check covers the case where uiHandler is not set yet.
                StopwatchFragment.uiHandler.removeMessages(1);
            }
            this.fragment.moveButtons(1, true);
            this.fragment.moveButtons(0, false);
            ClockApp.getInstance().getWorkExecutor().stopStopwatchLoop();
        } else if (this.fragment.state == 2) {
            this.fragment.moveButtons(1, false);
            this.fragment.moveButtons(0, true);
        } else {
            this.fragment.moveButtons(1, true);
            this.fragment.moveButtons(0, true);
        }
    }
}
