/*
 * Broadcast receiver that logs the incoming action and calls refreshAll on the world clock
 * fragment, so every action that reaches it triggers the same refresh.
 */
package com.mitara.clock.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class UpdateReceiver extends BroadcastReceiver {
    final WorldClockFragment fragment;

    UpdateReceiver(WorldClockFragment worldClockFragment) {
        this.fragment = worldClockFragment;
    }

    public void onReceive(Context context, Intent intent) {
        WorldClockFragment.log("UpdateBroadcastReceiver onReceive:" + intent.getAction());
        this.fragment.refreshAll();
    }
}
