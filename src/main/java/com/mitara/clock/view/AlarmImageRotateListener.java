/*
 * Copies each animated value into the image view's minute field without invalidating, so it shows
 * on the next redraw.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class AlarmImageRotateListener implements ValueAnimator.AnimatorUpdateListener {
    final AlarmClockImageView imageView;

    AlarmImageRotateListener(AlarmClockImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        imageView.minute = (Float) animation.getAnimatedValue();
    }
}
