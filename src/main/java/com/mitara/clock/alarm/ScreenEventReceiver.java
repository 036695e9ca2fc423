/*
 * Handles two broadcasts for the owner. On USER_PRESENT it calls scheduleTick when the owner is in
 * state 1 and active. On CLOSE_SYSTEM_DIALOGS, when PREF_IS_STOPWATCHFOCUSGET is true, it hides
 * the guide stub and stores the first-focus flag as false.
 */
package com.mitara.clock.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

class ScreenEventReceiver extends BroadcastReceiver {
    final StopwatchFragment owner;

    ScreenEventReceiver(StopwatchFragment stopwatchfragment) {
        owner = stopwatchfragment;
    }

    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("android.intent.action.USER_PRESENT")) {
            if(owner.state == 1 && owner.isActive()) {
                owner.scheduleTick();
                return;
            }
        } else if(intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS") && owner.getStopwatchPrefs().getBoolean("PREF_IS_STOPWATCHFOCUSGET", false)) {
            // The guide stub is null-checked here, unlike in FirstFocusTouchListener.
            if(owner.guideStub != null)
                owner.guideStub.setVisibility(View.INVISIBLE);
            SharedPreferences.Editor editor = owner.getStopwatchPrefs().edit();
            editor.putBoolean("PREF_STOPWATCH_FIRST_FOCUSGET", false);
            editor.commit();
        }
    }
}
