/*
 * Writes each frame's animated value to the view's second field and requests no redraw. The
 * animator must produce Float values.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class ShiftUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final NullClockImageView view;

    ShiftUpdateListener(final NullClockImageView view){
        this.view = view;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        view.second = (float)animation.getAnimatedValue();
    }
}
