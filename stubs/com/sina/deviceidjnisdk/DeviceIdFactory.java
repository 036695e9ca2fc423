package com.sina.deviceidjnisdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for the native device-id library, which no package registry serves. It gives a stable
 * id for the device it runs on: the system's ANDROID_ID, or else a random id made once and kept in
 * the app's preferences.
 */
public class DeviceIdFactory {

    private static DeviceIdFactory instance;
    private final String deviceId;

    private DeviceIdFactory(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences prefs = context.getSharedPreferences("device_id_factory", Context.MODE_PRIVATE);
            id = prefs.getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("device_id", id).commit();
            }
        }
        deviceId = id;
    }

    public static synchronized DeviceIdFactory getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceIdFactory(context.getApplicationContext());
        }
        return instance;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
