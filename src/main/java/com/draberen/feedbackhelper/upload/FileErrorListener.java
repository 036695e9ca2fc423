/*
 * Volley error callback for a report's file upload: it logs the server's response body when there
 * is one and reports failure (-1) for that report to the uploader.
 */
package com.draberen.feedbackhelper.upload;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.draberen.feedbackhelper.utils.ComplainReport;

class FileErrorListener
    implements Response.ErrorListener
{

    final ComplainReport report;
    final ReportUploader uploader;

    FileErrorListener(ReportUploader reportuploader, ComplainReport complainreport)
    {
        uploader = reportuploader;
        report = complainreport;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        // A null error reports nothing, so no failure result and no retry follow from it.
        if(error != null)
        {
            if(error.networkResponse != null)
                Log.i(uploader.TAG, (new StringBuilder()).append(" error ").append(new String(error.networkResponse.data)).toString());
            ReportUploader.notifyResult(uploader, -1, report);
        }
    }
}
