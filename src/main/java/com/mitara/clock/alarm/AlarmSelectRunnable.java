/*
 * Switches the activity to the stored page, then posts a tab selection to the add button's queue
 * so it runs after the switch.
 */
package com.mitara.clock.alarm;

import com.mitara.clock.activity.ClockActivity;

class AlarmSelectRunnable implements Runnable {
    final AlarmFragment fragment;
    final int position;

    AlarmSelectRunnable(AlarmFragment alarmFragment, int i) {
        this.fragment = alarmFragment;
        this.position = i;
    }

    public void run() {
        // Returns without doing anything when the fragment is detached and getActivity gives null.
        if (((ClockActivity) this.fragment.getActivity()) != null) {
            ((ClockActivity) this.fragment.getActivity()).switchPage(this.position);
            this.fragment.addButton.post(new AlarmSelectPostRunnable(this));
        }
    }
}
