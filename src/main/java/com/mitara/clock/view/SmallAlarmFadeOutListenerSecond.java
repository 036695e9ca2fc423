/*
 * Animator listener that makes the group's arrowView INVISIBLE when its animation ends; the view
 * keeps its layout space, so its neighbours stay put.
 */
package com.mitara.clock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SmallAlarmFadeOutListenerSecond extends AnimatorListenerAdapter {
    final SmallAlarmClockViewGroup viewGroup;

    SmallAlarmFadeOutListenerSecond(SmallAlarmClockViewGroup smallAlarmClockViewGroup) {
        this.viewGroup = smallAlarmClockViewGroup;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.viewGroup.arrowView.setVisibility(View.INVISIBLE);
    }
}
