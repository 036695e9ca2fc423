/*
 * Runs from the pager's message queue after a list-to-pager switch. It records the switch, then
 * has the fragment refresh through onDataChanged.
 */
package com.mitara.clock.alarm;

import com.mitara.clock.EventTracker;

class AlarmPageSwitchRunnable implements Runnable {
    final AlarmPageSelectListener listener;

    AlarmPageSwitchRunnable(AlarmPageSelectListener alarmPageSelectListener) {
        this.listener = alarmPageSelectListener;
    }

    public void run() {
        EventTracker.trackViewSwitch();
        this.listener.fragment.onDataChanged(null, null);
    }
}
