/*
 * Broadcast receiver that, for any intent it gets, fetches the system KeyguardManager from the
 * delivering context and passes it to the dialog's handleKeyguard. The action is not checked, so
 * the registration's filter decides which broadcasts arrive.
 */
package com.mitara.clock;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TimeUpDialogReceiver extends BroadcastReceiver {
    final TimeUpDialog dialog;

    TimeUpDialogReceiver(TimeUpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        dialog.handleKeyguard(keyguardManager);
    }
}
