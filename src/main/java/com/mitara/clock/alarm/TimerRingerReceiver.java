/*
 * Reacts to ringer-mode changes and to the user unlocking the device. A switch to normal ringer
 * mode schedules message 1 on the fragment's uiHandler 500 ms later, but only in timer state 1,
 * with the loop not playing, the activity on page 3 and the fragment active. Any other ringer mode
 * stops the timer loop. USER_PRESENT schedules the same message when the fragment is active and in
 * state 1.
 */
package com.mitara.clock.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.mitara.clock.ClockApp;
import com.mitara.clock.activity.ClockActivity;

class TimerRingerReceiver extends BroadcastReceiver {
    final TimerFragment timerFragment;

    TimerRingerReceiver(TimerFragment fragment) {
        timerFragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.media.RINGER_MODE_CHANGED")) {
            int ringerMode = intent.getIntExtra("android.media.EXTRA_RINGER_MODE", -1);
            // A broadcast with no ringer-mode extra is ignored. That is safe to return from,
            // because the USER_PRESENT check below cannot match this action.
            if (ringerMode == -1) {
                return;
            }
            // The cast requires the hosting activity to be a ClockActivity; any other host throws
            // ClassCastException here.
            if (ringerMode == AudioManager.RINGER_MODE_NORMAL && timerFragment.timerState == 1 && !ClockApp.getInstance().getWorkExecutor().isTimerLooping() && ((ClockActivity) timerFragment.getActivity()).getCurrentPage() == 3) {
                if (timerFragment.isActive()) {
                    timerFragment.uiHandler.sendEmptyMessageDelayed(1, 500L);
                }
            } else if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
                ClockApp.getInstance().getWorkExecutor().stopTimerLoop();
            }
        }
        if (intent.getAction().equals("android.intent.action.USER_PRESENT") && timerFragment.timerState == 1 && timerFragment.isActive()) {
            timerFragment.uiHandler.sendEmptyMessageDelayed(1, 500L);
        }
    }
}
