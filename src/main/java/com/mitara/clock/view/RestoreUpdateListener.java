/*
 * Applies each animated y from restorePosition to the window through setWindowY, moving it back to
 * its resting offset.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class RestoreUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FloatAlarmWindow floatAlarm;

    RestoreUpdateListener(FloatAlarmWindow w) {
        floatAlarm = w;
    }

    public void onAnimationUpdate(ValueAnimator animation) {

        Integer value = (Integer) animation.getAnimatedValue();
        floatAlarm.setWindowY(floatAlarm.rootView, value.intValue());
    }
}
