/*
 * Background thread that shows the long failure toast and then calls the uploader's onDestroy;
 * Looper.prepare and loop give the thread the message queue that a Toast needs.
 */
package com.draberen.feedbackhelper.upload;

import android.os.Looper;
import android.widget.Toast;

import com.draberen.feedbackhelper.StringRes;

class UploadFailureThread extends Thread
{

    final ReliableUploader uploader;

    UploadFailureThread(ReliableUploader reliableuploader)
    {
        uploader = reliableuploader;
    }

    @Override
    public void run()
    {
        Looper.prepare();
        Toast.makeText(uploader, StringRes.report_failed_notification, Toast.LENGTH_LONG).show();
        uploader.onDestroy();
        Looper.loop();
    }
}
