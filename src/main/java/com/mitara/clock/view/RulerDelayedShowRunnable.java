/*
 * Runnable posted after the ruler's frame-animation delay. It makes the ruler visible again and
 * hides animView, undoing the swap made when the scroll animation ended.
 */
package com.mitara.clock.view;

import android.view.View;

class RulerDelayedShowRunnable implements Runnable {
    final RulerAnimationEndListener endListener;

    RulerDelayedShowRunnable(RulerAnimationEndListener rulerAnimationEndListener) {
        this.endListener = rulerAnimationEndListener;
    }

    @Override
    public void run() {
        this.endListener.rulerView.setVisibility(View.VISIBLE);
        this.endListener.rulerView.animView.setVisibility(View.INVISIBLE);
    }
}
