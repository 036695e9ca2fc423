/*
 * On confirm, hands the deletion of the selected world clocks to BackgroundExecutor inside a
 * WorldDeleteRunnable.
 */
package com.mitara.clock.alarm;

import android.view.View;

import com.mitara.clock.BackgroundExecutor;

class WorldDeleteConfirmListener implements View.OnClickListener {
    final WorldDeleteClickListener listener;

    WorldDeleteConfirmListener(WorldDeleteClickListener worldDeleteClickListener) {
        this.listener = worldDeleteClickListener;
    }

    public void onClick(View arg0) {
        BackgroundExecutor.execute(new WorldDeleteRunnable(this));
    }
}
