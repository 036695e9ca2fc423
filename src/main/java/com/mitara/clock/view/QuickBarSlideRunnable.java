/*
 * Runnable that animates the QuickBar's translationX to maxX over animDuration. It attaches the
 * slide listener and sets the bar's state field to 4.
 */
package com.mitara.clock.view;

class QuickBarSlideRunnable implements Runnable {
    final QuickBar quickBar;

    QuickBarSlideRunnable(QuickBar quickBar) {
        this.quickBar = quickBar;
    }

    @Override
    public void run() {
        this.quickBar.animate().translationX(this.quickBar.maxX);
        this.quickBar.animate().setDuration(this.quickBar.animDuration);
        this.quickBar.animate().start();
        this.quickBar.animate().setListener(new QuickBarSlideListener(this));
        this.quickBar.state = 4;
    }
}
