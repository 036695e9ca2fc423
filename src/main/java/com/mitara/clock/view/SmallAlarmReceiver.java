/*
 * Broadcast receiver that, for any intent it gets, posts a SmallAlarmRefreshRunnable to the
 * group's shared handler instead of refreshing inside onReceive.
 */
package com.mitara.clock.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SmallAlarmReceiver extends BroadcastReceiver {
    final SmallAlarmClockViewGroup viewGroup;

    SmallAlarmReceiver(SmallAlarmClockViewGroup smallAlarmClockViewGroup) {
        this.viewGroup = smallAlarmClockViewGroup;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SmallAlarmClockViewGroup.handler.post(new SmallAlarmRefreshRunnable(this));
    }
}
