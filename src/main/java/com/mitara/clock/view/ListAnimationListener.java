/*
 * Animator listener that sets the list's scrolled flag while an animation runs. On end it clears
 * scrolled and isInMiddle and drops the scrollView and touchedView references, leaving the list
 * with no item scrolled open.
 */
package com.mitara.clock.view;

import android.animation.Animator;

class ListAnimationListener implements Animator.AnimatorListener {
    final AlarmListView list;

    ListAnimationListener(AlarmListView list) {
        this.list = list;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        list.scrolled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        list.scrolled = false;
        list.isInMiddle = false;
        // Clearing scrollView makes ScrollOffsetUpdater skip later frames.
        list.scrollView = null;
        list.touchedView = null;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

}
