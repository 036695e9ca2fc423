/*
 * Copies each picker change into the alarm's hour and minutes, then recomputes the remaining-time
 * display, so the alarm holds the shown time after every change.
 */
package com.mitara.clock.activity;

import com.mitara.clock.view.SmartisanTimePicker;
import com.mitara.clock.view.OnTimePickerChangedListener;

class TimePickerListener implements OnTimePickerChangedListener {
    final AddAlarm owner;

    TimePickerListener(AddAlarm alarm) {
        owner = alarm;
    }

    @Override
    public void onTimeChanged(SmartisanTimePicker view, int hourOfDay, int minute) {
        owner.alarm.hour = hourOfDay;
        owner.alarm.minutes = minute;
        owner.updateLeftTime();
    }
}
