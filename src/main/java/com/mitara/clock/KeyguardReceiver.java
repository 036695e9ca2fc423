/*
 * Receiver that, on any broadcast it gets, looks up the keyguard service and passes it to the
 * alert's dismissWhenKeyguardLeft. AlarmAlertHandler makes the same call from a message.
 */
package com.mitara.clock;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class KeyguardReceiver extends BroadcastReceiver {
    final AlarmAlert alarmAlert;

    KeyguardReceiver(AlarmAlert alert) {
        this.alarmAlert = alert;
    }

    public void onReceive(Context context, Intent intent) {
        KeyguardManager kgm =
                (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        alarmAlert.dismissWhenKeyguardLeft(kgm);
    }
}
