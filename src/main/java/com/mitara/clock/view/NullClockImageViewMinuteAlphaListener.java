/*
 * Update listener that stores each animated Float as the image view's minuteAlpha; it does not
 * invalidate, so the value appears at the next redraw.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class NullClockImageViewMinuteAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    final NullClockImageView imageView;

    NullClockImageViewMinuteAlphaListener(NullClockImageView nullClockImageView) {
        this.imageView = nullClockImageView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.imageView.minuteAlpha = ((Float) animation.getAnimatedValue()).floatValue();
    }
}
