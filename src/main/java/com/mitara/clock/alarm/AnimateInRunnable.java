/*
 * Brings the alarm page back into view. It first gives focus to the alarm pager at page 0 if there
 * are any alarms, or to the empty-clock view with the stored value if there are none. It then
 * fades the title, add, about and indicator views to full opacity over 300 ms.
 */
package com.mitara.clock.alarm;

import android.view.animation.DecelerateInterpolator;

class AnimateInRunnable implements Runnable {
    final AlarmFragment alarmFragment;
    final int value;

    AnimateInRunnable(AlarmFragment alarmFragment, int value) {
        this.alarmFragment = alarmFragment;
        this.value = value;
    }

    @Override
    public void run() {
        // With three alarms the pager gets focus at page 0; with zero alarms the empty-clock view
        // is focused instead, passing value through.
        if (this.alarmFragment.getAlarmCount() > 0) {
            this.alarmFragment.alarmViewPager.onFocusGet(0);
        } else {
            this.alarmFragment.nullClockView.onFocusGet(value);
        }
        // alpha(1.0f) animates from each view's current alpha, so views that are already opaque
        // show no visible change.
        this.alarmFragment.titleView.animate().setDuration(300L).setInterpolator(new DecelerateInterpolator()).alpha(1.0f);
        this.alarmFragment.addButton.animate().setDuration(300L).setInterpolator(new DecelerateInterpolator()).alpha(1.0f);
        this.alarmFragment.aboutButton.animate().setDuration(300L).setInterpolator(new DecelerateInterpolator()).alpha(1.0f);
        this.alarmFragment.indicateView.animate().setDuration(300L).setInterpolator(new DecelerateInterpolator()).alpha(1.0f);
    }
}
