/*
 * Copies each animated value into the image view's alarmAngle without invalidating, so the angle
 * shows on the next redraw.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class AlarmImageWobbleListener implements ValueAnimator.AnimatorUpdateListener {
    final AlarmClockImageView imageView;

    AlarmImageWobbleListener(AlarmClockImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        imageView.alarmAngle = (Float) animation.getAnimatedValue();
    }
}
