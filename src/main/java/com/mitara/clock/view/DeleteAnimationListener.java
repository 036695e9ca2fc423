/*
 * Listener for a row's delete animation. When the animation ends, it tags the row true so
 * AlarmListAdapter builds a new row instead of recycling it, deletes the alarm from AlarmStore,
 * and schedules ResetBusyFlagTask to clear the list's deleting flag 25 ms later.
 */
package com.mitara.clock.view;

import android.view.animation.Animation;

import com.mitara.clock.ClickThrottle;
import com.mitara.clock.AlarmStore;

class DeleteAnimationListener implements Animation.AnimationListener {
    final AlarmListView list;
    final SmallAlarmClockViewGroup item;

    DeleteAnimationListener(AlarmListView list, SmallAlarmClockViewGroup item) {
        this.list = list;
        this.item = item;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if(ClickThrottle.isWithinShortInterval()){
            return;
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The tag has to be set before the store changes, in case the adapter rebinds rows right
        // away.
        item.setTag(true);
        AlarmStore.deleteAlarm(list.getContext(), item.getAlarm().id);
        // The deleting flag stays set for 25 ms after the store delete.
        list.postDelayed(new ResetBusyFlagTask(this), 25);
        if(ClickThrottle.isWithinShortInterval()){
            return;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
