/*
 * Applies each animated float to both degreeAlpha and minuteHandAlpha, so the degree ring and the
 * minute hand fade together, then redraws the timer face.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class TimerClockRingUpdater2 implements ValueAnimator.AnimatorUpdateListener {
    final TimerClockImageView view;

    TimerClockRingUpdater2(TimerClockImageView clockImage) {
        this.view = clockImage;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float floatValue = ((Float) animator.getAnimatedValue()).floatValue();
        this.view.degreeAlpha = floatValue;
        this.view.minuteHandAlpha = floatValue;
        this.view.invalidate();
    }
}
