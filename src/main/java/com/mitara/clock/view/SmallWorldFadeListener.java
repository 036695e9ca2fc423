/*
 * Animator listener that makes the world clock group's checkBox INVISIBLE when the animation ends,
 * keeping its layout space so nothing shifts.
 */
package com.mitara.clock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SmallWorldFadeListener extends AnimatorListenerAdapter {
    final SmallWorldClockViewGroup viewGroup;

    SmallWorldFadeListener(SmallWorldClockViewGroup smallWorldClockViewGroup) {
        this.viewGroup = smallWorldClockViewGroup;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.viewGroup.checkBox.setVisibility(View.INVISIBLE);
    }
}
