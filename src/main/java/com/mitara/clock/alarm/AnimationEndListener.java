/*
 * Re-enables the owner's icon when an icon animation ends. If a release has already asked for the
 * icon to animate out, it calls animateIconOut and clears lighterReady, so the extra call happens
 * once per request.
 */
package com.mitara.clock.alarm;

import android.animation.Animator;

class AnimationEndListener implements android.animation.Animator.AnimatorListener {
    final StopwatchFragment owner;

    AnimationEndListener(StopwatchFragment s) {
        owner = s;
    }

    public void onAnimationCancel(Animator animator) {
    }

    public void onAnimationEnd(Animator animator) {
        owner.iconEnabled = true;
        if(owner.lighterReady) {
            owner.animateIconOut();
            owner.lighterReady = false;
        }
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationStart(Animator animator) {
    }
}
