/*
 * Animator update listener that scrolls a view fixed at construction, independent of
 * list.scrollView, horizontally to each animated Integer value.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;
import android.view.View;

class ViewScrollUpdater implements ValueAnimator.AnimatorUpdateListener {
    final AlarmListView list;
    final View view;

    ViewScrollUpdater(AlarmListView list, View view) {
        this.list = list;
        this.view = view;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        int currentValue = (Integer)animation.getAnimatedValue();
        // A null view turns every frame into a no-op.
        if (view != null) {
            view.scrollTo(currentValue, 0);
        }
    }
}
