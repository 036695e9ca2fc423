/*
 * Posted after a sun update to call the view's sunsetListener.onDone, and skips the call when no
 * listener is set.
 */
package com.mitara.clock.view;

class WorldClockSunPostRunnable implements Runnable {
    final WorldClockSunUpdateRunnable parent;

    WorldClockSunPostRunnable(WorldClockSunUpdateRunnable runnable) {
        this.parent = runnable;
    }

    @Override
    public void run() {
        if (this.parent.view.sunsetListener != null) {
            this.parent.view.sunsetListener.onDone();
        }
    }
}
