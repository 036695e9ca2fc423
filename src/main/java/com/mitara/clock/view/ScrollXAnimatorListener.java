/*
 * Update listener that scrolls the list's scrollView field horizontally to each animated Integer
 * value; once ExitAnimatorListener sets that field to null, later frames are ignored.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class ScrollXAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final WorldClockListView worldListView;

    ScrollXAnimatorListener(final WorldClockListView worldListView){
        this.worldListView = worldListView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int offset = (Integer) animation.getAnimatedValue();
        if (worldListView.scrollView != null) {
            worldListView.scrollView.scrollTo(offset, 0);
        }
    }
}
