/*
 * Runnable that moves the ClockActivity to the alarm page and selects one alarm there. It first
 * tells the page at index that it lost focus, then sets the alarm on the alarm fragment and
 * signals that page it gained focus.
 */
package com.mitara.clock.activity;

import com.mitara.clock.Alarm;
import com.mitara.clock.alarm.AlarmFragment;

class EnableAlarmTask implements Runnable {
    final Alarm alarm;
    final int index;
    final ClockActivity activity;

    EnableAlarmTask(ClockActivity activity, int index, Alarm alarm) {
        this.activity = activity;
        this.index = index;
        this.alarm = alarm;
    }

    @Override
    public void run() {
        // The range check only guards the focus-lost call; the alarm-tab steps below run whatever
        // index holds.
        if (index >= 0 && index < activity.pages.length) {
            // Only a built page that is not the current one is notified, so the visible page is
            // left alone.
            if (activity.pages[index] != null && activity.currentPage != index) {
                activity.pages[index].onPageFocusLost(7);
            }
        }

        ((AlarmFragment) activity.pages[ClockActivity.ALARM_TAB]).setCurrentAlarm(alarm.id, true);
        activity.pages[ClockActivity.ALARM_TAB].onPageFocusGained(1);
    }
}
