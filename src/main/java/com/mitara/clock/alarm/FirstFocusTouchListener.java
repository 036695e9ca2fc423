/*
 * On any touch, hides the guide stub and stores PREF_STOPWATCH_FIRST_FOCUSGET as false in the
 * stopwatch preferences, written at once with commit.
 */
package com.mitara.clock.alarm;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

class FirstFocusTouchListener implements View.OnTouchListener {
    final StopwatchFragment owner;

    FirstFocusTouchListener(StopwatchFragment stopwatchfragment) {
        owner = stopwatchfragment;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        owner.guideStub.setVisibility(View.INVISIBLE);
        SharedPreferences.Editor editor = owner.getStopwatchPrefs().edit();
        editor.putBoolean("PREF_STOPWATCH_FIRST_FOCUSGET", false);
        editor.commit();
        // Returning false leaves the touch unconsumed, so the view still handles it normally.
        return false;
    }
}
