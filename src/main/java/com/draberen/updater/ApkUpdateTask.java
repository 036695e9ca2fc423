/*
 * Runs a version check as an AsyncTask and then drives the update flow on the main thread.
 * doInBackground fetches the JSON at downloadUrl, turns it into UpdateInfo and records need_update
 * and the check time in UpdatePrefs; onPostExecute then picks an OTA, forced or normal dialog. The
 * dialog listeners call back into this task to enqueue a download through UpdateUtils, show
 * progress through a DownloadProgressObserver and hear of completion through a
 * DownloadCompleteReceiver. The download id is shared between the downloadId field, UpdatePrefs
 * and those helpers.
 */
package com.draberen.updater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * Checks a remote version description in the background and, when a newer
 * version is available, offers to download and install it.
 */

public class ApkUpdateTask extends AsyncTask<Void, Void, UpdateInfo> {

    private static final String TAG = "ApkUpdater";
    /**
     * Notified when a check starts and ends, but only while silent is true.
     */
    private UpdateCallback callback = null;

    /**
     * When true, isApkDownloaded compares the file checksum with the expected one and deletes a
     * file that does not match.
     */
    private boolean verifyChecksum = false;

    /**
     * Package-private so the listener classes can read it; silent also changes the dialog theme,
     * the toasts and how show_dialog is handled.
     */
    Activity activity;
    boolean silent;

    private DownloadCompleteReceiver receiver;
    private String downloadUrl;
    private String appName;
    /**
     * Size in bytes shown in the forced-update message when the server reports a size of zero or
     * less.
     */
    private long fallbackSize;

    ProgressDialog progressDialog;

    /**
     * Format string from setMessageRes; showUpdateDialog fills it with the version name, so it
     * must be set before a normal update dialog can appear.
     */
    private String message;

    /**
     * Id of the download started by startDownload; DownloadProgressObserver matches changed URIs
     * against it and getDownloadProgress queries it.
     */
    long downloadId;
    private DownloadManager downloadManager;
    private DownloadProgressObserver progressObserver;

    public ApkUpdateTask(Activity activity, String downloadUrl, boolean silent, String appName, long fallbackSize) {
        this.activity = activity;
        this.silent = silent;
        this.downloadUrl = downloadUrl;
        this.appName = appName;
        this.fallbackSize = fallbackSize;
    }

