/*
 * Chains the icon's scale animation. When the first leg starts, the icon is disabled. When it
 * ends, the icon scales back to 1 over 200 ms with the owner's animatorListener attached.
 */
package com.mitara.clock.alarm;

import android.animation.Animator;
import android.view.animation.DecelerateInterpolator;

class ScaleAnimatorListener implements android.animation.Animator.AnimatorListener {
    final StopwatchFragment owner;

    ScaleAnimatorListener(StopwatchFragment s) {
        owner = s;
    }

    public void onAnimationCancel(Animator animator) {
    }

    public void onAnimationEnd(Animator animator) {
        // setListener replaces this listener on the icon's animator, so the return leg reports to
        // animatorListener and does not start another return.
        owner.stopwatchIcon.animate().setDuration(200L).setInterpolator(new DecelerateInterpolator(1.5F)).scaleX(1F).scaleY(1F).setListener(owner.animatorListener);
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationStart(Animator animator) {
        owner.iconEnabled = false;
    }
}
