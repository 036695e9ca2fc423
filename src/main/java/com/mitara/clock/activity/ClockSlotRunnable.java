/*
 * Refreshes one entry of the clock activity's pages array by calling update(0) on it, and only
 * when that slot holds a page.
 */
package com.mitara.clock.activity;

class ClockSlotRunnable implements Runnable {

    final ClockActivity clock;
    final int index;

    ClockSlotRunnable(ClockActivity clock, int index) {
        this.clock = clock;
        this.index = index;
    }

    @Override
    public void run() {
        if (clock.pages[index] != null) {
            clock.pages[index].update(0);
        }
    }
}
