/*
 * Writes each animated float into the timer face's minuteHandAngle and redraws. The Float cast
 * requires an animator of float values.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class TimerClockAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    final TimerClockImageView view;

    TimerClockAlphaUpdater(TimerClockImageView clockImage) {
        this.view = clockImage;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        this.view.minuteHandAngle = ((Float) animator.getAnimatedValue()).floatValue();
        this.view.invalidate();
    }
}
