/*
 * Receives system broadcasts for the full-screen alarm screen. Home, seen as a
 * close-system-dialogs broadcast with reason homekey, and screen-off both close the open dialog,
 * or snooze when none is open. Each time tick refreshes the displayed time.
 */
package com.mitara.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HomeKeyReceiver extends BroadcastReceiver {
    final AlarmAlertFullScreen screen;
    final String reasonKey = "reason";
    final String homeKeyValue = "homekey";

    HomeKeyReceiver(AlarmAlertFullScreen s) {
        screen = s;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("AlarmAlertFullScreen", "mReceiver, action:" + action);
        if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
            // A missing reason or any reason other than homekey is ignored, so only the Home key
            // triggers the close-or-snooze path.
            String reason = intent.getStringExtra(reasonKey);
            if (reason != null && reason.equals(homeKeyValue)) {
                if (screen.dialog != null) {
                    screen.dialog.dismiss();
                }else {
                    screen.snooze2();
                }
            }
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            if (screen.dialog != null) {
                screen.dialog.dismiss();
            } else {
                screen.snooze2();
            }
        } else if (action.equals(Intent.ACTION_TIME_TICK)) {
            screen.updateTimeDisplay();
        }
    }
}
