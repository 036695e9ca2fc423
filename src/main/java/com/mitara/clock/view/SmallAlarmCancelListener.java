/*
 * Dialog cancel listener that passes true to AlarmStore.enableAlarm for the alarm's id and then
 * dismisses the group's repeat dialog; repeatDialog must be set by then.
 */
package com.mitara.clock.view;

import android.content.DialogInterface;

import com.mitara.clock.AlarmStore;

class SmallAlarmCancelListener implements DialogInterface.OnCancelListener {
    final SmallAlarmClockViewGroup viewGroup;

    SmallAlarmCancelListener(SmallAlarmClockViewGroup smallAlarmClockViewGroup) {
        this.viewGroup = smallAlarmClockViewGroup;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AlarmStore.enableAlarm(this.viewGroup.getContext(), this.viewGroup.alarm.id, true);
        this.viewGroup.repeatDialog.dismiss();
    }
}
