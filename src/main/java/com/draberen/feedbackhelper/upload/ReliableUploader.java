package com.draberen.feedbackhelper.upload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Uploads the reports the feedback screen hands it (extras below), one after another on a worker
 * thread through one ReportSender, and broadcasts each result.
 */
public class ReliableUploader extends Service {

    /**
     * Receivers match on these exact strings, so the screen and the worker must use the same
     * values.
     */
    public static final String ACTION_UPLOAD_SUCCESS = "smartisan.intent.action.BUGREPORT.REPORT_UPLOAD_SUCCESS";
    public static final String ACTION_UPLOAD_FAILED = "com.draberen.feedbackhelper.REPORT_UPLOAD_FAILED";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_EMAIL = "email";
    /** ArrayList of image paths. */
    public static final String EXTRA_SCREENSHOTS = "screenshots";
    public static final String EXTRA_APP_NAME = "app_name";
    public static final String EXTRA_PACKAGE_NAME = "package_name";

    /**
     * No core thread, at most one: uploads run one at a time in the order started, and the idle
     * thread ends after 30 seconds.
     */
    private final ThreadPoolExecutor worker = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private ReportSender sender;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // One sender serves every upload in the service's life.
        if (sender == null)
            sender = new ReportSender(this);
        if (intent != null)
            worker.execute(new UploadWorker(this, sender, intent));
        // If the process dies, started uploads are not delivered again.
        return START_NOT_STICKY;
    }

    /** Also called by the result threads once the user has been told: the service then stops. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }
}
