/*
 * Reacts to ringer mode broadcasts for the stopwatch. Message 1 goes to the shared uiHandler only
 * when four things hold: the ringer is back to normal, the owner is in state 1, no stopwatch loop
 * is running and the activity shows page 2. Any mode other than normal stops the stopwatch loop.
 */
package com.mitara.clock.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.mitara.clock.ClockApp;
import com.mitara.clock.activity.ClockActivity;

class RingerModeReceiver
        extends BroadcastReceiver {
    final StopwatchFragment owner;

    RingerModeReceiver(StopwatchFragment stopwatchfragment) {
        owner = stopwatchfragment;
    }

    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("android.media.RINGER_MODE_CHANGED")) {
            int ringerMode = intent.getIntExtra("android.media.EXTRA_RINGER_MODE", -1);
            // -1 is the default for a missing extra, so an intent with no mode is ignored.
            if(ringerMode != -1) {
                if(ringerMode == AudioManager.RINGER_MODE_NORMAL && owner.state == 1 && !ClockApp.getInstance().getWorkExecutor().isStopwatchLooping() && ((ClockActivity)owner.getActivity()).getCurrentPage() == 2) {
                    StopwatchFragment.uiHandler.sendEmptyMessage(1);
                    return;
                }
                // Normal mode that failed the test above falls through and does nothing.
                if(ringerMode != AudioManager.RINGER_MODE_NORMAL)
                    ClockApp.getInstance().getWorkExecutor().stopStopwatchLoop();
            }
        }
    }
}
