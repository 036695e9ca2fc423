/*
 * Runnable that counts stored alarms through the activity's content resolver and asks AlarmStore
 * to create a default alarm only when the count is zero.
 */
package com.mitara.clock.activity;

import com.mitara.clock.AlarmStore;

class CreateDefaultAlarmTask implements Runnable {
    final ClockActivity owner;

    CreateDefaultAlarmTask(ClockActivity activity) {
        owner = activity;
    }

    @Override
    public void run() {
        if (AlarmStore.getAlarmCount(owner.getContentResolver()) == 0) {
            AlarmStore.createDefaultAlarm(owner);
        }
    }
}
