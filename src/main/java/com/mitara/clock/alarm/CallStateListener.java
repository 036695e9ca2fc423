/*
 * Watches phone call state for StopwatchFragment between startListening and stopListening. When
 * the state becomes idle while the fragment is active with state 1, it restarts the stopwatch loop
 * on the app's work executor; every state change is logged.
 */
package com.mitara.clock.alarm;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.mitara.clock.ClockApp;

@SuppressWarnings("deprecation") class CallStateListener extends PhoneStateListener {
    final StopwatchFragment fragment;
    private TelephonyManager telephonyManager;

    public CallStateListener(StopwatchFragment outerInstance) {
        this.fragment = outerInstance;
        // The fragment's context must already be set when this is created, because the constructor
        // reads it.
        telephonyManager = (TelephonyManager) outerInstance.context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    public void startListening() {
        this.telephonyManager.listen(this, LISTEN_CALL_STATE);
    }

    public void stopListening() {
        // Listening with LISTEN_NONE stops all callbacks for this listener.
        this.telephonyManager.listen(this, LISTEN_NONE);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        this.fragment.logDebug("MyPhoneStateListener CallStateChanged:" + state);
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                if (this.fragment.isActive() && this.fragment.state == 1) {
                    ClockApp.getInstance().getWorkExecutor().playStopwatchLoop();
                    break;
                }
                break;
        }
        super.onCallStateChanged(state, incomingNumber);
    }
}
