/*
 * Forwards launch, activity lifecycle, refresh and exit events to a stats manager, fetched again
 * by getManager on every call. Most entry points first check
 * UserExperiencePlan.isAgreementUploaded and do nothing when it returns false. After each
 * forwarded event, the method calls logStat with a short label.
 */
package com.mitara.clock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.mitara.clock.view.dialog.UserExperiencePlan;

import tqt.weibo.cn.tqtsdk.log.tqt.log.manager.SmartisanManager;

public class StatsReporter {
    private static final String TAG = StatsReporter.class.getSimpleName();
    private static long lastUpdate = 0;

    public static boolean enabled = true;

    /**
     * Every preference read goes to one private preferences file with this fixed name.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("TQT_PREFERENCE", Context.MODE_PRIVATE);
    }

    /**
     * The int default is widened to long, and SharedPreferences.getLong throws if the key was
     * stored as an int.
     */
    public static long getPrefLong(Context context, String key, int defVal) {
        SharedPreferences pref = getPreferences(context);
        return pref.getLong(key, (long)defVal);
    }

    public static void refreshStat() {
        // The agreement is checked against the application context from ClockApp, not against any
        // context passed in by the caller.
        if (UserExperiencePlan.isAgreementUploaded(ClockApp.getInstance().getApplicationContext())) {
            SmartisanManager.getManager(ClockApp.getInstance().getApplicationContext()).autoRefreshKpStat();
            logStat("refreshInBackground");
        }
    }

    public static void onLaunchByAppIcon(Context context) {
        if (UserExperiencePlan.isAgreementUploaded(ClockApp.getInstance().getApplicationContext())) {
            // A single bundle with three flags set to 1 is handed to each of the three stat calls
            // below, and then the main entry stat is recorded.
            Bundle param = new Bundle();
            param.putInt("SINA_INT_APP_ICON_INTO_TQT", 1);
            param.putInt("TQT_INT_APP_ICON_INTO_TQT", 1);
            param.putInt("WB_INT_APP_ICON_INTO_TQT", 1);

            SmartisanManager.getManager(context).someSinaStat(param);
            SmartisanManager.getManager(context).someTqtStat(param);
            SmartisanManager.getManager(context).someWbStat(param);
            SmartisanManager.getManager(context).enterMainKpStat();

            logStat("launchByAppIcon");
        }
    }

    public static void logStat(String value){
    }

    public static void sendPendingStats(Context context) {
        getPrefLong(context, "KEY_LAST_UPLOAD_TIME", 0);
        sendStat(context);
    }

    public static void sendStat(Context context) {
        // The three send calls run whatever the agreement state is; only the main entry stat waits
        // for the agreement.
        SmartisanManager.getManager(context).sendSinaStat();
        SmartisanManager.getManager(context).sendTqtStat();
        SmartisanManager.getManager(context).sendWbStat();
        if (UserExperiencePlan.isAgreementUploaded(context)) {
            SmartisanManager.getManager(context).enterMainKpStat();
        }
        logStat("sendStat");
    }

    public static void onPauseActivityStat(Context context) {
        if (UserExperiencePlan.isAgreementUploaded(ClockApp.getInstance().getApplicationContext())) {
            // The pause, resume and destroy hooks each pass the caller's context both to
            // getManager and to the per-activity stat call.
            SmartisanManager.getManager(context).onPauseActivityWbStat(context);
            logStat("onPauseActivityWbStat");
        }
    }

    public static void onResumeActivityStat(Context context) {
        if (UserExperiencePlan.isAgreementUploaded(ClockApp.getInstance().getApplicationContext())) {
            SmartisanManager.getManager(context).onResumeActivityWbStat(context);
            logStat("onResumeActivityWbStat");
        }
    }

    public static void onDestroyActivityStat(Context context) {
        if (UserExperiencePlan.isAgreementUploaded(ClockApp.getInstance().getApplicationContext())) {
            SmartisanManager.getManager(context).onDestroyActivityWbStat(context);
            logStat("onDestroyActivityWbStat");
        }
    }

    public static void exitStat(Context context) {
        // Sends the exit stat without any agreement check.
        SmartisanManager.getManager(context).exitSinaStat();
        logStat("exitSinaStat");
    }
}
