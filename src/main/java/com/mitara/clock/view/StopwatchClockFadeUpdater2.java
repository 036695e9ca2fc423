/*
 * Copies each animated frame value into the stopwatch face's secondTime and redraws. The Float
 * cast requires the animator to animate float values.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class StopwatchClockFadeUpdater2 implements ValueAnimator.AnimatorUpdateListener {
    final StopwatchClockImageView view;

    StopwatchClockFadeUpdater2(StopwatchClockImageView clockImage) {
        this.view = clockImage;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        this.view.secondTime = ((Float) animator.getAnimatedValue()).floatValue();
        this.view.invalidate();
    }
}
