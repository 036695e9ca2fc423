/*
 * Writes each animated float into both degreeAlpha and secHandAlpha, so the degree ring and the
 * second hand fade in step, then redraws the stopwatch face.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class StopwatchClockRingUpdater2 implements ValueAnimator.AnimatorUpdateListener {
    final StopwatchClockImageView view;

    StopwatchClockRingUpdater2(StopwatchClockImageView clockImage) {
        this.view = clockImage;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float floatValue = ((Float) animator.getAnimatedValue()).floatValue();
        this.view.degreeAlpha = floatValue;
        this.view.secHandAlpha = floatValue;
        this.view.invalidate();
    }
}
