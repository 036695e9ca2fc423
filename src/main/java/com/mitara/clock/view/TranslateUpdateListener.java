/*
 * Writes each frame's animated value to the view's minute field, as OffsetUpdateListener does, and
 * requests no redraw.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class TranslateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final NullClockImageView view;

    TranslateUpdateListener(final NullClockImageView view){
        this.view = view;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        view.minute = (float)animation.getAnimatedValue();
    }
}
