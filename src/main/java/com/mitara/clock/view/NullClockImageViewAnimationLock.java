/*
 * Animator listener that pauses the shared SecondTimer while a NullClockImageView animation runs,
 * and resumes it when that animation ends or is cancelled.
 */
package com.mitara.clock.view;

import android.animation.Animator;

import com.mitara.clock.SecondTimer;

class NullClockImageViewAnimationLock implements Animator.AnimatorListener {
    final NullClockImageView imageView;

    NullClockImageViewAnimationLock(NullClockImageView nullClockImageView) {
        this.imageView = nullClockImageView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        SecondTimer.setPaused(true);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        SecondTimer.setPaused(false);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel also resumes the timer, so an interrupted animation cannot leave it paused.
        SecondTimer.setPaused(false);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
