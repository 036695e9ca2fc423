/*
 * Builds an ApkUpdateTask from the activity, an update info address, the new-APK flag, the app
 * name and a fixed number. It turns on checksum verification, sets the check message and starts
 * the check.
 */
package com.mitara.clock.update;

import android.app.Activity;

import com.draberen.clock.R;
import com.draberen.updater.ApkUpdateTask;

public class AlarmService {
    public static void checkUpdate(Activity context, boolean isHasNewApkFile) {
        ApkUpdateTask task = new ApkUpdateTask(context, "http://updates.example/clock/update_info",
                isHasNewApkFile, context.getString(R.string.app_name), 7890910L);
        task.setVerifyChecksum(true);
        task.setMessageRes(R.string.check_update_message);
        task.startCheck();
    }
}
