/*
 * Volley success callback for the structured-data step. It parses the JSON reply into a URL
 * suffix, appends that to the uploader's base URL and sends the next request for the same report.
 */
package com.draberen.feedbackhelper.upload;

import android.util.Log;

import com.android.volley.Response;
import com.draberen.feedbackhelper.utils.ComplainReport;

import org.json.JSONException;
import org.json.JSONObject;

class StructResponseListener
    implements Response.Listener
{

    final ComplainReport report;
    final ReportUploader uploader;

    StructResponseListener(ReportUploader reportuploader, ComplainReport complainreport)
    {
        uploader = reportuploader;
        report = complainreport;
    }

    @Override
    public void onResponse(Object obj)
    {
        handleStructResponse((JSONObject)obj);
    }

    public void handleStructResponse(JSONObject jsonobject)
    {
        try
        {
            Log.i(uploader.TAG, "Struct Data response");
            // A JSONException from this step reports failure (-1) instead, so no follow-up request
            // is sent for the report.
            String s = (new StringBuilder()).append(uploader.baseUrl).append(ReportUploader.parseStructResponse(uploader, report, jsonobject)).toString();
            uploader.sendRequest(ReportUploader.STRUCT_DATA_TYPE, s, report);
        }
        catch(JSONException jsonexception)
        {
            ReportUploader.notifyResult(uploader, -1, report);
        }
    }
}
