/*
 * Writes each frame's animated value to the view's secondAlpha and invalidates the view, so every
 * frame triggers a redraw.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class InvalidateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final NullClockImageView view;

    InvalidateUpdateListener(final NullClockImageView view){
        this.view = view;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        view.secondAlpha = (float)animation.getAnimatedValue();
        view.invalidate();
    }
}
