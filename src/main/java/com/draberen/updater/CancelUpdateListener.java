/*
 * Negative button of the normal update dialog: after a non-silent check it stores false for
 * show_dialog, so later non-silent checks show no prompt.
 */
package com.draberen.updater;

import android.content.DialogInterface;

class CancelUpdateListener implements DialogInterface.OnClickListener {
    final ApkUpdateTask updater;

    CancelUpdateListener(ApkUpdateTask updater) {
        this.updater = updater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(!updater.silent){
	        UpdatePrefs.getInstance(updater.activity).setShowDialog(false);
        }
    }
}
