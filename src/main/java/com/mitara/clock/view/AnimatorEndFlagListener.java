/*
 * Animator listener that sets the list's scrolled flag while an animation runs. When the animation
 * ends it clears that flag and sets isInMiddle to true. Cancel and repeat leave the list
 * untouched.
 */
package com.mitara.clock.view;

import android.animation.Animator;

class AnimatorEndFlagListener implements Animator.AnimatorListener {
    final AlarmListView list;

    AnimatorEndFlagListener(AlarmListView list) {
        this.list = list;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        list.scrolled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        list.scrolled = false;
        // Unlike ListAnimationListener, this end handler keeps scrollView and touchedView and
        // marks the list as resting in the middle.
        list.isInMiddle = true;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
