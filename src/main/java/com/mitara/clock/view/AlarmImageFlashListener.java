/*
 * Copies each animated value into the image view's alarmAlpha and calls invalidate(), so every
 * animation frame triggers a redraw.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class AlarmImageFlashListener implements ValueAnimator.AnimatorUpdateListener {
    final AlarmClockImageView imageView;

    AlarmImageFlashListener(AlarmClockImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        imageView.alarmAlpha = (Float) animation.getAnimatedValue();
        imageView.invalidate();
    }
}
