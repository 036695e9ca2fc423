/*
 * Stores each animated float in the world clock's realSecond without invalidating, so the new
 * value appears at the view's next redraw.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class WorldClockAlphaUpdater11 implements ValueAnimator.AnimatorUpdateListener {
    final WorldClockImageView view;

    WorldClockAlphaUpdater11(WorldClockImageView clockImage) {
        this.view = clockImage;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        this.view.realSecond = ((Float) animator.getAnimatedValue()).floatValue();
    }
}
