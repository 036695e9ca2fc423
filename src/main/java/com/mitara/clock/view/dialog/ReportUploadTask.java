/*
 * Background task that requests the report URL. Only if a response arrives does it record the
 * agreement as uploaded, so that it is not sent again.
 */
package com.mitara.clock.view.dialog;

import android.content.Context;

/**
 * Task for upload report.
 */
final class ReportUploadTask implements Runnable {
    final String url;
    final Context context;

    ReportUploadTask(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public void run() {
        if (UserExperiencePlan.pingUrl(url)) {
            UserExperiencePlan.setAgreementUploaded(context, true);
        }
    }
}
