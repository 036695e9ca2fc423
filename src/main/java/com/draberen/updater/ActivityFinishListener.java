/*
 * Cancel button of the forced-update dialog; any click finishes the task's activity through
 * finishActivity.
 */
package com.draberen.updater;

import android.content.DialogInterface;

class ActivityFinishListener implements DialogInterface.OnClickListener {
    final ApkUpdateTask updater;

    ActivityFinishListener(ApkUpdateTask updater) {
        this.updater = updater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        updater.finishActivity();
    }
}
