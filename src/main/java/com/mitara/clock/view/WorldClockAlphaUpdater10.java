/*
 * Stores each animated float in the world clock's minuteAlpha without invalidating, so the new
 * value appears at the view's next redraw.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class WorldClockAlphaUpdater10 implements ValueAnimator.AnimatorUpdateListener {
    final WorldClockImageView view;

    WorldClockAlphaUpdater10(WorldClockImageView clockImage) {
        this.view = clockImage;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        this.view.minuteAlpha = ((Float) animator.getAnimatedValue()).floatValue();
    }
}
