/*
 * Animator update listener that copies each animated value into the hour field of an
 * AlarmClockImageView; the animator must produce Float values or the cast fails.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class AlarmIconAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final AlarmClockImageView imageView;

    AlarmIconAnimatorUpdateListener(final AlarmClockImageView imageView){
        this.imageView = imageView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        imageView.hour = (Float) animation.getAnimatedValue();
    }
}
