/*
 * Handles the download-complete broadcast by querying DownloadManager for the stored update id
 * with successful status. That query goes to a DownloadQueryRunnable on a new thread, after which
 * the task unregisters this receiver and its progress observer.
 */
package com.draberen.updater;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadCompleteReceiver extends BroadcastReceiver {
    final ApkUpdateTask updater;
    boolean notify;

    public DownloadCompleteReceiver(ApkUpdateTask updater,
            boolean notify) {
        super();
        this.updater = updater;
        this.notify = notify;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        DownloadManager.Query query = new DownloadManager.Query();

        // The id comes from UpdatePrefs, not from the broadcast, so any completion broadcast runs
        // the query for the stored download.
        query.setFilterById(UpdatePrefs.getInstance(context)
                .getDownloadId());

        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);

        DownloadManager downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);

        Thread downloadThread = new Thread(new DownloadQueryRunnable(this, downloadManager,
                query, context));

        downloadThread.start();
        updater.unregisterDownloadReceiver();

    }
}
