/*
 * Runnable that clears the activated state of the given view when run and does nothing if that
 * view is null; the stored list is not read.
 */
package com.mitara.clock.view;

import android.view.View;

class ClearActivatedTask implements Runnable {
    final AlarmListView list;
    final View view;

    ClearActivatedTask(AlarmListView list, View view) {
        this.list = list;
        this.view = view;
    }

    @Override
    public void run() {
        if (view != null) {
            view.setActivated(false);
        }
    }
}
