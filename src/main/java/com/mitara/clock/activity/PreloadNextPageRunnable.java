package com.mitara.clock.activity;

/**
 * Loads the pages from the next tab on when run.
 */
class PreloadNextPageRunnable implements Runnable {
    final ClockActivity owner;

    PreloadNextPageRunnable(ClockActivity activity) {
        owner = activity;
    }

    @Override
    public void run() {
        owner.preloadNextPage();
    }
}
