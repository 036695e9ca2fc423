/*
 * Posted step that takes the toast's view off screen through detachView.
 */
package com.mitara.clock.view;

class HideRunnable implements Runnable {
    final CustomToast toast;

    HideRunnable(CustomToast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.detachView();
    }
}
