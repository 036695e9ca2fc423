/*
 * Extends TimeUp and defers to a plain TimeUp when the keyguard restricts input. onCreate runs
 * TimeUp's setup, then on a locked keyguard starts TimeUp with screen_off and finishes. It
 * registers a screen-off receiver either way. handleKeyguard re-posts message 0 with the
 * KeyguardManager to TimeUpDialogHandler every 500 ms while unlocked and retries remain, and hands
 * over once locked or out of retries.
 */
package com.mitara.clock;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

public class TimeUpDialog extends TimeUp {

    /**
     * Counts calls to canRetry and is compared against maxRetries.
     */
    private int retryCount;
    private final int maxRetries = 5;
    private final Handler retryHandler = new TimeUpDialogHandler(this);
    private final BroadcastReceiver screenOffReceiver = new TimeUpDialogReceiver(this);

    private static void logEvent(String msg) {

    }

    void handleKeyguard(KeyguardManager km) {
        if (!km.inKeyguardRestrictedInputMode() && canRetry()) {
            if (canRetry()) {
                retryHandler.sendMessageDelayed(
                        retryHandler.obtainMessage(0, km), 500);
            }
        } else {
            dismissDialog();
            Intent intent = new Intent(this, TimeUp.class);
            // timerTime is passed on unchanged and is 0 when the extra is absent.
            long time = getIntent().getLongExtra("timerTime", 0);
            logEvent("time" + time);
            intent.putExtra("timerTime", time);
            intent.putExtra("screen_off", true);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Post-increments: counts 0 to 4 return true, so retryCount 4 returns true and becomes 5, and
     * every later call returns false.
     */
    private boolean canRetry() {
        int retries = this.retryCount;
        this.retryCount = (retries + 1);
        return retries < this.maxRetries;
    }

    @Override
    public void onBackPressed() {
        // Unlike TimeUp, back finishes this activity.
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        logEvent("onCreate");
        super.onCreate(bundle);
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        if (km.inKeyguardRestrictedInputMode()) {
            dismissDialog();
            Intent intent = new Intent(this, TimeUp.class);
            intent.putExtra("screen_off", true);
            startActivity(intent);
            finish();
        }
        registerReceiver(screenOffReceiver, new IntentFilter("android.intent.action.SCREEN_OFF"));
    }

    @Override
    public void onDestroy() {
        logEvent("onDestroy");
        super.onDestroy();
        dismissDialog();
        unregisterReceiver(screenOffReceiver);
        // Removes the pending poll so handleKeyguard cannot run after destruction.
        retryHandler.removeMessages(0);
    }
}
