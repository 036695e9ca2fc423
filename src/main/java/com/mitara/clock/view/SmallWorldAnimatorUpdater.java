/*
 * Update listener that stores each animated Float as the image view's randomOffset and then calls
 * refreshSecond, so the field is already set when that method runs.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class SmallWorldAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    final SmallWorldClockImageView imageView;

    SmallWorldAnimatorUpdater(SmallWorldClockImageView smallWorldClockImageView) {
        this.imageView = smallWorldClockImageView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.imageView.randomOffset = ((Float) animation.getAnimatedValue()).floatValue();
        this.imageView.refreshSecond();
    }
}
