/*
 * End action of the show animation's background fade. It fades clock3, clock12, the weather block,
 * the button and the list back to full alpha, and re-enables the button and the list. It then
 * resumes SecondTimer and reports onEnd(true) when a callback exists.
 */
package com.mitara.clock.view;

import com.mitara.clock.SecondTimer;

class ShowEndRunnable implements Runnable {

    final ShowAnimationRunnable showAnimation;

    ShowEndRunnable(final ShowAnimationRunnable showAnimation) {
        this.showAnimation = showAnimation;
    }

    @Override
    public void run() {
        showAnimation.viewGroup.clock3.animate().alpha(1.0F);
        showAnimation.viewGroup.clock12.animate().alpha(1.0F);
        showAnimation.viewGroup.layoutWeather.animate().alpha(1.0F);
        showAnimation.viewGroup.setButton.setEnabled(true);
        showAnimation.viewGroup.setButton.animate().alpha(1.0F);
        showAnimation.viewGroup.list.setEnabled(true);
        showAnimation.viewGroup.list.animate().alpha(1.0F);
        SecondTimer.setPaused(false);
        if (showAnimation.callback != null) {
            showAnimation.callback.onEnd(true);
        }
    }

}
