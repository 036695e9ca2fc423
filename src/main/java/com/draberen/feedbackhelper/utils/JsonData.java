/*
 * Serializes a ComplainReport, plus this app's installed version name and the device model and
 * Android release, into one JSONObject.
 */
package com.draberen.feedbackhelper.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of the create-report request.
 */
public class JsonData {

    public static JSONObject toCreateReportRequest(Context context, ComplainReport report) throws JSONException {
        JSONObject data = new JSONObject();
        // type goes out as the constant name, AUTO or USER.
        data.put("type", report.getType().name());
        data.put("description", report.getDescription());
        // JSONObject.put with a null value removes the key, so a missing email or name is left out
        // of the body.
        data.put("email", report.getEmail());
        data.put("app_name", report.getAppName());
        data.put("package_name", report.getPackageName());
        try {
            data.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            data.put("version", "");
        }
        data.put("model", Build.MODEL);
        data.put("os_version", Build.VERSION.RELEASE);
        return data;
    }
}
