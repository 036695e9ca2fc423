/*
 * Copies each animated value into the image view's second field without invalidating, so it
 * appears on the next redraw.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class AlarmImageShiftListener implements ValueAnimator.AnimatorUpdateListener {
    final AlarmClockImageView imageView;

    AlarmImageShiftListener(AlarmClockImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        imageView.second = (Float) animation.getAnimatedValue();
    }
}
