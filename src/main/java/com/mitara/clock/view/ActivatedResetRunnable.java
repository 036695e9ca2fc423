/*
 * Runnable that, when run, clears the activated state of one view; a null target makes it do
 * nothing, so it can be posted for a deferred reset.
 */
package com.mitara.clock.view;

import android.view.View;

class ActivatedResetRunnable implements Runnable {

    final WorldClockListView worldListView;
    final View target;

    ActivatedResetRunnable(final WorldClockListView worldListView,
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
