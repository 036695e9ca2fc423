/*
 * Stores each animated float in the world clock's realMinute without invalidating, so the new
 * value appears at the view's next redraw.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class WorldClockAlphaUpdater3 implements ValueAnimator.AnimatorUpdateListener {
    final WorldClockImageView view;

    WorldClockAlphaUpdater3(WorldClockImageView clockImage) {
        this.view = clockImage;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        this.view.realMinute = ((Float) animator.getAnimatedValue()).floatValue();
    }
}
