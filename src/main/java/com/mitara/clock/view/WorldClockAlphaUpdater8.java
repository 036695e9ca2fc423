/*
 * Stores each animated float in the world clock's hourAlpha without invalidating, so the new value
 * appears at the view's next redraw.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class WorldClockAlphaUpdater8 implements ValueAnimator.AnimatorUpdateListener {
    final WorldClockImageView view;

    WorldClockAlphaUpdater8(WorldClockImageView clockImage) {
        this.view = clockImage;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        this.view.hourAlpha = ((Float) animator.getAnimatedValue()).floatValue();
    }
}
