/*
 * Animator listener that makes the group's checkBox INVISIBLE when the animation ends, so the box
 * keeps its space and the layout does not shift.
 */
package com.mitara.clock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SmallAlarmFadeOutListenerAlt extends AnimatorListenerAdapter {
    final SmallAlarmClockViewGroup viewGroup;

    SmallAlarmFadeOutListenerAlt(SmallAlarmClockViewGroup smallAlarmClockViewGroup) {
        this.viewGroup = smallAlarmClockViewGroup;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.viewGroup.checkBox.setVisibility(View.INVISIBLE);
    }
}
