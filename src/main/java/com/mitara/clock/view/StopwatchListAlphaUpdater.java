/*
 * Feeds each animated float into the list view's scrollOffset and invalidates, so the records are
 * redrawn at the new offset on every frame.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class StopwatchListAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    final StopwatchListView view;

    StopwatchListAlphaUpdater(StopwatchListView listView) {
        this.view = listView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        this.view.scrollOffset = ((Float) animator.getAnimatedValue()).floatValue();
        this.view.invalidate();
    }
}
