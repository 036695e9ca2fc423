/*
 * Moves the float window to each animated y value of the slide-out started by dismissAnimated,
 * through setWindowY.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class DismissUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FloatAlarmWindow floatAlarm;

    DismissUpdateListener(FloatAlarmWindow w) {
        floatAlarm = w;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        // The value is an Integer because the animator was built with ValueAnimator.ofInt.
        Integer value = (Integer) animation.getAnimatedValue();
        floatAlarm.setWindowY(floatAlarm.rootView, value.intValue());
    }
}
