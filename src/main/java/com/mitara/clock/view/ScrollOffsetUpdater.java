/*
 * Animator update listener that scrolls list.scrollView horizontally to each animated Integer
 * value and skips frames once that field is null.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class ScrollOffsetUpdater implements ValueAnimator.AnimatorUpdateListener {
    final AlarmListView list;

    ScrollOffsetUpdater(AlarmListView list) {
        this.list = list;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        int currentValue = (Integer)animation.getAnimatedValue();
        if (list.scrollView != null) {
            list.scrollView.scrollTo(currentValue, 0);
        }
    }
}
