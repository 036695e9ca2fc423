/*
 * Turns upload results posted as messages into status callbacks: what -1 retries the report's
 * upload and what 1 reports success. retryCount carries over from one message to the next.
 */
package com.draberen.feedbackhelper.upload;

import android.os.Handler;
import android.os.Message;

import com.draberen.feedbackhelper.utils.ComplainReport;

class UploadHandler extends Handler
{

    final ReportUploader uploader;
    private int retryCount;

    UploadHandler(ReportUploader reportuploader)
    {
        uploader = reportuploader;
        retryCount = 1;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        case -1:
            // Retries the upload up to three times before reporting failure
            if(retryCount <= 3)
            {
                ComplainReport complainreport = (ComplainReport)message.obj;
                uploader.upload(complainreport);
            } else
            {
                uploader.statusCallback.onStatusChanged(UploadStatus.FAILED);
                // Counting from 1, failures one to three each retry; the fourth reports FAILED and
                // resets the count to 0, which the increment below brings back to 1 for the next
                // report.
                retryCount = 0;
            }
            retryCount = 1 + retryCount;
            break;
        case 1:
            uploader.statusCallback.onStatusChanged(UploadStatus.SUCCESSFUL);
            // A success resets the count, so the next report gets all three retries.
            retryCount = 1;
            break;
        default:
            break;
        }
    }
}
