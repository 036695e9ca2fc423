package com.mitara.clock;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

/**
 * The ringing alarm on an unlocked device. Once the keyguard comes up (it is polled for a few
 * passes after the screen goes off) the alarm moves to AlarmAlertFullScreen, which shows over it.
 */
public class AlarmAlert extends AlarmAlertFullScreen {
    private int retryCount;
    private final int maxRetries = 5;
    private final Handler keyguardHandler = new AlarmAlertHandler(this);
    private final BroadcastReceiver keyguardReceiver = new KeyguardReceiver(this);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        registerReceiver(keyguardReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(keyguardReceiver);
        // Drops a poll that is still pending, so that dismissWhenKeyguardLeft cannot run on a
        // destroyed screen.
        keyguardHandler.removeMessages(0);
    }

    /**
     * Polls every 500 ms, for at most maxRetries passes (5 passes, about 2.5 s). When the keyguard
     * is up, or the polls run out, the alarm moves to the full-screen alert either way.
     */
    void dismissWhenKeyguardLeft(KeyguardManager km) {
        // A snoozed or dismissed alarm is not handed on.
        if (isFinishing()) {
            return;
        }
        if (!km.inKeyguardRestrictedInputMode() && retryCount < maxRetries) {
            retryCount++;
            keyguardHandler.sendMessageDelayed(keyguardHandler.obtainMessage(0, km), 500);
        } else {
            Intent intent = new Intent(this, AlarmAlertFullScreen.class);
            // The extra name must match the one AlarmAlertFullScreen.onCreate reads.
            intent.putExtra("intent.extra.alarm", alarm);
            startActivity(intent);
            finish();
        }
    }
}
