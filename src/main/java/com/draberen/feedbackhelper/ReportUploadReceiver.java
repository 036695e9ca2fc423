/*
 * Responds to an upload broadcast by hiding the activity's uploadProgress indicator, reading the
 * activity's fields directly. On the success action it also clears reportState's input before
 * finishing the activity, so no report text is left behind.
 */
package com.draberen.feedbackhelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draberen.feedbackhelper.upload.ReliableUploader;

class ReportUploadReceiver extends BroadcastReceiver {
    final FeedbackActivity activity;

    ReportUploadReceiver(FeedbackActivity feedbackActivity) {
        this.activity = feedbackActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent yields a null action. The constant-first equals call then returns false,
        // so only the progress indicator is hidden.
        String action = intent != null ? intent.getAction() : null;
        // Any upload result ends the progress state; only a success closes the screen
        this.activity.uploadProgress.hide();
        if (ReliableUploader.ACTION_UPLOAD_SUCCESS.equals(action)) {
            this.activity.reportState.clearInput();
            this.activity.finish();
        }
    }
}
