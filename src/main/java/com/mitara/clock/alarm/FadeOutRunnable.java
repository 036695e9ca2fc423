/*
 * Fades ring15 and the lighter switcher to transparent over 200 ms, faster than the 500 ms
 * fade-in. Alpha zero hides the views but leaves them laid out.
 */
package com.mitara.clock.alarm;

import android.view.animation.DecelerateInterpolator;

class FadeOutRunnable
implements Runnable {
    final StopwatchFragment owner;

    FadeOutRunnable(StopwatchFragment stopwatchfragment) {
        owner = stopwatchfragment;
    }

    public void run() {
        owner.ring15.animate().setDuration(200L).setInterpolator(new DecelerateInterpolator()).alpha(0.0F);
        owner.lighterSwitcher.animate().setDuration(200L).setInterpolator(new DecelerateInterpolator()).alpha(0.0F);
    }
}
