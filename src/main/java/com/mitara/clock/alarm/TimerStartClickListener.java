/*
 * Passes a click to onPlayClick only when the timer state is not 0 and the ruler is idle. Clicks
 * in state 0 or while the ruler moves do nothing.
 */
package com.mitara.clock.alarm;

import android.view.View;

class TimerStartClickListener implements View.OnClickListener {
    final TimerFragment timerFragment;

    TimerStartClickListener(TimerFragment fragment) {
        timerFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (timerFragment.timerState != 0 && timerFragment.rulerIdle) {
            timerFragment.onPlayClick();
        }
    }
}
