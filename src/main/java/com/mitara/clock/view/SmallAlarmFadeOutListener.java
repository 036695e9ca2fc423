/*
 * Animator listener that hides the switch button once its animation ends; INVISIBLE keeps the
 * button's layout space, so its neighbours do not move.
 */
package com.mitara.clock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SmallAlarmFadeOutListener extends AnimatorListenerAdapter {
    final SmallAlarmClockViewGroup viewGroup;

    SmallAlarmFadeOutListener(SmallAlarmClockViewGroup smallAlarmClockViewGroup) {
        this.viewGroup = smallAlarmClockViewGroup;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.viewGroup.switchButton.setVisibility(View.INVISIBLE);
    }
}
