/*
 * Task to post that sets the owner's tape switcher to image resource 0; it makes no checks.
 */
package com.mitara.clock.alarm;

class ClearImageRunnable
implements Runnable {
    final StopwatchFragment owner;

    ClearImageRunnable(StopwatchFragment stopwatchfragment) {
        owner = stopwatchfragment;
    }

    public void run() {
        owner.tapeSwitcher.setImageResource(0);
    }
}
