/*
 * Update listener that copies each animated Integer into the ruler's currentTime and invalidates;
 * a non-Integer animated value fails the cast.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class RulerViewValueListener implements ValueAnimator.AnimatorUpdateListener {
    final RulerView rulerView;

    RulerViewValueListener(RulerView rulerView) {
        this.rulerView = rulerView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.rulerView.currentTime = ((Integer) animation.getAnimatedValue()).intValue();
        this.rulerView.invalidate();
    }
}
