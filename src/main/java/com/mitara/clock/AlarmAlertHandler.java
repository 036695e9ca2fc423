/*
 * Handler that expects a KeyguardManager in each message's obj and passes it to the alert's
 * dismissWhenKeyguardLeft, whatever the message code.
 */
package com.mitara.clock;

import android.app.KeyguardManager;
import android.os.Handler;
import android.os.Message;

class AlarmAlertHandler extends Handler {
    final AlarmAlert alarmAlert;

    AlarmAlertHandler(AlarmAlert alert) {
        this.alarmAlert = alert;
    }

    public void handleMessage(Message msg) {
        alarmAlert.dismissWhenKeyguardLeft((KeyguardManager) msg.obj);
    }
}
