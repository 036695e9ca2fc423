/*
 * Fades the ruler and gap view in over 450 ms. With the service connected, a non-idle timer passes
 * 0 and the ruler time plus 300 to animateTo, while an idle one snaps back to its end.
 */
package com.mitara.clock.alarm;

import android.view.animation.DecelerateInterpolator;

class ShowRulerRunnable implements Runnable {
    final TimerFragment fragment;
    ShowRulerRunnable(TimerFragment frag) { fragment = frag; }
    @Override
    public void run() {
        fragment.ruler.animate().setDuration(450).setInterpolator(new DecelerateInterpolator()).alpha(1);
        fragment.showView(fragment.gapView, 450);
        if (fragment.serviceReady) {
            if (fragment.timerState != 0) {
                fragment.ruler.animateTo(0, fragment.ruler.getTime() + 300, 400, new DecelerateInterpolator());
            } else {
                fragment.ruler.snapBackToEnd();
            }
        }
    }
}
