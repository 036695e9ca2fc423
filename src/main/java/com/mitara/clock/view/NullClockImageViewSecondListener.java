/*
 * Update listener that copies each animated Float into the image view's second field; it does not
 * invalidate, so drawing waits for another redraw.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class NullClockImageViewSecondListener implements ValueAnimator.AnimatorUpdateListener {
    final NullClockImageView imageView;

    NullClockImageViewSecondListener(NullClockImageView nullClockImageView) {
        this.imageView = nullClockImageView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.imageView.second = ((Float) animation.getAnimatedValue()).floatValue();
    }
}
