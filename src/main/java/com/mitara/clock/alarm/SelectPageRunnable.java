/*
 * Switches the owner's activity to the given page, then posts a task that marks tab 2 selected. A
 * page value of 2 does nothing.
 */
package com.mitara.clock.alarm;

import com.mitara.clock.activity.ClockActivity;

class SelectPageRunnable implements Runnable {
    final StopwatchFragment owner;
    final int page;

    SelectPageRunnable(StopwatchFragment stopwatchfragment, int i) {
        owner = stopwatchfragment;
        page = i;
    }

    public void run() {
        if(page != 2) {
            if(owner.getActivity() != null)
                ((ClockActivity)owner.getActivity()).switchPage(page);
            // Posting defers the tab selection to a later turn of the message loop. It is queued
            // even when the activity is null.
            StopwatchFragment.uiHandler.post(new SelectTabRunnable(this));
        } else {
            return;
        }
    }
}
