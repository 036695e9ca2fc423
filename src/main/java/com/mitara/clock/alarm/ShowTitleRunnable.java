/*
 * Slides the top middle button up 36 pixels while fading it in over 400 ms, with an overshoot
 * interpolator that carries it briefly past its final place.
 */
package com.mitara.clock.alarm;

import android.view.animation.OvershootInterpolator;

class ShowTitleRunnable
implements Runnable {
    final StopwatchFragment owner;

    ShowTitleRunnable(StopwatchFragment stopwatchfragment) {
        owner = stopwatchfragment;
    }

    public void run() {
        owner.topMidButton.animate().setDuration(400L).setInterpolator(new OvershootInterpolator()).translationY(-36F).alpha(1.0F);
    }
}
