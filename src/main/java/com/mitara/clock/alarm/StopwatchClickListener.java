/*
 * On click, stops the stopwatch loop when the owner is in state 1, then calls openMoreInfo on the
 * activity. The owner's activity must be a ClockActivity for the cast to succeed.
 */
package com.mitara.clock.alarm;

import android.view.View;

import com.mitara.clock.ClockApp;
import com.mitara.clock.activity.ClockActivity;

class StopwatchClickListener implements View.OnClickListener {
    final StopwatchFragment owner;

    StopwatchClickListener(StopwatchFragment stopwatchfragment) {
        owner = stopwatchfragment;
    }

    public void onClick(View view) {
        if(owner.state == 1)
            ClockApp.getInstance().getWorkExecutor().stopStopwatchLoop();
        ((ClockActivity)owner.getActivity()).openMoreInfo();
    }
}
