/*
 * Volley error callback for the structured-data request: any error, including a null one, reports
 * failure (-1) for the report to the uploader, and nothing is logged.
 */
package com.draberen.feedbackhelper.upload;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.draberen.feedbackhelper.utils.ComplainReport;

class StructErrorListener
    implements Response.ErrorListener
{

    final ComplainReport report;
    final ReportUploader uploader;

    StructErrorListener(ReportUploader reportuploader, ComplainReport complainreport)
    {
        uploader = reportuploader;
        report = complainreport;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        ReportUploader.notifyResult(uploader, -1, report);
    }
}
