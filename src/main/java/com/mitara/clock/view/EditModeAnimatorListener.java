/*
 * Listener that holds the list's pendingUpdate flag true while the edit-mode animation runs, then
 * clears it and sets swipeOpen at the end.
 */
package com.mitara.clock.view;

import android.animation.Animator;

/**
 * Tracks the edit-mode enter animation through the pendingUpdate and swipeOpen flags.
 */
class EditModeAnimatorListener implements Animator.AnimatorListener {

    final WorldClockListView worldListView;

    EditModeAnimatorListener(final WorldClockListView worldListView){
        this.worldListView = worldListView;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Animator also calls this after a cancel, so the flags are updated even when the animation is
     * cut short.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        worldListView.pendingUpdate = false;
        worldListView.swipeOpen = true;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {
        worldListView.pendingUpdate = true;
    }
}
