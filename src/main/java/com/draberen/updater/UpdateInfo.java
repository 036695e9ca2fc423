/*
 * fromJson reads the server's JSON and records the installed version code at that moment, so
 * hasUpdate compares the two without asking the package manager again.
 */
package com.draberen.updater;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The update server's description of the latest version: its version code and name, where to
 * download it, its size and checksum, and whether the update is forced or comes over the air.
 */
public class UpdateInfo {

    private int versionCode;
    /**
     * The version code of this app as installed when fromJson ran; only hasUpdate reads it.
     */
    private int installedVersionCode;
    private String versionName;
    private String downloadUrl;
    private long size;
    private String checksum;
    private boolean otaUpdate;
    private boolean forceUpdate;

    public static UpdateInfo fromJson(Context context, JSONObject json) throws JSONException {
        UpdateInfo info = new UpdateInfo();
        // versionCode, versionName and url are required and throw JSONException when absent; the
        // rest default to 0, an empty string or false.
        info.versionCode = json.getInt("versionCode");
        info.versionName = json.getString("versionName");
        info.downloadUrl = json.getString("url");
        info.size = json.optLong("size", 0);
        info.checksum = json.optString("checksum", "");
        info.otaUpdate = json.optBoolean("ota", false);
        info.forceUpdate = json.optBoolean("force", false);
        try {
            info.installedVersionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // With 0, any positive server version code counts as an update.
            info.installedVersionCode = 0;
        }
        return info;
    }

    public boolean hasUpdate() {
        // Server 12 over installed 11 gives true; equal codes or a lower server code give false.
        return versionCode > installedVersionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getSize() {
        return size;
    }

    public String getChecksum() {
        return checksum;
    }

    public boolean isOtaUpdate() {
        return otaUpdate;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    @Override
    public String toString() {
        // Lists the server fields only, not the installed version code.
        return "UpdateInfo{versionCode=" + versionCode + ", versionName=" + versionName + ", url=" + downloadUrl
                + ", size=" + size + ", checksum=" + checksum + ", ota=" + otaUpdate + ", force=" + forceUpdate + "}";
    }
}
