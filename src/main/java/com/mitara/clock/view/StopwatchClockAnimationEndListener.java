/*
 * Clears the stopwatch face's secondTime when its animation finishes; the other animator callbacks
 * are ignored.
 */
package com.mitara.clock.view;

import android.animation.Animator;

class StopwatchClockAnimationEndListener implements Animator.AnimatorListener {
    final StopwatchClockImageView view;

    StopwatchClockAnimationEndListener(StopwatchClockImageView clockImage) {
        this.view = clockImage;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The zero check skips the invalidate when secondTime is already 0, so a finished
        // animation only triggers a redraw if it changes the value.
        if (this.view.secondTime != 0.0f) {
            this.view.secondTime = 0.0f;
            this.view.invalidate();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
