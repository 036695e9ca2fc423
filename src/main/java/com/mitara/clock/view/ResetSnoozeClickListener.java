/*
 * Click listener that sets the bound alarm's snoozeTime to 0 on the in-memory object only; nothing
 * here writes it to AlarmStore.
 */
package com.mitara.clock.view;

import android.view.View;

class ResetSnoozeClickListener implements View.OnClickListener {
    final AlarmClockViewGroup group;

    ResetSnoozeClickListener(AlarmClockViewGroup group) {
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        group.alarm.snoozeTime = 0;
    }
}
