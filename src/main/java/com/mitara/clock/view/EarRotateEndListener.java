/*
 * When an ear swing ends, starts the return rotation with rotateEar(false). That rotation ends in
 * swingEar again, so the ear keeps rocking until its animation is cleared.
 */
package com.mitara.clock.view;

import android.view.animation.Animation;

class EarRotateEndListener implements Animation.AnimationListener {
    final FloatAlarmWindow floatAlarm;

    EarRotateEndListener(FloatAlarmWindow w) {
        floatAlarm = w;
    }

    public void onAnimationEnd(Animation animation) {
        floatAlarm.rotateEar(false);
    }

    public void onAnimationRepeat(Animation animation) {

    }

    public void onAnimationStart(Animation animation) {

    }
}
