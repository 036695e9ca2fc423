/*
 * Posted step that puts the toast's view on screen through attachView, re-adding it if it is
 * already attached.
 */
package com.mitara.clock.view;

class ShowRunnable implements Runnable {
    final CustomToast toast;

    ShowRunnable(CustomToast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        this.toast.attachView();
    }
}
