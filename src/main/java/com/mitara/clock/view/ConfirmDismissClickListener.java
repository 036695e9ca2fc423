package com.mitara.clock.view;

import android.view.View;

import com.mitara.clock.AlarmStore;

/**
 * Click handler that dismisses the bound alarm, then closes the dialog.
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
        // The dialog closes after the dismiss call returns.
        group.alarmDialog.dismiss();
    }
}
