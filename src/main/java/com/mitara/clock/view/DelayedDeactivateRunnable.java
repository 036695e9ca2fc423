/*
 * Runnable that, when run, clears the activated state of one view; a null target makes it do
 * nothing, so it suits delayed posting.
 */
package com.mitara.clock.view;

import android.view.View;

class DelayedDeactivateRunnable implements Runnable {

    final WorldClockListView worldListView;
    final View target;

    DelayedDeactivateRunnable(final WorldClockListView worldListView,
            final View target){
        this.worldListView = worldListView;
        this.target = target;
    }

    @Override
    public void run() {
        if (target != null) {
            target.setActivated(false);
        }
    }
}
