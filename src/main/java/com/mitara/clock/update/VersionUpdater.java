/*
 * Starts an update check by creating an ApkUpdater for the fixed update address, giving it the
 * check-update message and passing the manual flag through.
 */
package com.mitara.clock.update;

import android.content.Context;

import com.draberen.clock.R;
import com.draberen.updater.ApkUpdater;

public class VersionUpdater {
    public static final String mUpdateURL = "https://update.example/clock/update_info";

    public static void updateVersion(Context context, boolean manual){
        ApkUpdater instance = new ApkUpdater(context, mUpdateURL, manual);
        instance.setVerisonMessage(R.string.check_update_message);
        instance.checkUpdate();
    }
}
