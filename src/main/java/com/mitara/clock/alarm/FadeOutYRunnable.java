/*
 * Fades only ring60 to transparent over 200 ms with deceleration, the same timing FadeOutRunnable
 * uses for its two views.
 */
package com.mitara.clock.alarm;

import android.view.animation.DecelerateInterpolator;

class FadeOutYRunnable
implements Runnable {
    final StopwatchFragment owner;

    FadeOutYRunnable(StopwatchFragment stopwatchfragment) {
        owner = stopwatchfragment;
    }

    public void run() {
        owner.ring60.animate().setDuration(200L).setInterpolator(new DecelerateInterpolator()).alpha(0.0F);
    }
}
