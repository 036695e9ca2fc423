/*
 * Plays the world clock screen's entry. It focuses the pager when clocks exist and the empty view
 * otherwise, fades the header controls to full opacity over 300 ms, and keeps the root view
 * disabled for one second.
 */
package com.mitara.clock.alarm;

import android.view.animation.DecelerateInterpolator;

class ShowAnimRunnable implements Runnable {
    final WorldClockFragment fragment;
    final int from;

    ShowAnimRunnable(WorldClockFragment worldClockFragment, int from) {
        this.fragment = worldClockFragment;
        this.from = from;
    }

    public void run() {
        // With zero clocks the empty view receives the stored from value, whereas the pager always
        // starts at index 0.
        if (this.fragment.getClockCount() > 0) {
            this.fragment.viewPager.onFocusGet(0);
        } else {
            this.fragment.nullClockView.onFocusGet(this.from);
        }
        this.fragment.titleView.animate().setDuration(300).setInterpolator(new DecelerateInterpolator()).alpha(1.0f);
        this.fragment.addButton.animate().setDuration(300).setInterpolator(new DecelerateInterpolator()).alpha(1.0f);
        this.fragment.indicateView.animate().setDuration(300).setInterpolator(new DecelerateInterpolator()).alpha(1.0f);
        this.fragment.aboutButton.animate().setDuration(300).setInterpolator(new DecelerateInterpolator()).alpha(1.0f);
        // The root stays disabled during the fade; ShowAnimEnableRunnable re-enables it 1000 ms
        // later, after the 300 ms animations have ended.
        this.fragment.rootView.setEnabled(false);
        this.fragment.titleView.animate().setDuration(300).setInterpolator(new DecelerateInterpolator()).alpha(1.0f);
        this.fragment.addButton.animate().setDuration(300).setInterpolator(new DecelerateInterpolator()).alpha(1.0f);
        this.fragment.indicateView.animate().setDuration(300).setInterpolator(new DecelerateInterpolator()).alpha(1.0f);
        this.fragment.handler.postDelayed(new ShowAnimEnableRunnable(this), 1000);
    }
}
