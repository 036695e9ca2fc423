package com.mitara.clock.activity;

/**
 * Re-enables the current page on the main thread once the background preload has found every page
 * loaded.
 */
class PageEnableTask implements Runnable {
    final ClockActivity activity;

    PageEnableTask(ClockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pages[activity.currentPage].setEnabled2(true);
    }
}
