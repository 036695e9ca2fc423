/*
 * End action of the hide animation's background fade: it resumes SecondTimer and reports
 * onEnd(true) to the hide animation's callback when one was given.
 */
package com.mitara.clock.view;

import com.mitara.clock.SecondTimer;

class HideEndRunnable implements Runnable {

    final HideAnimationRunnable hideAnimation;

    HideEndRunnable(final HideAnimationRunnable hideAnimation) {
        this.hideAnimation = hideAnimation;
    }

    @Override
    public void run() {
        SecondTimer.setPaused(false);
        if (hideAnimation.callback != null) {
            hideAnimation.callback.onEnd(true);
        }
    }
}
