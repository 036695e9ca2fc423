/*
 * Copies each frame's animated value into the view's hourAlpha and requests no redraw. The
 * animator must produce Float values, or the cast fails.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final NullClockImageView view;

    AlphaUpdateListener(final NullClockImageView view){
        this.view = view;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        view.hourAlpha = (float)animation.getAnimatedValue();
    }
}
