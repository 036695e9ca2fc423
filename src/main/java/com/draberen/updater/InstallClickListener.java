/*
 * View listener on the forced-update dialog's positive button. Without a network it only shows a
 * toast and leaves the dialog open. Otherwise it dismisses the dialog and then either installs an
 * APK already present or starts a tracked download.
 */
package com.draberen.updater;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

class InstallClickListener implements View.OnClickListener {
    final ApkUpdateTask updater;
    final AlertDialog dialog;
    final UpdateInfo info;

    InstallClickListener(ApkUpdateTask updater, AlertDialog dialog, UpdateInfo info) {
        this.updater = updater;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (!UpdateUtils.isNetworkAvailable(updater.activity)) {
            String result = updater.activity.getString(UpdateStringRes.no_network);
            Toast.makeText(updater.activity, result, Toast.LENGTH_SHORT).show();
        } else {
            dialog.dismiss();
            // The same checksum rule applies as for the button label, so a file that does not
            // match is deleted here and downloaded again.
            boolean downloaded = updater.isApkDownloaded(updater.activity, info.getDownloadUrl(), info.getChecksum());
            if (downloaded) {
                updater.installApk(updater.activity, info.getDownloadUrl());
            } else {
                updater.startDownload(info.getDownloadUrl());
            }
        }
    }
}
