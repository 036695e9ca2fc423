/*
 * Runnable that calls onPageFocusGained(0) on one ClockActivity page; index must address a
 * non-null entry of activity.pages.
 */
package com.mitara.clock.activity;

class PageZeroTask implements Runnable {
    final int index;
    final ClockActivity activity;

    PageZeroTask(ClockActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        activity.pages[index].onPageFocusGained(0);
    }
}
