/*
 * Dialog handler that resets the working repeatDays to the alarm's stored daysOfWeek, dropping day
 * changes that were not confirmed.
 */
package com.mitara.clock.activity;

import android.content.DialogInterface;

class SetRepeatListener implements DialogInterface.OnClickListener {
    final AddAlarm owner;

    SetRepeatListener(AddAlarm alarm) {
        owner = alarm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.repeatDays.copyFrom(owner.alarm.daysOfWeek);
    }
}
