/*
 * Moves the top left and top right buttons diagonally outward with overshoot while fading them in.
 * The right one runs 20 ms longer.
 */
package com.mitara.clock.alarm;

import android.view.animation.OvershootInterpolator;

class SpreadIconsRunnable
implements Runnable {
    final StopwatchFragment owner;

    SpreadIconsRunnable(StopwatchFragment stopwatchfragment) {
        owner = stopwatchfragment;
    }

    public void run() {
        int i;
        // State 1 pushes the left button further, -25 pixels on both axes instead of -15, so it
        // goes up and left.
        if(owner.state == 1)
            i = -25;
        else
            i = -15;
        owner.topLeftButton.animate().setDuration(430L).setInterpolator(new OvershootInterpolator()).translationX(i).translationY(i).alpha(1.0F);
        int j;
        // State 2 gives 25 for the right button, which moves right by j and up by j.
        if(owner.state == 2)
            j = 25;
        else
            j = 15;
        owner.topRightButton.animate().setDuration(450L).setInterpolator(new OvershootInterpolator()).translationX(j).translationY(-j).alpha(1.0F);
    }
}
