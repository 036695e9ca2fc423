/*
 * Click listener that passes true to AlarmStore.enableAlarm for the group's alarm id and then
 * dismisses the repeat dialog, which must be non-null at this point.
 */
package com.mitara.clock.view;

import android.view.View;

import com.mitara.clock.AlarmStore;

class SmallAlarmCancelClickListener implements View.OnClickListener {
    final SmallAlarmClockViewGroup viewGroup;

    SmallAlarmCancelClickListener(SmallAlarmClockViewGroup smallAlarmClockViewGroup) {
        this.viewGroup = smallAlarmClockViewGroup;
    }

    @Override
    public void onClick(View view) {
        AlarmStore.enableAlarm(this.viewGroup.getContext(), this.viewGroup.alarm.id, true);
        this.viewGroup.repeatDialog.dismiss();
    }
}
