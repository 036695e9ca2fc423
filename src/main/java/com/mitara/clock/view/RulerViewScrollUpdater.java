/*
 * Update listener that writes each animated Integer into the ruler's currentTime and invalidates,
 * so every scroll frame redraws at the new time.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class RulerViewScrollUpdater implements ValueAnimator.AnimatorUpdateListener {
    final RulerView rulerView;

    RulerViewScrollUpdater(RulerView rulerView) {
        this.rulerView = rulerView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.rulerView.currentTime = ((Integer) animation.getAnimatedValue()).intValue();
        this.rulerView.invalidate();
    }
}
