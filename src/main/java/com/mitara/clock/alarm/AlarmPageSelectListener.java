/*
 * Switches the alarm fragment into pager mode at a chosen alarm. It creates the pager on first
 * need and defers the refresh with a post to the pager's queue.
 */
package com.mitara.clock.alarm;

import com.mitara.clock.ClickThrottle;
import com.mitara.clock.view.PositionCallback;

/**
 * Opens the alarm pager on the picked alarm while in list mode, ignoring quick repeat taps.
 */
class AlarmPageSelectListener implements PositionCallback {
    final AlarmFragment fragment;

    AlarmPageSelectListener(AlarmFragment alarmFragment) {
        this.fragment = alarmFragment;
    }

    @Override
    public void onPositionChanged(int position) {
        if (this.fragment.viewMode == ViewMode.LIST_VIEW && !ClickThrottle.isWithinLongInterval()) {
            // The pager may not exist yet, so it is inflated before it is used.
            if (this.fragment.alarmViewPager == null) {
                this.fragment.inflatePager();
            }
            // The mode is set before the page is chosen, and the posted AlarmPageSwitchRunnable
            // calls onDataChanged once the pager's queue reaches it.
            this.fragment.viewMode = ViewMode.VIEW_PAGER;
            this.fragment.alarmViewPager.setCurByAlarmId(position);
            this.fragment.alarmViewPager.post(new AlarmPageSwitchRunnable(this));
        }
    }
}
