/*
 * Sets the task's progress dialog to the current percent whenever DownloadManager reports a change
 * to the tracked download, and dismisses the dialog at 100 percent.
 */
package com.draberen.updater;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

public class DownloadProgressObserver extends ContentObserver {
    final ApkUpdateTask updater;

    public DownloadProgressObserver(ApkUpdateTask updater, Handler handler) {
        super(handler);
        this.updater = updater;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        try {
            // A URI whose last segment is not a number, or a null URI, throws and is swallowed by
            // the catch below.
            long id = Integer.parseInt(uri.getLastPathSegment());
            if (id == updater.downloadId) {
                int percent = updater.getDownloadProgress();
                Log.d("ApkUpdater", "onChange progress=" + percent);
                updater.progressDialog.setProgress(percent);
                if (percent == 100) {
                    updater.progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            // Changes that do not carry a download id are ignored.
        }
    }
}
