/*
 * Switches the alarm fragment's mode to list, then has it redraw through onDataUpdated.
 */
package com.mitara.clock.alarm;

import com.mitara.clock.ClickThrottle;
import com.mitara.clock.EventTracker;

/**
 * Returns from the alarm pager to the list, ignoring quick repeat taps.
 */
class AlarmListRestoreRunnable implements Runnable {
    final AlarmFragment fragment;

    AlarmListRestoreRunnable(AlarmFragment alarmFragment) {
        this.fragment = alarmFragment;
    }

    public void run() {
        // Acts only from pager mode and outside the long throttle interval; in every other case
        // the call does nothing.
        if (this.fragment.viewMode == ViewMode.VIEW_PAGER && !ClickThrottle.isWithinLongInterval()) {
            EventTracker.trackViewSwitch();
            this.fragment.viewMode = ViewMode.LIST_VIEW;
            this.fragment.onDataUpdated(null, null);
        }
    }
}
