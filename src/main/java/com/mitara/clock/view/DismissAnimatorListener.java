/*
 * Animator listener for FloatAlarmWindow.dismiss. It reports onShown to the window's callback when
 * the slide starts and onHidden when it ends. The callback must be non-null; dismiss starts this
 * animation only in that case.
 */
package com.mitara.clock.view;

import android.animation.Animator;

class DismissAnimatorListener implements Animator.AnimatorListener {
    final FloatAlarmWindow floatAlarm;

    DismissAnimatorListener(FloatAlarmWindow f) {
        floatAlarm = f;
    }

    public void onAnimationCancel(android.animation.Animator animation) {
    }

    public void onAnimationEnd(android.animation.Animator animation) {
        floatAlarm.callback.onHidden();

    }

    public void onAnimationRepeat(android.animation.Animator animation) {
    }

    public void onAnimationStart(android.animation.Animator animation) {
        floatAlarm.callback.onShown();
    }
}
