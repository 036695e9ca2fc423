/*
 * Copies each animated value into the image view's minuteAlpha and calls invalidate(), so the view
 * redraws on every animation frame.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class AlarmImageBounceListener implements ValueAnimator.AnimatorUpdateListener {
    final AlarmClockImageView imageView;

    AlarmImageBounceListener(AlarmClockImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        imageView.minuteAlpha = (Float) animation.getAnimatedValue();
        imageView.invalidate();
    }
}
