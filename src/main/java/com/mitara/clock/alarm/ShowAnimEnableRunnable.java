/*
 * Re-enables the fragment's root view; ShowAnimRunnable schedules it one second after disabling
 * the root for its entry animation.
 */
package com.mitara.clock.alarm;

class ShowAnimEnableRunnable implements Runnable {
    final ShowAnimRunnable runnable;

    ShowAnimEnableRunnable(ShowAnimRunnable showAnimRunnable) {
        this.runnable = showAnimRunnable;
    }

    public void run() {
        this.runnable.fragment.rootView.setEnabled(true);
    }
}
