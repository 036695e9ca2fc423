package com.draberen.updater;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Download, checksum and network helpers of the update check.
 */
public class UpdateUtils {

    /**
     * Downloads url with the DownloadManager into the public Downloads folder, under the url's file
     * name (where ApkUpdateTask looks for it), and returns the download id.
     */
    public static long enqueueDownload(Context context, String url) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The file name is the URL's last path segment: .../files/app-1.2.apk is saved as
        // app-1.2.apk.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getFileName(uri));
        // The APK MIME type lets the download be opened by the package installer.
        request.setMimeType("application/vnd.android.package-archive");
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned id is what isDownloading takes.
        return downloadManager.enqueue(request);
    }

    /**
     * Whether the download with this id is pending, running or paused.
     */
    public static boolean isDownloading(Context context, long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        boolean downloading = false;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // The status values are separate bits, so the mask matches any of the three. An
                // unknown id gives no row and so false.
                downloading = (status & (DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING
                        | DownloadManager.STATUS_PAUSED)) != 0;
            }
            cursor.close();
        }
        return downloading;
    }

    public static String getFileName(Uri uri) {
        // Null when the URI has no path segments.
        return uri.getLastPathSegment();
    }

    /**
     * The MD5 digest of the file in lower-case hex, the form the update server gives; null if the
     * file cannot be read.
     */
    public static String getChecksum(File file) {
        try (InputStream input = new FileInputStream(file)) {
            // The digest comes from the whole file, read in 8 KB blocks.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) > 0) {
                digest.update(buffer, 0, count);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lower-case hex digits, negative bytes as unsigned: -1
                // gives "ff" and 10 gives "0a". The 16-byte MD5 digest becomes 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            // A missing or unreadable file, or no MD5 provider, gives null.
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Both a default network and a live connection are required.
        return info != null && info.isConnected();
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Checks only the type, so this is true for a mobile default network that is not yet
        // connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network.
        return manager.getActiveNetworkInfo();
    }
}
