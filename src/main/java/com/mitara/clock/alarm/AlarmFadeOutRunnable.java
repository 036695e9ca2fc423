/*
 * Starts the return from the alarm pager to the list. It focuses the list on the given position,
 * takes the list's transform source and animates the pager out toward it, with
 * AlarmFadeOutListener handling the start and end of the animation.
 */
package com.mitara.clock.alarm;

import android.view.View;

import java.util.Map;

import com.mitara.clock.ViewAnimUtils;
import com.mitara.clock.model.AnimationBounds;

class AlarmFadeOutRunnable implements Runnable {
    final AlarmFragment fragment;
    final int position;

    AlarmFadeOutRunnable(AlarmFragment alarmFragment, int i) {
        this.fragment = alarmFragment;
        this.position = i;
    }

    public void run() {
        this.fragment.alarmViewPager.setBackgroundDrawable(null);
        // The returned flag is passed on as the compensate setting when the source is an
        // AnimationBounds.
        boolean trackVisible = this.fragment.alarmListView.focusPosition(this.position);
        Map source = this.fragment.alarmListView.getTransformSource();
        if (source instanceof AnimationBounds) {
            ((AnimationBounds) source).setNeedCompensate(trackVisible);
        }
        // With a non-null source, the transform and its listener carry out the rest of the switch.
        if (source != null) {
            this.fragment.alarmViewPager.transformOut(source, new AlarmFadeOutListener(this));
            return;
        }
        // No source to animate to: switch views without the transform
        ViewAnimUtils.hide(this.fragment.alarmViewPager, View.INVISIBLE);
        ViewAnimUtils.show(this.fragment.alarmListView);
        ViewAnimUtils.show(this.fragment.editButton);
    }
}
