/*
 * Reacts to an alarm row's on/off switch: it clears the reopen time, saves the new state through
 * AlarmStore, updates the switch and remaining-time text, and closes any open dialog. When a
 * repeating alarm is switched off it opens the repeat dialog. Every change is recorded with
 * EventTracker.
 */
package com.mitara.clock.view;

import android.text.format.Time;
import android.widget.CompoundButton;

import com.mitara.clock.AlarmStore;
import com.mitara.clock.EventTracker;

import java.util.Calendar;

class AlarmSwitchListener implements CompoundButton.OnCheckedChangeListener {
    AlarmSwitchListener(AlarmClockViewGroup alarmClockViewGroup) {
        group = alarmClockViewGroup;
    }

    final AlarmClockViewGroup group;
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        group.alarm.reopenTime = 0L;
        group.alarm.enabled = isChecked;
        group.setSwitchChecked(isChecked);
        AlarmStore.enableAlarm(group.getContext(), group.alarm.id, isChecked);
        group.refreshLeftTime();
        // 如果dialog正在显示，则关掉
        if (null != group.alarmDialog && group.alarmDialog.isShowing()) {
            group.alarmDialog.dismiss();
        }
        if (!group.alarm.enabled && group.alarm.daysOfWeek.hasRepeat()) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());

            // Maps Calendar's Sunday=1 to Saturday=7 onto Monday=0 to Sunday=6. For example,
            // Monday 2 gives (2+5)%7=0 and Sunday 1 gives 6.
            int weekdayInt = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            Time time = new Time();
            time.setToNow();
            int curHour = time.hour;
            int curMinute = cal.get(Calendar.MINUTE);
            String reopenText = group.getReopenText();
            group.showRepeatDialog(reopenText, group.alarm.reopenTime);
        }
        EventTracker.trackSwitchAlarm();
    }
}
