/*
 * Each run turns one request Intent into a ComplainReport whose log path is a fresh zip in the
 * service's cache directory. It then drives the service's shared ReportSender through clear,
 * sendReport and call, in that order. Any IOException from packing or sending becomes FAILED. The
 * outcome goes out twice: as a broadcast limited to this app's package, which the feedback
 * screen's receiver listens for, and as a success or failure thread started with the service.
 */
package com.draberen.feedbackhelper.upload;

import android.content.Intent;

import com.draberen.feedbackhelper.utils.ComplainReport;
import com.draberen.feedbackhelper.utils.ComplainReport.Type;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * One upload on ReliableUploader's worker thread: packs the description and screenshots into the
 * report's log archive, runs ReportSender until it has a result, then broadcasts the result and
 * tells the user.
 */
public class UploadWorker implements Runnable {

    /**
     * The two outcomes of sender.call; anything but SUCCESSFUL leads to the failure broadcast.
     */
    public enum Result {
        SUCCESSFUL, FAILED
    }

    private final ReliableUploader uploader;
    private final ReportSender sender;
    private final Intent request;

    UploadWorker(ReliableUploader uploader, ReportSender sender, Intent request) {
        this.uploader = uploader;
        this.sender = sender;
        this.request = request;
    }

    @Override
    public void run() {
        Result result;
        try {
            String description = request.getStringExtra(ReliableUploader.EXTRA_DESCRIPTION);
            // The archive is packed before the report exists, so a screenshot that cannot be read
            // ends the run as FAILED before sendReport is ever called.
            ComplainReport report = new ComplainReport(Type.USER, description,
                    request.getStringExtra(ReliableUploader.EXTRA_EMAIL),
                    request.getStringExtra(ReliableUploader.EXTRA_APP_NAME),
                    request.getStringExtra(ReliableUploader.EXTRA_PACKAGE_NAME),
                    pack(description, request.getStringArrayListExtra(ReliableUploader.EXTRA_SCREENSHOTS)));
            sender.clear();
            sender.sendReport(report);
            result = sender.call();
        } catch (IOException e) {
            result = Result.FAILED;
        }
        boolean sent = result == Result.SUCCESSFUL;
        // setPackage keeps the broadcast inside this app.
        uploader.sendBroadcast(new Intent(sent ? ReliableUploader.ACTION_UPLOAD_SUCCESS
                : ReliableUploader.ACTION_UPLOAD_FAILED).setPackage(uploader.getPackageName()));
        if (sent)
            new UploadSuccessThread(uploader).start();
        else
            new UploadFailureThread(uploader).start();
    }

    /** The archive holds description.txt and each screenshot, numbered so equal names stay apart. */
    private String pack(String description, ArrayList<String> screenshots) throws IOException {
        File archive = new File(uploader.getCacheDir(), "feedback-" + System.currentTimeMillis() + ".zip");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive));
        try {
            zip.putNextEntry(new ZipEntry("description.txt"));
            // String.valueOf writes the text null when the request has no description, so this
            // entry is always present.
            zip.write(String.valueOf(description).getBytes("UTF-8"));
            if (screenshots != null) {
                byte[] buffer = new byte[8192];
                for (int i = 0; i < screenshots.size(); i++) {
                    File file = new File(screenshots.get(i));
                    // Two screenshots both named shot.png are stored as 1-shot.png and 2-shot.png.
                    zip.putNextEntry(new ZipEntry((i + 1) + "-" + file.getName()));
                    InputStream in = new FileInputStream(file);
                    try {
                        for (int n; (n = in.read(buffer)) > 0; )
                            zip.write(buffer, 0, n);
                    } finally {
                        in.close();
                    }
                }
            }
        } finally {
            // Closing the zip writes its central directory; only after that is the path returned.
            zip.close();
        }
        return archive.getPath();
    }
}
