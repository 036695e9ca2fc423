/*
 * Used by dismissAnimated: when the slide-out ends, tells the window's callback to dismiss the
 * alarm.
 */
package com.mitara.clock.view;

import android.animation.Animator;

class DismissEndListener implements Animator.AnimatorListener {
    final FloatAlarmWindow floatAlarm;

    DismissEndListener(FloatAlarmWindow w) {
        floatAlarm = w;
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        // Guarded because dismissAnimated starts without checking for a callback.
        if (floatAlarm.callback != null) {
            floatAlarm.callback.onDismiss();
        }
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationStart(Animator animation) {
    }
}
