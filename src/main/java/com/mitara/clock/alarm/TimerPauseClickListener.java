/*
 * Passes a click to onCancelClick(-1) only when the timer state is not 0 and the ruler is idle.
 * Clicks in state 0 or while the ruler moves are dropped.
 */
package com.mitara.clock.alarm;

import android.view.View;

class TimerPauseClickListener implements View.OnClickListener {
    final TimerFragment timerFragment;

    TimerPauseClickListener(TimerFragment fragment) {
        timerFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (timerFragment.timerState != 0 && timerFragment.rulerIdle) {
            timerFragment.onCancelClick(-1);
        }
    }
}
