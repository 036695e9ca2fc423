/*
 * Click listener that passes the group's bound alarm id and a second id, fixed when the listener
 * was built, to AlarmStore.updateAlarm, then refreshes alarms from the store.
 */
package com.mitara.clock.view;

import android.view.View;

import com.mitara.clock.AlarmStore;

class EditAlarmClickListener implements View.OnClickListener {
    final AlarmClockViewGroup group;
    final long alarmId;

    EditAlarmClickListener(AlarmClockViewGroup group, long alarmId) {
        this.group = group;
        this.alarmId = alarmId;
    }

    @Override
    public void onClick(View v) {
        AlarmStore.updateAlarm(group.getContext(), group.alarm.id,
                alarmId);
        // The refresh follows the update so the reloaded alarms include the change.
        AlarmStore.refreshAlarms(group.getContext());
    }
}
