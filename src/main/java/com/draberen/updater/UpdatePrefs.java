/*
 * Lazily created singleton over the private "version_update" SharedPreferences file, holding the
 * last check time, whether the update prompt may show, the current download id and whether an
 * update is needed. Each preference setter writes synchronously with commit. The change listener
 * is registered once, at creation, so need_update changes reach the listener set through
 * setListener.
 */
package com.draberen.updater;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdatePrefs {

    private static UpdatePrefs instance;
    private SharedPreferences prefs;
    /**
     * Kept in a field because SharedPreferences holds registered change listeners only weakly.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

   UpdateStateListener listener;

    private UpdatePrefs() {
    }

    public static UpdatePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new UpdatePrefs();
            instance.init(context);
        }
        return instance;
    }

    private void init(Context context) {
        prefs = context.getSharedPreferences("version_update", Context.MODE_PRIVATE);

        prefsListener = new PrefsChangeListener(this);
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
    }

    private SharedPreferences getPrefs() {
        return prefs;
    }

    public void setUpdateTime(long time) {
        getPrefs().edit().putLong("update_time", time).commit();
    }

    public void setListener(UpdateStateListener listener) {
        this.listener = listener;
    }

    public void setShowDialog(boolean dialog) {
        getPrefs().edit().putBoolean("show_dialog", dialog).commit();
    }

    public boolean getShowDialog() {
        // Defaults to true, so prompts show until a cancel stores false.
        return getPrefs().getBoolean("show_dialog", true);
    }

    public long getDownloadId() {
        // -1 means no download id has been stored yet.
        return getPrefs().getLong("download_id", -1);
    }

    public void setDownloadId(long downloadId) {
        getPrefs().edit().putLong("download_id", downloadId).commit();
    }

    public void setNeedUpdate(boolean needUpdate) {
        getPrefs().edit().putBoolean("need_update", needUpdate).commit();
    }
}
