/*
 * Volley success callback for a report's file upload; it ignores the response body and reports
 * success (1) for that report to the uploader.
 */
package com.draberen.feedbackhelper.upload;

import android.util.Log;

import com.android.volley.Response;
import com.draberen.feedbackhelper.utils.ComplainReport;

class FileResponseListener
    implements Response.Listener
{

    final ComplainReport report;
    final ReportUploader uploader;

    FileResponseListener(ReportUploader reportuploader, ComplainReport complainreport)
    {
        uploader = reportuploader;
        report = complainreport;
    }

    @Override
    public void onResponse(Object obj)
    {
        // The cast expects the request to deliver a String body.
        handleFileResponse((String)obj);
    }

    public void handleFileResponse(String s)
    {
        Log.i(uploader.TAG, "File response");
        ReportUploader.notifyResult(uploader, 1, report);
    }
}
