/*
 * After the show slide finishes, starts the refresh timer, enables touch and snooze handling, and
 * calls onRestore on the callback, which must be set before show.
 */
package com.mitara.clock.view;

import android.animation.Animator;

class ShowAnimatorListener implements Animator.AnimatorListener {
    final FloatAlarmWindow floatAlarm;

    ShowAnimatorListener(FloatAlarmWindow w) {
        floatAlarm = w;
    }

    public void onAnimationCancel(Animator animation) {

    }

    public void onAnimationEnd(Animator animation) {
        floatAlarm.startRinging();
        floatAlarm.bindTouchListeners();
        floatAlarm.callback.onRestore();
    }

    public void onAnimationRepeat(Animator animation) {
        

    }

    public void onAnimationStart(Animator animation) {

    }
}
