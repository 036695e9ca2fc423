/*
 * Watches phone call state for the alarm klaxon and restores the alarm when a call ends. On idle,
 * if the klaxon is muted for a call and still alarming, it restores full volume, restarts the
 * looping vibration and clears the muted flag. startListening and stopListening register and
 * unregister it.
 */
package com.mitara.clock;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
    final AlarmKlaxon klaxon;
    private TelephonyManager telephonyManager;


    public CallStateListener (AlarmKlaxon klaxon) {
        this.klaxon = klaxon;
        // Reads the telephony service through the klaxon's context, which must already be set when
        // this runs.
        telephonyManager = (TelephonyManager)klaxon.context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public void startListening() {
        telephonyManager.listen(this, LISTEN_CALL_STATE);
    }

    public void stopListening() {
        telephonyManager.listen(this, LISTEN_NONE);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
            {
                // Other states change nothing, and the muted flag stays set if the klaxon is no
                // longer alarming.
                if (klaxon.mMutedForCall) {
                    if (klaxon.isAlarming) {
                        klaxon.mAlarmPlayer.setVolume(1.0f, 1.0f);
                        // Repeat index 0 loops the pattern from its start until the vibration is
                        // cancelled.
                        klaxon.vibrator.vibrate(AlarmKlaxon.VIBRATE_PATTERN, 0);
                        klaxon.mMutedForCall = false;
                    }
                }
            }
            break;
        }
        super.onCallStateChanged(state, incomingNumber);
    }
}
