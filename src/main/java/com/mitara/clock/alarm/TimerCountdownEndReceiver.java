/*
 * Waits for the fragment's end-of-countdown broadcast, then cancels the timer and disables the
 * ruler. A null intent or any other action does nothing.
 */
package com.mitara.clock.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TimerCountdownEndReceiver extends BroadcastReceiver {
    final TimerFragment timerFragment;

    TimerCountdownEndReceiver(TimerFragment fragment) {
        timerFragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "com.mitara.clock.Fragment.TimerFragment.broadcast_end_countdown".equals(intent.getAction())) {
            timerFragment.cancelTimer();
            timerFragment.ruler.setEnabled(false);
        }
    }
}
