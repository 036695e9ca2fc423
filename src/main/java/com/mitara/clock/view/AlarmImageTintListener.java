/*
 * Copies each animated value into the image view's hour field without invalidating, so the change
 * appears on the next redraw.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class AlarmImageTintListener implements ValueAnimator.AnimatorUpdateListener {
    final AlarmClockImageView imageView;

    AlarmImageTintListener(AlarmClockImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        imageView.hour = (Float) animation.getAnimatedValue();
    }
}
