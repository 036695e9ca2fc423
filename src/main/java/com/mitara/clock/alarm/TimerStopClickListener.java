/*
 * On click, stops the timer loop if the state is 1. In every state it then asks the hosting
 * ClockActivity to open its more-info screen, which needs the host to be a ClockActivity.
 */
package com.mitara.clock.alarm;

import android.view.View;

import com.mitara.clock.ClockApp;
import com.mitara.clock.activity.ClockActivity;

class TimerStopClickListener implements View.OnClickListener {
    final TimerFragment timerFragment;

    TimerStopClickListener(TimerFragment fragment) {
        timerFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (timerFragment.timerState == 1) {
            ClockApp.getInstance().getWorkExecutor().stopTimerLoop();
        }
        ((ClockActivity) timerFragment.getActivity()).openMoreInfo();
    }
}
