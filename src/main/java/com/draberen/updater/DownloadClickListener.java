/*
 * Positive button of the normal update dialog: enqueues the info's download URL, stores its id in
 * UpdatePrefs, then has the task listen for completion without a progress dialog.
 */
package com.draberen.updater;

import android.content.DialogInterface;

class DownloadClickListener implements DialogInterface.OnClickListener {
    final ApkUpdateTask updater;
    final UpdateInfo info;

    DownloadClickListener(ApkUpdateTask updater, UpdateInfo info) {
        this.updater = updater;
        this.info = info;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // DownloadManager handles downloading the update file
        long downladID = UpdateUtils.enqueueDownload(updater.activity, info.getDownloadUrl());
        UpdatePrefs.getInstance(updater.activity).setDownloadId(downladID);
        if (!updater.silent) {
            // A non-silent choice turns show_dialog back on, undoing an earlier cancel.
            UpdatePrefs.getInstance(updater.activity).setShowDialog(true);
        }
        updater.startDownloadNow();
    }
}
