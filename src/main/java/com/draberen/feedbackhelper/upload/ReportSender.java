/*
 * Sends a complaint report to a feedback server in two steps and lets a caller wait for the
 * outcome. sendReport posts the report as JSON on one Volley queue. The answer yields a tid, and
 * in most cases the log file named by the report is then sent by PUT, as a multipart body, to the
 * log URL with that tid appended. Both steps record their outcome in the shared fields tid and
 * result from Volley callbacks, while call() polls those fields every 10 ms. clear() resets both
 * fields so another report can be tracked.
 */
package com.draberen.feedbackhelper.upload;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.draberen.feedbackhelper.upload.UploadWorker.Result;
import com.draberen.feedbackhelper.utils.ComplainReport;
import com.draberen.feedbackhelper.utils.ComplainReport.Type;
import com.draberen.feedbackhelper.utils.DeviceID;
import com.draberen.feedbackhelper.utils.JsonData;
import com.draberen.feedbackhelper.utils.MultiPartStack;
import com.draberen.feedbackhelper.utils.MultiPartStringRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportSender implements Callable<UploadWorker.Result> {
    String TAG = "BugReportReportSender";
	/**
	 * Built with MultiPartStack for the log upload, and stopped and set to null by either upload
	 * callback.
	 */
	private RequestQueue fileQueue;
    /**
     * Default Volley queue for the JSON post, created lazily in sendReport and set to null once
     * stopped.
     */
    private RequestQueue reportQueue;
    private String reportUrl = "https://feedback.example/v2/api/report";
    private String fileUrl = "https://feedback.example/v2/api/log?tid=";
    /**
     * 0 means no answer yet. -1 means the report step ended without an upload, on failure or for
     * roles 2 and 3. A positive value is the server-assigned id. call() branches on exactly these
     * three cases.
     */
    private long tid = 0;
    /**
     * Stays 0 until an error answer supplies a role, and is sent as the X-usertype header on both
     * requests.
     */
    private int userType;
    private String uid;
    Context context;
    /**
     * Stays null until a step finishes, which is what call() waits for once tid is positive.
     */
    public Result result;

    public ReportSender(ReliableUploader mRuploader) {
        this.context = mRuploader.getBaseContext();
        this.uid = DeviceID.getInstance().getId(context);
    }

    /**
     * Queues are left alone; only the two fields call() watches go back to their waiting state.
     */
    public void clear() {
        tid = 0;
        result = null;
    }

    /**
     * If building the JSON body fails, the report is marked FAILED with tid -1, so call() returns
     * at once instead of polling forever.
     */
    public void sendReport(final ComplainReport report) {
        try {
            if (reportQueue == null) {
                reportQueue = Volley.newRequestQueue(context);
            }

            if (fileQueue == null) {
            	fileQueue = Volley.newRequestQueue(context, new MultiPartStack());
        	}
            postData(reportQueue, reportUrl, report);
        } catch (JSONException e) {
            result = Result.FAILED;
            tid = -1;
            e.printStackTrace();
        }

    }

    private void postData(final RequestQueue mqueue, String url, final ComplainReport report) throws JSONException {

        JSONObject data = JsonData.toCreateReportRequest(context, report);
        JsonObjectRequest objRequest = new JsonObjectRequest(Method.POST, url, data, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // For AUTO reports the server may answer "error" with a role. The role decides
                    // whether to resend, or to count the report as done with no upload.
                    if (report.getType().equals(Type.AUTO)) {
                        if (response.getString("result").equals("error")) {
                            userType = response.getJSONObject("data").getInt("role");
                            // A resend gets a fresh queue, since this one is stopped below.
                            reportQueue = null;
                            sendReportAfterError(userType, report);
                        } else {
                            // If userType is neither 0 nor 1, neither branch runs and tid and
                            // result keep their current values.
                            if(userType == 0) {
                                tid = getReporttid(report, response);
                                String fileUploadUrl = fileUrl + tid;
                                putFile(fileQueue, fileUploadUrl, report);
                            } else if(userType == 1) {
                                // Role 1 only records the tid and skips the log upload.
                                tid = getReporttid(report, response);
                                result = Result.SUCCESSFUL;
                            }
                        }
                    } else {
                        // Reports that are not AUTO always go on to the log upload.
                        Log.i(TAG, "Struct Data response");
                        tid = getReporttid(report, response);
                        String fileUploadUrl = fileUrl + tid;
                        putFile(fileQueue, fileUploadUrl, report);
                    }
                } catch (JSONException e) {
                    result = Result.FAILED;
                    tid = -1;
                    e.printStackTrace();
                } finally {
                    mqueue.stop();
                    // After an error answer, the resend has already created a new reportQueue.
                    // Only the stopped queue is cleared here, so the new one keeps running.
                    if (reportQueue == mqueue) {
                        reportQueue = null;
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP failure ends the report step with tid -1, so call() returns
                // FAILED.
                result = Result.FAILED;
                tid = -1;
                // Nulled as on the success path, so a later sendReport makes a new queue.
                reportQueue.stop();
                reportQueue = null;

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> head = new HashMap<String, String>();
                head.put("content-type", "application/json");
                head.put("X-deviceid", uid);
                head.put("X-product", android.os.Build.MODEL);
                // Sends 0 on a first attempt and the server-given role on a resend.
                head.put("X-usertype", String.valueOf(userType));
                return head;
            }

        };

        objRequest.setTag("obj");
        mqueue.add(objRequest);
    }

    /**
     * Roles 0 and 1 resend the same report, now with that role in the header. Roles 2 and 3 count
     * as success with no tid. Other roles leave the state as it is.
     */
    private void sendReportAfterError(int userType, final ComplainReport report) {

        switch (userType) {
            case 0:
                sendReport(report);
                break;
            case 1:
                sendReport(report);
                break;
            case 2:
                result = Result.SUCCESSFUL;
                tid = -1;
                break;
            case 3:
                result = Result.SUCCESSFUL;
                tid = -1;
                break;

            default:
                break;
        }

    }

    /**
     * Reuses an id already stored on the report, so "UploadID:42" gives 42 without reading the
     * response. Otherwise it reads data.tid, for example 42, and stores "UploadID:42" on the
     * report. A resend of the same report therefore keeps its first tid.
     */
    private long getReporttid(ComplainReport cReport, JSONObject response) throws JSONException {
        long rTid = 0;
        if (cReport.getUploadId() == null) {
            rTid = response.getJSONObject("data").getInt("tid");
            cReport.setUploadId("UploadID:" + rTid);
        } else {
            if (cReport.getUploadId().contains("UploadID:")) {
                rTid = Long.parseLong((cReport.getUploadId().split(":"))[1]);
            } else {
                rTid = response.getJSONObject("data").getInt("tid");
                cReport.setUploadId("UploadID:" + rTid);
            }
        }
        return rTid;
    }

    private void putFile(RequestQueue mqueue, String Url, final ComplainReport report) {

        String filePath = report.getLogPath();
        Map<String, File> fileUploads = new HashMap<String, File>();
        // The part is named "Log-File", and the path is wrapped without any check that the file
        // exists.
        fileUploads.put("Log-File", new File(filePath));
        Listener<String> mResonseListenerString = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "File response");
                // Setting result ends the inner polling loop in call().
                result = Result.SUCCESSFUL;
                fileQueue.stop();
                fileQueue = null;
            }
        };

        Response.ErrorListener mErrorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The server's error body, when one exists, is logged as text.
                if (null != error) {
                    if (null != error.networkResponse) {
                            Log.i(TAG, " error " + (new String(error.networkResponse.data)));
                    }
                }
                // Set for a null error too, so call() stops polling.
                result = Result.FAILED;
                fileQueue.stop();
                fileQueue = null;

            }
        };

        // No string parameters or tag are passed. The URL and listener are both non-null, so a
        // request is always built.
        MultiPartStringRequest multiPartRequest = putUploadFileRequest(Url, fileUploads, null, mResonseListenerString, mErrorListener, null);
        mqueue.add(multiPartRequest);
    }

    /**
     * Wraps the files, the parameters and the identity headers in a PUT request. It returns null
     * when the URL or the response listener is missing.
     */
    private MultiPartStringRequest putUploadFileRequest(String url, final Map<String, File> files, final Map<String, String> params,
                                                   final Listener<String> responseListener, final Response.ErrorListener errorListener, final Object tag) {
        if (url == null || responseListener == null)
            return null;

        MultiPartStringRequest request = new MultiPartStringRequest(Method.PUT, url, responseListener, errorListener) {
            @Override
            public Map<String, File> getFileUploads() {
                return files;
            }

            @Override
            public Map<String, String> getStringUploads() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // These are the same identity headers as the report post, except for the JSON
                // content type.
                Map<String, String> heads = new HashMap<String, String>();
                heads.put("X-deviceid", uid);
                heads.put("X-product", android.os.Build.MODEL);
                heads.put("X-usertype", String.valueOf(userType));
                return heads;
            }

        };
        return request;
    }

    @Override
    public Result call() {
        // Poll until the report request assigns a tid, then until the upload sets a result.
        Result mResult = Result.FAILED;
        try {
            while (tid == 0) {
                Thread.sleep(10);
		        // With a positive tid, for example 57 after the post, it waits in the inner loop
		        // until the upload sets result.
		        if (tid != 0 && tid != -1) {
                    do {
                        Thread.sleep(10);
                        if (result != null) {
                            mResult = result;
                            break;
                        }
                    } while (result == null);
                    break;
                } else if (tid == -1) {
                    // With tid -1, result was set at the same moment: FAILED on errors, or
                    // SUCCESSFUL for roles 2 and 3.
                    mResult = result;
                    break;
                }
            }

        } catch (InterruptedException e) {
            // An interrupted wait reports FAILED, whatever the requests later do.
            mResult = Result.FAILED;
        }

        return mResult;
    }
}
