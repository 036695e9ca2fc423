/*
 * Copies each animated value into the image view's secondAlpha without invalidating, so it shows
 * only on the view's next redraw.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class AlarmImageDropListener implements ValueAnimator.AnimatorUpdateListener {
    final AlarmClockImageView imageView;

    AlarmImageDropListener(AlarmClockImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        imageView.secondAlpha = (Float) animation.getAnimatedValue();
    }
}
