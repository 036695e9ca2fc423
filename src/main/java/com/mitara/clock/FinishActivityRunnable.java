/*
 * Runnable whose only job is to call finish on the given full-screen alarm screen.
 */
package com.mitara.clock;

class FinishActivityRunnable implements Runnable {
    final AlarmAlertFullScreen screen;

    FinishActivityRunnable(AlarmAlertFullScreen s) {
        screen = s;
    }

    public void run() {
        screen.finish();
    }
}
