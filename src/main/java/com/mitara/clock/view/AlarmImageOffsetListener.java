/*
 * Copies each animated value into the image view's minuteAlpha without invalidating, so it shows
 * only on the next redraw.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class AlarmImageOffsetListener implements ValueAnimator.AnimatorUpdateListener {
    final AlarmClockImageView imageView;

    AlarmImageOffsetListener(AlarmClockImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        imageView.minuteAlpha = (Float) animation.getAnimatedValue();
    }
}
