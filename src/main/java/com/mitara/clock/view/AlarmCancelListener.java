/*
 * Handles cancelling a dialog by re-enabling the view group's current alarm in AlarmStore by its
 * id, then dismissing that group's alarm dialog.
 */
package com.mitara.clock.view;

import android.content.DialogInterface;

import com.mitara.clock.AlarmStore;

class AlarmCancelListener implements DialogInterface.OnCancelListener {
    final AlarmClockViewGroup viewGroup;

    AlarmCancelListener(AlarmClockViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AlarmStore.enableAlarm(viewGroup.getContext(), viewGroup.alarm.id, true);
        viewGroup.alarmDialog.dismiss();
    }
}
