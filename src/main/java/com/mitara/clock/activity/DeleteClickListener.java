package com.mitara.clock.activity;

import android.view.View;

import com.mitara.clock.AlarmStore;

class DeleteClickListener implements View.OnClickListener {
    final AddAlarm owner;

    DeleteClickListener(AddAlarm alarm) {
        owner = alarm;
    }

    @Override
    public void onClick(View view) {
        // If the alarm is saved, delete it; then close the screen
        if (owner.alarm.id != -1) {
            AlarmStore.deleteAlarm(owner.getBaseContext(), owner.alarm.id);
            owner.sendDeleteBroadcast();
        }
        owner.finish();
    }
}
