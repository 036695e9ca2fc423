/*
 * Animator listener for the slide started by QuickBarSlideRunnable. It sets the bar's
 * touchCancelled flag while the slide runs and clears it afterwards.
 */
package com.mitara.clock.view;

import android.animation.Animator;

class QuickBarSlideListener implements Animator.AnimatorListener {
    final QuickBarSlideRunnable slideRunnable;

    QuickBarSlideListener(QuickBarSlideRunnable quickBarSlideRunnable) {
        this.slideRunnable = quickBarSlideRunnable;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.slideRunnable.quickBar.touchCancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.slideRunnable.quickBar.touchCancelled = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Clearing the flag on cancel as well as on end keeps it from staying true after an
        // interrupted slide, for example when another animation replaces this one.
        this.slideRunnable.quickBar.touchCancelled = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
