/*
 * Sets the alert's isClosing flag, after which TimeUpReceiver acts on home-key and screen-off
 * broadcasts.
 */
package com.mitara.clock;

class TimeUpShowRunnable implements Runnable {
    final TimeUpShowListener listener;

    TimeUpShowRunnable(TimeUpShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.timeUp.isClosing = true;
    }
}
