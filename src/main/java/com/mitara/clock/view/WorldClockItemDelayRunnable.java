/*
 * Clears the world clock list's deleting flag, reaching the list through the item animation
 * listener that posted this runnable.
 */
package com.mitara.clock.view;

class WorldClockItemDelayRunnable implements Runnable {
    final WorldClockListItemAnimationListener listener;

    WorldClockItemDelayRunnable(WorldClockListItemAnimationListener listItemAnimListener) {
        this.listener = listItemAnimListener;
    }

    @Override
    public void run() {
        this.listener.listView.deleting = false;
    }
}
