/*
 * Reacts to system broadcasts while a time-up alert is shown. The home key, reported as a
 * close-system-dialogs broadcast with reason "homekey", finishes the alert, while screen off only
 * stops it.
 */
package com.mitara.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TimeUpReceiver extends BroadcastReceiver {
    final TimeUp timeUp;

    final String reasonExtraKey = "reason";

    final String homeKeyValue = "homekey";

    TimeUpReceiver(TimeUp timeUp) {
        this.timeUp = timeUp;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("TimeUp", "onReceive:" + action + ", mInited:" + timeUp.isClosing);
        // Nothing happens until isClosing is true; TimeUpShowRunnable sets it 300 ms after the
        // dialog is shown.
        if (timeUp.isClosing) {
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonExtraKey);
                if (reason != null && reason.equals(homeKeyValue)) {
                    timeUp.finishAlert();
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                // screen off -> stop alert.
                timeUp.stopAlert();
            }
        }
    }
}
