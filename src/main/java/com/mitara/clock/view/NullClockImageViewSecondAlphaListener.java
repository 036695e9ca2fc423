/*
 * Update listener that stores each animated Float as the image view's secondAlpha and then
 * invalidates, so every frame is redrawn with the new alpha.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class NullClockImageViewSecondAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    final NullClockImageView imageView;

    NullClockImageViewSecondAlphaListener(NullClockImageView nullClockImageView) {
        this.imageView = nullClockImageView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.imageView.secondAlpha = ((Float) animation.getAnimatedValue()).floatValue();
        this.imageView.invalidate();
    }
}
