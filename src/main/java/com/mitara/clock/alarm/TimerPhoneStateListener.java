/*
 * Watches the phone call state through TelephonyManager between startListening and stopListening.
 * Every change is logged. When the call state returns to idle while the fragment is active and in
 * timer state 1, it calls playTimerLoop on the app's work executor. Ringing and off-hook only fall
 * through to the superclass.
 */
package com.mitara.clock.alarm;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.mitara.clock.ClockApp;

class TimerPhoneStateListener extends PhoneStateListener {
    final TimerFragment timerFragment;

    private TelephonyManager telephonyManager;

    public TimerPhoneStateListener(TimerFragment fragment) {
        timerFragment = fragment;
        // The constructor reads timerFragment.context, so the fragment's context must be set
        // before this listener is built.
        this.telephonyManager = (TelephonyManager) timerFragment.context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public void startListening() {
        telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void stopListening() {
        // LISTEN_NONE stops every callback this listener was registered for, so call-state changes
        // no longer reach it.
        telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        timerFragment.debugLog("MyPhoneStateListener CallStateChanged:" + state);
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                // Idle follows both a ringing call that was not answered and a call that ended. In
                // either case the loop is restarted only for an active fragment in state 1.
                if (timerFragment.isActive() && timerFragment.timerState == 1) {
                    ClockApp.getInstance().getWorkExecutor().playTimerLoop();
                }
                break;
        }
        super.onCallStateChanged(state, incomingNumber);
    }
}
