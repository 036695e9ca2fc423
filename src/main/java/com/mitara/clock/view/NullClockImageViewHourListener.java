/*
 * Update listener that copies each animated Float into the image view's hour field; unlike the
 * second-alpha listener, it does not call invalidate.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class NullClockImageViewHourListener implements ValueAnimator.AnimatorUpdateListener {
    final NullClockImageView imageView;

    NullClockImageViewHourListener(NullClockImageView nullClockImageView) {
        this.imageView = nullClockImageView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.imageView.hour = ((Float) animation.getAnimatedValue()).floatValue();
    }
}
