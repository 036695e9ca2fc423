/*
 * Update listener that scrolls one given view horizontally to each animated Integer value,
 * independent of the list's scrollView field; a null target makes every frame a no-op.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;
import android.view.View;

class ViewScrollAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final WorldClockListView worldListView;
    final View target;

    ViewScrollAnimatorListener(final WorldClockListView worldListView,
            final View target){
        this.worldListView = worldListView;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int offset = (Integer) animation.getAnimatedValue();
        if (target != null) {
            target.scrollTo(offset, 0);
        }
    }
}
