/*
 * Broadcast receiver bound to an AlarmListView. When it gets the delete action, it removes the
 * deleted alarm's id from the list's selectedIds so a removed alarm no longer counts as selected.
 */
package com.mitara.clock.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mitara.clock.Alarm;

class DeleteAlarmReceiver extends BroadcastReceiver {
    final AlarmListView list;

    DeleteAlarmReceiver(AlarmListView list) {
        this.list = list;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Other actions are ignored, as is a list whose selectedIds is null.
        if (action.equals("com.draberen.clock.deletealarm")
                && list.selectedIds != null) {
            // The extra holds the Alarm itself as a Parcelable; a missing extra yields null and
            // nothing is removed.
            Alarm alarm = intent.getParcelableExtra("delete_alarm_id");
            if (alarm != null) {
                list.selectedIds.remove(alarm.id);
            }
        }
    }
}
