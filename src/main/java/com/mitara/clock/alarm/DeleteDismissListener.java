/*
 * Makes the world clock edit button clickable again whenever the delete dialog closes, whether by
 * confirm, cancel or back.
 */
package com.mitara.clock.alarm;

import android.content.DialogInterface;

class DeleteDismissListener implements DialogInterface.OnDismissListener {
    final WorldDeleteClickListener listener;

    DeleteDismissListener(WorldDeleteClickListener worldDeleteClickListener) {
        this.listener = worldDeleteClickListener;
    }

    public void onDismiss(DialogInterface dialog) {
        this.listener.fragment.editButton.setClickable(true);
    }
}
