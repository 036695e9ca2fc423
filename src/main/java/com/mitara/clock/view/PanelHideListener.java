/*
 * Keeps a panel's views consistent around a hide animation. SecondTimer is paused when the
 * animation starts and resumed whether it ends or is cancelled. Both of those paths make the click
 * mask clickable again and hide the hint and the mask. Only a normal end swaps the views, and only
 * when both shownView and hiddenView are set: shownView becomes opaque and visible, and hiddenView
 * goes.
 */
package com.mitara.clock.view;

import android.animation.Animator;
import android.view.View;

import com.mitara.clock.SecondTimer;

class PanelHideListener implements Animator.AnimatorListener {
    final HidePanelTask host;

    PanelHideListener(final HidePanelTask host) {
        this.host = host;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        host.panel.clickMask.setClickable(true);
        SecondTimer.setPaused(false);
        host.panel.hintView.setVisibility(View.GONE);
        host.panel.clickMask.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        host.panel.clickMask.setClickable(true);
        SecondTimer.setPaused(false);
        host.panel.hintView.setVisibility(View.GONE);
        host.panel.clickMask.setVisibility(View.GONE);
        if (host.panel.shownView != null && host.panel.hiddenView != null) {
            host.panel.shownView.setAlpha(1);
            host.panel.shownView.setVisibility(View.VISIBLE);
            host.panel.hiddenView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        SecondTimer.setPaused(true);
    }
}
