/*
 * Update listener that scrolls the list's current scroll view, read through getScrollView,
 * horizontally to each animated value. A null scroll view skips the frame, and the animator must
 * produce Integer values.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class ScrollViewAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final WorldClockListView worldListView;

    ScrollViewAnimatorListener(final WorldClockListView worldListView){
        this.worldListView = worldListView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int offset = (Integer) animation.getAnimatedValue();
        if (worldListView.getScrollView() != null) {
            worldListView.getScrollView().scrollTo(offset, 0);
        }
    }
}
