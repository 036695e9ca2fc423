/*
 * Routes alarm broadcasts to the full-screen screen. A snooze closes an open dialog, or snoozes
 * directly when there is none. A done action stops the dialog's ear animation, and a dismiss
 * dismisses the alarm. Any other action is read as carrying an alarm and a replaced flag.
 */
package com.mitara.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AlarmAlertFullScreenReceiver extends BroadcastReceiver {
    final AlarmAlertFullScreen screen;

    AlarmAlertFullScreenReceiver(AlarmAlertFullScreen s) {
        screen = s;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("AlarmAlertFullScreen", "mReceiver, action:" + action);
        if (action.equals("com.draberen.clock.ALARM_SNOOZE")) {
            if (screen.dialog != null) {
                screen.dialog.dismiss();
            } else {
                screen.snooze2();
            }
        } else if (action.equals("com.draberen.clock.ALARM_DONE")) {
            if (screen.dialog != null) {
                screen.dialog.stopEarAnimation();
            }
        } else if (action.equals("com.draberen.clock.ALARM_DISMISS")) {
            screen.dismissAlarm(false, false);
        } else {
            Alarm alarm = intent.getParcelableExtra("intent.extra.alarm");
            boolean replaced = intent.getBooleanExtra("alarm_replaced", false);
            // A broadcast without an alarm extra is dropped here, so the id comparison below never
            // reads a null alarm.
            if (alarm == null) return;
            if (screen.alarm.id == alarm.id) {
                // Only the alarm now on screen is dismissed. It passes true plus the sender's
                // replaced flag, which defaults to false, whereas the explicit dismiss action
                // passes false for both.
                screen.dismissAlarm(true, replaced);
            }
        }
    }
}
