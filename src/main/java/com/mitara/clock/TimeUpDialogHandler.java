/*
 * Handler that passes each message to the dialog's keyguard handling; msg.obj must hold a
 * KeyguardManager, or the cast throws ClassCastException.
 */
package com.mitara.clock;

import android.app.KeyguardManager;
import android.os.Handler;
import android.os.Message;

class TimeUpDialogHandler extends Handler {
    final TimeUpDialog dialog;

    TimeUpDialogHandler(TimeUpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        dialog.handleKeyguard((KeyguardManager)msg.obj);
    }
}
