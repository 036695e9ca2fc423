/*
 * Animator listener for a QuickBar animation. It marks the bar as scrolled when the animation
 * starts, and calls resetState when the animation ends or is cancelled, so an interrupted run is
 * handled the same way as a finished one.
 */
package com.mitara.clock.view;

import android.animation.Animator;

class QuickBarHideListener implements Animator.AnimatorListener {
    final QuickBar quickBar;

    QuickBarHideListener(QuickBar quickBar) {
        this.quickBar = quickBar;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.quickBar.scrolled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.quickBar.resetState();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        this.quickBar.resetState();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
