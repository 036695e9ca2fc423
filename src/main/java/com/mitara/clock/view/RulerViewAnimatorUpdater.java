/*
 * Update listener that writes each animated Integer into the ruler's currentTime and invalidates;
 * the animator must produce Integer values, or the cast throws.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class RulerViewAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    final RulerView rulerView;

    RulerViewAnimatorUpdater(RulerView rulerView) {
        this.rulerView = rulerView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.rulerView.currentTime = ((Integer) animation.getAnimatedValue()).intValue();
        this.rulerView.invalidate();
    }
}
