/*
 * Animator update listener that scrolls the view from list.getScrollView() horizontally to each
 * animated value.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;

class ListScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AlarmListView list;

    ListScrollUpdateListener(AlarmListView list) {
        this.list = list;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast assumes an animator that produces Integer values.
        int currentValue = (Integer)animation.getAnimatedValue();
        // Frames arriving after the scroll view is gone are skipped.
        if (list.getScrollView() != null) {
            list.getScrollView().scrollTo(currentValue, 0);
        }
    }
}
