/*
 * Animator listener that makes the world clock group's handlerView INVISIBLE once the animation
 * ends; the view keeps its space, so the layout stays fixed.
 */
package com.mitara.clock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SmallWorldFadeListenerAlt extends AnimatorListenerAdapter {
    final SmallWorldClockViewGroup viewGroup;

    SmallWorldFadeListenerAlt(SmallWorldClockViewGroup smallWorldClockViewGroup) {
        this.viewGroup = smallWorldClockViewGroup;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.viewGroup.handlerView.setVisibility(View.INVISIBLE);
    }
}
