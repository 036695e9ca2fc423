/*
 * Stores each animated float in secondAlpha and invalidates, so the redraw picks up this value and
 * any other field values changed since the last frame.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class WorldClockAlphaUpdater12 implements ValueAnimator.AnimatorUpdateListener {
    final WorldClockImageView view;

    WorldClockAlphaUpdater12(WorldClockImageView clockImage) {
        this.view = clockImage;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        this.view.secondAlpha = ((Float) animator.getAnimatedValue()).floatValue();
        this.view.invalidate();
    }
}
