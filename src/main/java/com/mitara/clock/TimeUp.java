/*
 * Shows the full-screen alert for a finished countdown. onCreate adds lock-screen and screen-on
 * flags and starts CountDownService unless the intent carries screen_off. It then takes a
 * 20-minute full wake lock, shows a non-cancellable dialog with the countdown's minutes, and
 * registers TimeUpReceiver for close-system-dialogs and screen-off broadcasts. finishAlert and
 * onDestroy both stop the service and release the wake lock, so either path ends the sound. The
 * empty onBackPressed keeps back presses from closing it.
 */
package com.mitara.clock;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.draberen.clock.R;
import com.mitara.clock.view.RulerView;

public class TimeUp extends Activity {

    private Dialog dialog;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it is live for the whole activity.
     */
    private final BroadcastReceiver closeReceiver = new TimeUpReceiver(this);
    boolean isClosing = false;
    private PowerManager.WakeLock wakeLock;
    /**
     * Guards wakeLock so acquire and release from different callers do not interleave.
     */
    private Object wakeLockLock = new Object();

    TextView minutesView;
    private TextView thirdLineView;

    private static void logEvent(String msg) {

    }

    /**
     * dismissDialog runs before finish because it skips dismissal once isFinishing is true;
     * overridePendingTransition(0, 0) removes the exit animation.
     */
    void finishAlert() {
        dismissDialog();
        stopAlert();
        finish();
        overridePendingTransition(0, 0);
    }

    private void setUpExtras() {

    }

    private void releaseExtras() {

    }

    private void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A new lock is created on each call; the 1,200,000 ms timeout releases it after 20
        // minutes if nothing else does.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "TimeUp");
        synchronized (wakeLockLock) {
            try {
                wakeLock.acquire(1200000L);
            } catch (Exception e) {
                Logger.log("AlarmAlertFullScreen", "acquire DimWakeLock error", e);
            }
        }
    }

    private void releaseWakeLock() {
        synchronized (wakeLockLock) {
            Logger.log("TimeUp", "release DimWakeLock");
            // The isHeld check makes a second call, from finishAlert and then onDestroy or after
            // the timeout, only reset the field to null.
            if (wakeLock != null && wakeLock.isHeld()) {
                try {
                    wakeLock.release();
                } catch (Exception e) {
                    Logger.log("AlarmAlertFullScreen", "release DimWakeLock error", e);
                }
            }
            wakeLock = null;
        }
    }

    protected void startAlert() {

        logEvent("playAlert");
        Intent activityIntent = new Intent(this, CountDownService.class);
        startService(activityIntent);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle bundle) {
        logEvent("time up");
        super.onCreate(bundle);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // TimeUpDialog sets screen_off when handing over to a new TimeUp, and that activity then
        // shows the dialog without starting the service.
        if (!getIntent().getBooleanExtra("screen_off", false)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            startAlert();
        }
        acquireWakeLock();
        showDialogDefault();
        IntentFilter intentfilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        intentfilter.addAction("android.intent.action.SCREEN_OFF");
        registerReceiver(closeReceiver, intentfilter);
        setUpExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseExtras();
        stopAlert();
        unregisterReceiver(closeReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        logEvent("onStop");
        super.onStop();
    }

    protected void showDialog(boolean fullscreen) {

        // Inflated without a parent; the dialog window set up below sizes it with WRAP_CONTENT.
        View root = getLayoutInflater().inflate(R.layout.timeup, null);
        minutesView = (TextView) root.findViewById(R.id.part_second);
        thirdLineView = (TextView)root.findViewById(R.id.part_third);

        // init views with countdown value
        if (getIntent() != null) {
            SharedPreferences prefs = getSharedPreferences("CountDownData",
                    Context.MODE_PRIVATE);
            // A missing key defaults to 60,000 ms, one minute.
            long time = prefs.getLong(RulerView.TIMER_COUNTDOWN_KEY, 60 * 1000);
            if (time < 0) {
                time = 0;
            }

            if (time > 60 * 60 * 1000) {
                time = 60 * 60 * 1000;
            }

            // Clamped to 0..3,600,000 ms, then truncated to whole minutes: 150,000 ms gives 2 and
            // sets the third line, and 119,999 ms gives 1 and leaves that line as inflated.
            long min = (time / 1000) / 60;

            minutesView.setText(String.valueOf(min));
            if (min >= 2) {
                thirdLineView.setText(getString(R.string.timeup_third_texts));
            }
        }
        root.findViewById(R.id.ok).setOnClickListener(
                new TimeUpClickListener(this));

        dialog = new Dialog(this, R.style.trasparent_dialog);

        dialog.setContentView(root);
        // The dialog has its own window, so the lock-screen and screen-on flags are set on it as
        // well as on the activity.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        lp.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        lp.flags |= WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
        lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        lp.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        // Neither outside touches nor back presses can dismiss the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnShowListener(new TimeUpShowListener(this));
        if (dialog != null && !dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
    }

    protected void stopAlert() {
        logEvent("stopAlert");
        // Stopping a service that is not running does nothing, so this can run from both
        // finishAlert and onDestroy.
        Intent activityIntent = new Intent(this, CountDownService.class);
        stopService(activityIntent);
        releaseWakeLock();
    }

    protected void showDialogDefault() {
        showDialog(false);
    }

    protected void dismissDialog() {
        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }
    }
}
