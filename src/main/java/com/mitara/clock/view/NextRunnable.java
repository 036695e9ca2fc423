/*
 * Posted step that runs showNext, which shows the queue head or lowers the pending count.
 */
package com.mitara.clock.view;

class NextRunnable implements Runnable {
    final CustomToast toast;

    NextRunnable(CustomToast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.showNext();
    }
}
