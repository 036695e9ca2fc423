/*
 * Deletes the selected world clocks through the list view, then posts WorldDeleteResetRunnable to
 * the fragment's handler with a 100 ms delay.
 */
package com.mitara.clock.alarm;

import com.mitara.clock.EditableItem;

class WorldDeleteRunnable implements Runnable {
    final WorldDeleteConfirmListener confirm;

    WorldDeleteRunnable(WorldDeleteConfirmListener worldDeleteConfirmListener) {
        this.confirm = worldDeleteConfirmListener;
    }

    public void run() {
        // Deletion happens only when the list view implements EditableItem, but the reset is
        // posted either way.
        if (this.confirm.listener.fragment.listView instanceof EditableItem) {
            this.confirm.listener.fragment.listView.delete(true);
        }
        this.confirm.listener.fragment.handler.postDelayed(new WorldDeleteResetRunnable(this), 100);
    }
}
