/*
 * Holds process-wide state and runs start-up work. The constructor publishes the instance and
 * creates the SoundPlayer before onCreate. onCreate then starts ClockAppInitThread, records screen
 * density and initialises ClockUtils, TCAgent and SmartisanManager in that order.
 */
package com.mitara.clock;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mitara.clock.alarm.AlarmFragment;
import com.mitara.clock.view.dialog.UserExperiencePlan;
import com.tendcloud.tenddata.TCAgent;

import tqt.weibo.cn.tqtsdk.log.tqt.log.manager.SmartisanManager;

public class ClockApp extends Application {

    /**
     * Set in the constructor, so getInstance is non-null even before onCreate runs for this
     * process.
     */
    public static ClockApp instance;
    volatile SoundPlayer workExecutor;
    public static float density;
    private AlarmFragment listener;
    /**
     * Bound to the main looper at class load, so work posted from any thread runs on the UI
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static boolean debugMode = true;

    public ClockApp() {
        logTrace("ClockApp()...constructor...");
        workExecutor = new SoundPlayer();
        instance = this;
    }

    public static ClockApp getInstance() {
        return instance;
    }

    private void logTrace(String message) {
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public void setListener(AlarmFragment listener) {
        this.listener = listener;
    }

    public SoundPlayer getWorkExecutor() {
        return workExecutor;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ClockAppInitThread clockAppInitThread = new ClockAppInitThread(this);
        clockAppInitThread.start();

        // density is static but written through this; it is only set in onCreate, so reads before
        // then see 0.
        this.density = getResources().getDisplayMetrics().density;
        ClockUtils.init(this);
        TCAgent.LOG_ON = false;
        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);

        // The bundle stays empty unless UserExperiencePlan reports the agreement uploaded; then it
        // turns auto update on and passes an empty city code.
        Bundle bundle = new Bundle();
        if (UserExperiencePlan.isAgreementUploaded(this)) {
            bundle.putBoolean("INIT_BOOLEAN_AUTO_UPDATE_ACTIVATE", true);
            bundle.putString("INIT_STRING_LOCATE_CITYCOD", "");
        }

        SmartisanManager.getManager(this.getApplicationContext()).init(bundle);
        SmartisanManager.getManager(this.getApplicationContext()).initTqtStat();
        SmartisanManager.getManager(this.getApplicationContext()).initSinaStat();
    }

}
