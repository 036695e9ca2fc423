/*
 * Pauses the shared SecondTimer while an alarm clock animation runs, and resumes it when the
 * animation ends or is cancelled. A cancel is followed by an end callback, so setPaused(false) can
 * run twice for one animation.
 */
package com.mitara.clock.view;

import android.animation.Animator;

import com.mitara.clock.SecondTimer;

class AlarmClockAlertListener implements Animator.AnimatorListener {
    final AlarmClockImageView view;

    AlarmClockAlertListener(AlarmClockImageView alarmClockImage) {
        this.view = alarmClockImage;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        SecondTimer.setPaused(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        SecondTimer.setPaused(false);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        SecondTimer.setPaused(true);
    }
}
