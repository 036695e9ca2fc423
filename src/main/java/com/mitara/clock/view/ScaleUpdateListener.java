/*
 * Writes each frame's animated value to the view's minuteAlpha and requests no redraw. The
 * animator must produce Float values.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final NullClockImageView view;

    ScaleUpdateListener(final NullClockImageView view){
        this.view = view;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        view.minuteAlpha = (float)animation.getAnimatedValue();
    }
}
