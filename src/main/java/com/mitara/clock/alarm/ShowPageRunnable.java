/*
 * Reveals the page. Outside state 0 it fades in the small time text over 460 ms and shows the tape
 * line. It then sets the lap list's stopwatch state and animates the list in.
 */
package com.mitara.clock.alarm;

import android.view.animation.DecelerateInterpolator;

class ShowPageRunnable
implements Runnable {
    final StopwatchFragment owner;

    ShowPageRunnable(StopwatchFragment stopwatchfragment) {
        owner = stopwatchfragment;
    }

    public void run() {
        if(owner.state != 0)
            owner.smallTimeText.animate().setDuration(460L).setInterpolator(new DecelerateInterpolator()).alpha(1.0F);
        if(owner.state != 0)
            owner.showTapeLine();

        // The flag is the inverse of the state test: state 0 passes true, any other state passes
        // false.
        if(owner.state != 0)
            owner.lapList.setStopWatchState(false);
        else
            owner.lapList.setStopWatchState(true);
        owner.lapList.animateIn(300);
        // 0x12c is 300 ms, matching the 300 passed to animateIn.
        owner.lapList.animate().setDuration(0x12cL).setInterpolator(new DecelerateInterpolator()).alpha(1.0F);
    }
}
