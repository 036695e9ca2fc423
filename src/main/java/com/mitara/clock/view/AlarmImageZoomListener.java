/*
 * Copies each animated value into the image view's hourAlpha without invalidating, so the change
 * appears on the next redraw.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class AlarmImageZoomListener implements ValueAnimator.AnimatorUpdateListener {
    final AlarmClockImageView imageView;

    AlarmImageZoomListener(AlarmClockImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        imageView.hourAlpha = (Float) animation.getAnimatedValue();
    }
}
