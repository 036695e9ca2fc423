/*
 * Runnable that turns dragging back on in the world clock list when it runs, for deferred posting.
 */
package com.mitara.clock.view;

class DragEnableRunnable implements Runnable {

    final WorldClockListView worldListView;

    DragEnableRunnable(final WorldClockListView worldListView){
        this.worldListView = worldListView;
    }

    @Override
    public void run() {
        worldListView.setDragEnabled(true);
    }
}
