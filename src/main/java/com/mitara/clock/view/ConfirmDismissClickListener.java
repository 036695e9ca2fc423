package com.mitara.clock.view;

import android.view.View;

import com.mitara.clock.AlarmStore;

/**
 * Cancel button of the dialog shown when a repeating alarm is turned off: turns the bound alarm
 * back on, as cancelling the dialog does, then closes the dialog.
 */
class ConfirmDismissClickListener implements View.OnClickListener {
    final AlarmClockViewGroup group;

    ConfirmDismissClickListener(AlarmClockViewGroup group) {
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        AlarmStore.enableAlarm(group.getContext(), group.alarm.id,
                true);
        // The dialog closes after the alarm is stored.
        group.alarmDialog.dismiss();
    }
}
