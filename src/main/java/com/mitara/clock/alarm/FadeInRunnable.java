/*
 * Fades ring15 and the lighter switcher to full opacity together over 500 ms with deceleration. A
 * new alpha animation on a view replaces any fade still running on it.
 */
package com.mitara.clock.alarm;

import android.view.animation.DecelerateInterpolator;

class FadeInRunnable
implements Runnable {
    final StopwatchFragment owner;

    FadeInRunnable(StopwatchFragment stopwatchfragment) {
        owner = stopwatchfragment;
    }

    public void run() {
        owner.ring15.animate().setDuration(500L).setInterpolator(new DecelerateInterpolator()).alpha(1.0F);
        owner.lighterSwitcher.animate().setDuration(500L).setInterpolator(new DecelerateInterpolator()).alpha(1.0F);
    }
}
