/*
 * Listener for the list's exit animation. It holds pendingUpdate true while the animation runs. At
 * the end it clears the swipe flags and drops the list's references to the scrolled row and the
 * touched item.
 */
package com.mitara.clock.view;

import android.animation.Animator;

class ExitAnimatorListener implements Animator.AnimatorListener {

    final WorldClockListView worldListView;

    ExitAnimatorListener(final WorldClockListView worldListView){
        this.worldListView = worldListView;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        worldListView.pendingUpdate = false;
        // swipeOpen returns to false so a later enter animation starts from a clean state.
        worldListView.swipeOpen = false;
        // Once scrollView is null, ScrollXAnimatorListener skips any further scroll updates.
        worldListView.scrollView = null;
        worldListView.touchedItem = null;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {
        worldListView.pendingUpdate = true;
    }
}
