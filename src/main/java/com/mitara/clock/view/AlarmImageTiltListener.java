/*
 * Copies each animated value into the image view's alarmAngle without invalidating, so the new
 * angle shows on the next redraw.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class AlarmImageTiltListener implements ValueAnimator.AnimatorUpdateListener {
    final AlarmClockImageView imageView;

    AlarmImageTiltListener(AlarmClockImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        imageView.alarmAngle = (Float) animation.getAnimatedValue();
    }
}
