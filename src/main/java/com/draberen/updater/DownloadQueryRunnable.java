package com.draberen.updater;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

/**
 * Runs on a worker thread when a download completes: finds the finished update download and, on
 * the UI thread, closes the progress dialog of a forced update and installs the file.
 */
class DownloadQueryRunnable implements Runnable {
    final DownloadCompleteReceiver receiver;
    final DownloadManager downloadManager;
    final DownloadManager.Query query;
    final Context context;

    DownloadQueryRunnable(DownloadCompleteReceiver receiver, DownloadManager downloadManager,
            DownloadManager.Query query, Context context) {
        this.receiver = receiver;
        this.downloadManager = downloadManager;
        this.query = query;
        this.context = context;
    }

    @Override
    public void run() {
        // The query comes from the receiver.
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            // Only the first row is used; with no rows nothing happens.
            if (cursor.moveToFirst()) {
                // The source URI of the download, which installApk is given.
                final String url = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
                final ApkUpdateTask updater = receiver.updater;
                // The dialog and the install touch the UI, so they run on the activity's thread.
                updater.activity.runOnUiThread(() -> {
                    // The dialog is closed only when receiver.notify is set and a dialog exists.
                    if (receiver.notify && updater.progressDialog != null) {
                        updater.progressDialog.dismiss();
                    }
                    updater.installApk(context, url);
                });
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
    }
}
