package com.mitara.clock;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.draberen.clock.R;
import com.mitara.clock.view.FloatAlarmWindow;

/**
 * The ringing alarm over the keyguard: it hosts the floating alert window. Sliding the window
 * away snoozes the alarm, swiping it up dismisses it; the home key and screen off snooze too.
 */
public class AlarmAlertFullScreen extends Activity {
    /**
     * Ten minutes is 600,000 ms in snooze2.
     */
    static final int SNOOZE_MINUTES = 10;

    Alarm alarm;
    // The alert window while it is up.
    FloatAlarmWindow dialog;
    private final BroadcastReceiver homeKeyReceiver = new HomeKeyReceiver(this);
    private final BroadcastReceiver alarmReceiver = new AlarmAlertFullScreenReceiver(this);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        alarm = getIntent().getParcelableExtra("intent.extra.alarm");
        // Shows over the keyguard, wakes the screen and keeps it on while the alarm rings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dialog = new FloatAlarmWindow(this, alarm, 0);
        dialog.setCallback(new AlarmAlertFullScreenListener(this));
        // One receiver gets the home key (close system dialogs), screen off and the minute tick.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(homeKeyReceiver, filter);
        filter = new IntentFilter("com.draberen.clock.ALARM_SNOOZE");
        filter.addAction("com.draberen.clock.ALARM_DONE");
        filter.addAction("com.draberen.clock.ALARM_DISMISS");
        filter.addAction("alarm_killed");
        // RECEIVER_NOT_EXPORTED exists from API 33. It keeps broadcasts from other apps out of
        // this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(alarmReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(alarmReceiver, filter);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The alert window needs this activity's window to sit on.
        if (dialog != null && !dialog.isShown()) {
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(homeKeyReceiver);
        unregisterReceiver(alarmReceiver);
        // The alert window must not outlive the activity it sits on.
        closeWindow();
    }

    @Override
    public void onBackPressed() {
        // Back neither snoozes nor dismisses.
    }

    private Intent klaxonIntent() {
        Intent intent = new Intent("com.draberen.clock.ALARM_ALERT");
        // Naming the package makes the intent explicit. From API 21, stopService throws on an
        // implicit service intent.
        intent.setPackage(getPackageName());
        return intent;
    }

    private void closeWindow() {
        if (dialog != null && dialog.isShown()) {
            dialog.hide();
        }
        // Cleared so that later calls (updateTimeDisplay, onAttachedToWindow) find no window and
        // do nothing.
        dialog = null;
    }

    /**
     * Rings again after SNOOZE_MINUTES; the notification tells so, and a tap on it cancels the
     * snooze.
     */
    void snooze2() {
        // A screen that is already closing, such as a dismissed alarm, must not store a snooze as
        // well.
        if (isFinishing()) {
            return;
        }
        // The L keeps the product in long arithmetic. Example: a snooze at 07:00:00 ends at
        // 07:10:00, 600,000 ms later.
        long snoozeTime = System.currentTimeMillis() + SNOOZE_MINUTES * 60 * 1000L;
        AlarmStore.saveSnoozeAlert(this, alarm.id, snoozeTime);
        Intent cancel = new Intent("cancel_snooze");
        cancel.setClass(this, AlarmReceiver.class);
        cancel.putExtra("intent.extra.alarm", alarm);
        NotificationManager manager = AlarmReceiver.getNotificationManager(this);
        // Drops the ringing notification before posting the snooze notice under the same id.
        manager.cancel(alarm.id);
        // The request code is the alarm id, so each alarm has its own cancel intent.
        // FLAG_UPDATE_CURRENT puts this alarm's parcel into it.
        manager.notify(alarm.id, AlarmReceiver.newNotification(this, manager)
                .setWhen(snoozeTime).setContentTitle(alarm.getLabel(this))
                .setContentText(getString(R.string.alarm_alert_snooze_text)).setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(this, alarm.id, cancel,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
        stopService(klaxonIntent());
        closeWindow();
        // Finishing is posted to the decor view, so it runs after the current call has returned.
        getWindow().getDecorView().post(new FinishActivityRunnable(this));
    }

    /**
     * Once the alert window has slid in, a screen that is already closing takes it down again.
     */
    void stopIfFinishing() {
        if (isFinishing()) {
            closeWindow();
        }
    }

    /**
     * A killed alarm (silenced or replaced by the klaxon) keeps the notification that tells of
     * it; a replaced one leaves this screen to the new alarm.
     */
    void dismissAlarm(boolean killed, boolean replaced) {
        // A killed alarm has already lost its klaxon, and its notification stays up.
        if (!killed) {
            AlarmReceiver.getNotificationManager(this).cancel(alarm.id);
            stopService(klaxonIntent());
        }
        if (!replaced) {
            closeWindow();
            getWindow().getDecorView().post(new FinishActivityRunnable(this));
        }
    }

    void updateTimeDisplay() {
        if (dialog != null) {
            dialog.updateTime();
        }
    }
}
