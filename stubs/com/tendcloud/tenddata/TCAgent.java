package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the TalkingData analytics agent, which no package registry serves. It holds the
 * members the app calls and sends nothing anywhere.
 */
public class TCAgent {

    public static boolean LOG_ON = true;

    public static void init(Context context) {
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
