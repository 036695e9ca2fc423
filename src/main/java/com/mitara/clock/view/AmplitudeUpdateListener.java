/*
 * Copies each frame's animated value into the view's hour field and requests no redraw. The
 * animator must produce Float values, or the cast fails.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class AmplitudeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final NullClockImageView view;

    AmplitudeUpdateListener(final NullClockImageView view){
        this.view = view;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        view.hour = (float)animation.getAnimatedValue();
    }
}
