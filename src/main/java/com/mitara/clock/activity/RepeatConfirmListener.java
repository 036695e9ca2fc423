/*
 * Confirm handler for the repeat dialog: copies the checked rows into repeatDays, stores the
 * holiday switch on the alarm, then refreshes the repeat text and remaining time.
 */
package com.mitara.clock.activity;

import android.content.DialogInterface;

class RepeatConfirmListener implements DialogInterface.OnClickListener {
    final AddAlarm owner;

    RepeatConfirmListener(AddAlarm alarm) {
        owner = alarm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // count-1 leaves out the final row; with eight rows, days 0 to 6 are set.
        for (int index = 0; index < owner.repeatDialog.getListView().getCount()-1; index++) {
            owner.repeatDays.setDay(index, owner.repeatDialog.getListView().isItemChecked(index));
        }
        owner.alarm.skipHolidays = owner.holiday;
        owner.updateRepeat(owner.repeatDays);
        owner.updateLeftTime();
    }
}