    private void showUpdateDialog(Context context, final UpdateInfo info) {
        // Silent checks show the dialog regardless of preferences; other checks show it only while
        // show_dialog is still true, which CancelUpdateListener clears.
        if (UpdatePrefs.getInstance(activity).getShowDialog() || silent) {
            AlertDialog.Builder builder = null;
            if (!silent) {
                builder = new AlertDialog.Builder(context , AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            } else {
                builder = new AlertDialog.Builder(context);
            }
            builder.setMessage(String.format(message, info.getVersionName()));
            builder.setTitle(UpdateStringRes.check_update);
            // Download enqueues without a progress dialog; Cancel may turn off later non-silent
            // prompts.
            builder.setPositiveButton(UpdateStringRes.update_download, new DownloadClickListener(this, info));
            builder.setNegativeButton(UpdateStringRes.update_cancel, new CancelUpdateListener(this));
            builder.setCancelable(true);

            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Forced-update path: shows a horizontal progress dialog that cannot be cancelled, then starts
     * the download and tracks it.
     */
    void startDownload(String url) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // An empty number format hides the count text next to the bar.
        progressDialog.setProgressNumberFormat("");

        progressDialog.setTitle(UpdateStringRes.updating);
        progressDialog.setMessage(activity.getString(UpdateStringRes.auto_update_var_wifi, appName));
        progressDialog.setCancelable(false);

        progressDialog.show();

        // The receiver is registered before enqueueing, so a completion broadcast cannot arrive
        // before anything listens; notify true is handed to the receiver.
        registerDownloadReceiver(true);
        // DownloadManager handles downloading the update file
        downloadId = UpdateUtils.enqueueDownload(activity, url);
        Log.d(TAG, " mDownloadId " + downloadId);
        // Persisted because DownloadCompleteReceiver and later checks read the id from
        // UpdatePrefs, not from this field.
        UpdatePrefs.getInstance(activity).setDownloadId(downloadId);

        // downloadId is already assigned here, which the observer needs in order to match change
        // URIs.
        observeDownloadProgress(url);
    }

    /**
     * Used after DownloadClickListener has enqueued the file itself; it only listens for
     * completion, with notify false and no progress dialog or observer.
     */
    final void startDownloadNow() {
        registerDownloadReceiver(false);
    }

    /**
     * Also caches downloadManager, which getDownloadProgress depends on, so progress queries work
     * only after this has run.
     */
    private void observeDownloadProgress(String url) {
        downloadManager = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE);

        // Descendant notifications are enabled below, so a change to one download's URI under this
        // base reaches onChange with that URI.
        Uri progressUri = Uri.parse("content://downloads/my_downloads/");
        // new Handler() binds to the calling thread's looper; startDownload is reached from a
        // click listener, so onChange runs on the main thread, where the progress dialog may be
        // updated.
        progressObserver = new DownloadProgressObserver(this, new Handler());
        activity.getContentResolver().registerContentObserver(progressUri, true, progressObserver);
    }

    /**
     * Each call replaces the receiver field with a new instance; nothing is registered while
     * activity is null.
     */
    private void registerDownloadReceiver(boolean notify) {
        if (activity != null) {
            receiver = new DownloadCompleteReceiver(this, notify);
            IntentFilter filter = new IntentFilter();
            filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            activity.registerReceiver(receiver, filter);
        }
    }

    /**
     * Accepts an update only if its URL parses and its authority is exactly one of three fixed
     * host names; the authority includes any port, so a matching host with ':8080' added is
     * rejected. A null info or one without an update also gives false.
     */
    private boolean isValidDownloadUrl(UpdateInfo info) {
        boolean result = false;
        if (info != null && info.hasUpdate()) {
            String url = info.getDownloadUrl();
            if (!TextUtils.isEmpty(url)) {
                URL tempURL;
                try {
                    tempURL = new URL(url);
                    String authority = tempURL.getAuthority();
                    if (!TextUtils.isEmpty(authority)
                            && (authority.equals("dl.vendor.example") ||
                                    authority.equals("dl2.vendor.example") || 
                                    authority.equals("update.vendor.example"))) {
                        result = true;
                    } else {
                        Log.e(TAG, "Invalid download url:" + url);
                    }
                } catch (MalformedURLException mue) {
                    mue.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Called by DownloadCompleteReceiver after a download completes; the observer field is set to
     * null, so a second call skips it.
     */
    final void unregisterDownloadReceiver() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
        if (progressObserver != null) {
            activity.getContentResolver().unregisterContentObserver(progressObserver);
            progressObserver = null;
        }
    }

    /**
     * Forced-update prompt: the message depends on the network type and carries the app name,
     * version and size in MB. The positive button reads install instead of download when a
     * matching APK is already in the downloads folder.
     */
    private void showForceUpdateDialog(final UpdateInfo info) {
        String message = null;
        if (UpdateUtils.isMobileNetwork(activity)) {
        	message = activity.getString(UpdateStringRes.force_update__var_mobile, appName, info.getVersionName(),
                    info.getSize() <= 0 ? bytesToMb(fallbackSize) : bytesToMb(info.getSize()));
		} else {
			message = activity.getString(UpdateStringRes.force_update__var_wifi, appName, info.getVersionName(),
                    info.getSize() <= 0 ? bytesToMb(fallbackSize) : bytesToMb(info.getSize()));
		}

        int button = UpdateStringRes.update_download;
        boolean downloaded = isApkDownloaded(activity, info.getDownloadUrl(), info.getChecksum());
        if (downloaded) {
            button = UpdateStringRes.update_install;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        builder.setTitle(UpdateStringRes.check_update);
        builder.setMessage(message);
        // A null listener only creates the button; the real listener is attached after show.
        builder.setPositiveButton(button, null);
        builder.setNegativeButton(UpdateStringRes.update_cancel, new ActivityFinishListener(this));
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();
        dialog.show();
        // Buttons exist only after show(); replacing the button's view listener stops the
        // automatic dismiss, so the dialog stays open until InstallClickListener dismisses it,
        // which it does only when a network is available.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new InstallClickListener(this, dialog, info));
    }

    /**
     * Displays dialog informing ota update.
     */
    private void showOtaDialog(final boolean finish) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        builder.setTitle(UpdateStringRes.check_update);
        builder.setMessage(activity.getString(UpdateStringRes.ota_upate_hint, appName));
        // Through FinishOnClickListener, Cancel finishes the activity only when the update is
        // forced.
        builder.setNegativeButton(UpdateStringRes.update_cancel, new FinishOnClickListener(this, finish));
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * activity is declared as Activity, so the instanceof check only filters out null.
     */
    final void finishActivity() {
        if (activity instanceof Activity) {
            activity.finish();
        }
    }

    /**
     * Reads total and downloaded bytes for downloadId from DownloadManager; 500000 of 2000000
     * bytes gives 500000*100.0/2000000 = 25. It returns 0 when no row matches or the total is
     * still -1, meaning unknown.
     */
    final int getDownloadProgress() {
        int percent = 0;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            long downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            if (total != -1) {
                percent = (int)((downloaded * 100.0) / total);
            }
        }
        return percent;
    }

    /**
     * True when activity is null, finishing or destroyed; every dialog in onUpdateResult is
     * skipped in that case.
     */
    private boolean isActivityGone() {
        if (activity != null) {
            if (activity instanceof Activity) {
                return activity.isFinishing() || activity.isDestroyed();
            }
            return false;
        }
        return true;
    }

    /**
     * Converts bytes to megabytes rounded to one decimal: 3000000 / 1048576 = 2.861, times 10 is
     * 28.61, which rounds to 29, and divided by 10 gives 2.9.
     */
    public float bytesToMb(long size) {
        return (float) (Math.round((size / 1.0f / 1024.0f / 1024.0f) * 10) / 10.0);
    }

    /**
     * Runs on the AsyncTask worker thread. While the download id stored in UpdatePrefs is still
     * downloading, it returns null without touching the network, so a running update is not
     * checked again.
     */
    protected UpdateInfo checkUpdateInBackground(Void... params) {
        UpdateInfo info = null;
        UpdatePrefs prefs = UpdatePrefs.getInstance(activity);
        if (!UpdateUtils.isDownloading(activity, prefs.getDownloadId())) {
            UrlStreamFetcher fetcher = new UrlStreamFetcher();
            InputStream input = null;
            try {
                input = fetcher.openStreamWithRetry(downloadUrl);
                if (input != null) {
                    StringBuffer sb = new StringBuffer();
                    InputStreamReader isr = new InputStreamReader(input, "UTF-8");
                    // The whole response is read in chunks of 10240 chars before parsing; read
                    // returns -1 at the end of the stream, which ends the loop.
                    char[] buffer = new char[10240];
                    int size = 0;
                    while ((size = isr.read(buffer)) > 0) {
                        sb.append(buffer, 0, size);
                    }
                    String response = sb.toString();
                    JSONObject json = new JSONObject(response);
                    info = UpdateInfo.fromJson(activity, json);
                    // check whether download url is reliable.
                    if (info != null && info.hasUpdate() && !isValidDownloadUrl(info)) {
                        if (info != null) {
                            Log.e(TAG, "Invalid version info:" + info.toString());
                        }
                        return null;
                    }
                    // Records whether an update exists and when the check happened;
                    // PrefsChangeListener forwards changes of need_update.
                    prefs.setNeedUpdate(info.hasUpdate());
                    prefs.setUpdateTime(System.currentTimeMillis());
                } else {
                    // A null stream after the fetcher's retries clears need_update but leaves
                    // update_time as it was.
                    UpdatePrefs.getInstance(activity).setNeedUpdate(false);
                }
            } catch (Exception e) {
                // Any failure, including bad JSON, is logged, clears need_update, stamps the time
                // and yields null.
                Log.e(TAG, "update error", e);
                prefs.setNeedUpdate(false);
                prefs.setUpdateTime(System.currentTimeMillis());
                info = null;
            } finally {
                // The finally block closes the stream on every path, including the early return of
                // null.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return info;
    }

    /**
     * Does nothing while activity is null, which leaves message unset.
     */
    public void setMessageRes(int resId) {
        if (activity != null) {
            message = activity.getString(resId);
        }
    }

    /**
     * Builds the same downloads-folder path that isApkDownloaded checks, opens the package
     * installer view for it in a new task, and then finishes the activity.
     */
    public void installApk(Context context, String url) {
        String pathTemp = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/"
                + UpdateUtils.getFileName(Uri.parse(url));
        File pathFile = new File(pathTemp);

        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri = Uri.fromFile(pathFile);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        finishActivity();
    }

    /**
     * Runs on the main thread with the background result; AsyncTask's own onPostExecute does
     * nothing. OTA is checked first, then forced, then normal, so info with hasUpdate and
     * isForceUpdate but not isOtaUpdate leads to showForceUpdateDialog.
     */
    protected void onUpdateResult(final UpdateInfo info) {
        super.onPostExecute(info);

        if (silent && callback != null) {
            callback.onUpdateEnd();
        }
        if (activity != null) {
            if (info != null) {
                if (info.hasUpdate()) {
                    if (info.isOtaUpdate()) {
                        if (!isActivityGone()) {
                            showOtaDialog(info.isForceUpdate());
                        }
                    } else {
                        if (info.isForceUpdate()) {
                            if (!isActivityGone()) {
                                showForceUpdateDialog(info);
                            }
                        } else {
                            if (!isActivityGone()) {
                                showUpdateDialog(activity, info);
                            }
                        }
                    }
                } else if (silent) {
                    String result = activity.getString(UpdateStringRes.no_updated_version);
                    Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                }
            } else if (silent) {
                UpdatePrefs prefs = UpdatePrefs.getInstance(activity);
                // Should prompt the user check update failed when currently is not downloading.
                if (!UpdateUtils.isDownloading(activity, prefs.getDownloadId())) {
                    String result = activity.getString(UpdateStringRes.check_update_fail);
                    Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void setVerifyChecksum(boolean verifyChecksum) {
        if (activity != null) {
            this.verifyChecksum = verifyChecksum;
        }
    }

    /**
     * Returns false without executing when there is no network. An AsyncTask can run only once, so
     * calling startCheck a second time on the same instance while online throws
     * IllegalStateException.
     */
    public boolean startCheck() {
        boolean started = false;
        if (UpdateUtils.isNetworkAvailable(activity)) {
            execute();
            started = true;
        } else if (silent) {
            String result = activity.getString(UpdateStringRes.no_network);
            Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
        }
        return started;
    }

    /**
     * Looks in the public downloads folder for the name UpdateUtils.getFileName takes from the
     * URL. With verifyChecksum off, the file existing is enough; with it on, a file whose checksum
     * differs from checkSum is deleted and counts as not downloaded.
     */
    public boolean isApkDownloaded(Context context, String url, String checkSum) {
        boolean downloaded = false;
        String pathTemp = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/"
                + UpdateUtils.getFileName(Uri.parse(url));
        File pathFile = new File(pathTemp);
        if (pathFile.exists()) {
            if (verifyChecksum) {
                if (!checkSum.equals(UpdateUtils.getChecksum(pathFile))) {
                    pathFile.delete();
                } else {
                    downloaded = true;
                }
            } else {
                downloaded = true;
            }
        }
        return downloaded;
    }

    @Override
    protected UpdateInfo doInBackground(Void... params) {
        return checkUpdateInBackground(params);
    }

    @Override
    protected void onPostExecute(UpdateInfo info) {
        onUpdateResult(info);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground starts.
        super.onPreExecute();
        if (silent && callback != null) {
            callback.onUpdateStart();
        }
    }

}
