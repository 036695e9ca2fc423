/*
 * Runnable posted by RulerAnimationEndListener after its delay. It calls the work executor's
 * playRulerRing with the scale chosen for the displayed minutes.
 */
package com.mitara.clock.view;

import com.mitara.clock.ClockApp;

class RulerDelayedHideRunnable implements Runnable {
    final RulerAnimationEndListener endListener;

    RulerDelayedHideRunnable(RulerAnimationEndListener rulerAnimationEndListener) {
        this.endListener = rulerAnimationEndListener;
    }

    @Override
    public void run() {
        ClockApp.getInstance().getWorkExecutor().playRulerRing(this.endListener.rulerView.scale);
    }
}
