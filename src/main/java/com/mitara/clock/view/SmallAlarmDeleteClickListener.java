/*
 * Click listener that passes the alarm's id and the long offset captured at construction to
 * AlarmStore.updateAlarm. It then asks AlarmStore to refresh alarms, in that order.
 */
package com.mitara.clock.view;

import android.view.View;

import com.mitara.clock.AlarmStore;

class SmallAlarmDeleteClickListener implements View.OnClickListener {
    final SmallAlarmClockViewGroup viewGroup;
    final long rawOffset;

    SmallAlarmDeleteClickListener(SmallAlarmClockViewGroup smallAlarmClockViewGroup, long j) {
        this.viewGroup = smallAlarmClockViewGroup;
        this.rawOffset = j;
    }

    @Override
    public void onClick(View view) {
        AlarmStore.updateAlarm(this.viewGroup.getContext(), this.viewGroup.alarm.id, this.rawOffset);
        AlarmStore.refreshAlarms(this.viewGroup.getContext());
    }
}
