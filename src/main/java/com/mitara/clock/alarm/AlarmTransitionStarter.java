/*
 * Clears the pager background and animates the pager in from the list's current transform source.
 */
package com.mitara.clock.alarm;

import java.util.Map;

class AlarmTransitionStarter implements Runnable {
    final AlarmFragment fragment;

    AlarmTransitionStarter(AlarmFragment alarmFragment) {
        this.fragment = alarmFragment;
    }

    public void run() {
        // The background is removed for the animation, and AlarmTransitionListener.onEnd puts it
        // back.
        this.fragment.alarmViewPager.setBackgroundDrawable(null);
        Map source = this.fragment.alarmListView.getTransformSource();
        AlarmFragment.log("transform");
        this.fragment.alarmViewPager.transformIn(source, new AlarmTransitionListener(this));
    }
}
