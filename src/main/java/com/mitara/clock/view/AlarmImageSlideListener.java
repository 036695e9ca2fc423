/*
 * Copies each animated value into the image view's secondAlpha without invalidating, so the change
 * shows on the next redraw.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class AlarmImageSlideListener implements ValueAnimator.AnimatorUpdateListener {
    final AlarmClockImageView imageView;

    AlarmImageSlideListener(AlarmClockImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        imageView.secondAlpha = (Float) animation.getAnimatedValue();
    }
}
