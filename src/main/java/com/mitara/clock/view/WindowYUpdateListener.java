/*
 * Update listener for animateTranslationY: writes each animated Integer y to the float window
 * through setWindowY, for both the show slide and dismiss.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class WindowYUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FloatAlarmWindow floatAlarm;

    WindowYUpdateListener(FloatAlarmWindow w) {
        floatAlarm = w;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        Integer value = (Integer) animation.getAnimatedValue();
        floatAlarm.setWindowY(floatAlarm.rootView, value.intValue());
    }
}
