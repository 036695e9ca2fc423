/*
 * Runnable that refreshes the clock image's time first, so the following refreshViews works from
 * the updated time.
 */
package com.mitara.clock.view;

class SmallAlarmUpdateRunnable implements Runnable {
    final SmallAlarmClockViewGroup viewGroup;

    SmallAlarmUpdateRunnable(SmallAlarmClockViewGroup smallAlarmClockViewGroup) {
        this.viewGroup = smallAlarmClockViewGroup;
    }

    @Override
    public void run() {
        this.viewGroup.clockImage.refreshTime();
        this.viewGroup.refreshViews();
    }
}
