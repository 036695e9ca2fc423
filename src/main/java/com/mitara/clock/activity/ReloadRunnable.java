package com.mitara.clock.activity;

/**
 * Shows the next page when run.
 */
class ReloadRunnable implements Runnable {
    final ClockActivity owner;

    ReloadRunnable(ClockActivity activity) {
        owner = activity;
    }

    @Override
    public void run() {
        owner.showNextPage();
    }
}
