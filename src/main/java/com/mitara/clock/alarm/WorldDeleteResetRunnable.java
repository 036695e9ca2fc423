/*
 * Runs 100 ms after a world clock deletion: it leaves edit mode and makes the edit button
 * clickable again.
 */
package com.mitara.clock.alarm;

class WorldDeleteResetRunnable implements Runnable {
    final WorldDeleteRunnable runnable;

    WorldDeleteResetRunnable(WorldDeleteRunnable worldDeleteRunnable) {
        this.runnable = worldDeleteRunnable;
    }

    public void run() {
        this.runnable.confirm.listener.fragment.exitEditMode();
        this.runnable.confirm.listener.fragment.editButton.setClickable(true);
    }
}
