/*
 * A single process-wide instance caches the id after its first lookup, so the preferences are read
 * at most once per process.
 */
package com.draberen.feedbackhelper.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The id this install sends as X-deviceid: made once and kept in the app's preferences.
 */
public class DeviceID {

    private static final DeviceID INSTANCE = new DeviceID();
    private String id;

    public static DeviceID getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized makes concurrent first calls share one UUID instead of each storing its own.
     */
    public synchronized String getId(Context context) {
        if (id == null) {
            SharedPreferences prefs = context.getSharedPreferences("feedback_device", Context.MODE_PRIVATE);
            id = prefs.getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                // apply writes in the background; the cached field already answers later calls.
                prefs.edit().putString("device_id", id).apply();
            }
        }
        return id;
    }
}
