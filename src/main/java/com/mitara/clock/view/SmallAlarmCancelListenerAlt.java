/*
 * Same steps as SmallAlarmCancelListener: on cancel it passes true to AlarmStore.enableAlarm for
 * the alarm's id, then dismisses the group's repeat dialog, which must be non-null.
 */
package com.mitara.clock.view;

import android.content.DialogInterface;

import com.mitara.clock.AlarmStore;

class SmallAlarmCancelListenerAlt implements DialogInterface.OnCancelListener {
    final SmallAlarmClockViewGroup viewGroup;

    SmallAlarmCancelListenerAlt(SmallAlarmClockViewGroup smallAlarmClockViewGroup) {
        this.viewGroup = smallAlarmClockViewGroup;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AlarmStore.enableAlarm(this.viewGroup.getContext(), this.viewGroup.alarm.id, true);
        this.viewGroup.repeatDialog.dismiss();
    }
}
