/*
 * Click listener that only resets the alarm's reopenTime to 0; it neither calls AlarmStore nor
 * dismisses a dialog.
 */
package com.mitara.clock.view;

import android.view.View;

class SmallAlarmResetClickListener implements View.OnClickListener {
    final SmallAlarmClockViewGroup viewGroup;

    SmallAlarmResetClickListener(SmallAlarmClockViewGroup smallAlarmClockViewGroup) {
        this.viewGroup = smallAlarmClockViewGroup;
    }

    @Override
    public void onClick(View view) {
        this.viewGroup.alarm.reopenTime = 0;
    }
}
