/*
 * Copies each change of a compound-button toggle into the owning AddAlarm's holiday flag, which
 * RepeatConfirmListener later copies into alarm.skipHolidays.
 */
package com.mitara.clock.activity;

import android.widget.CompoundButton;

class AlarmSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final AddAlarm owner;

    AlarmSwitchListener(AddAlarm alarm) {
        owner = alarm;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean statusIsOnOff) {
        owner.holiday = statusIsOnOff;
    }
}
