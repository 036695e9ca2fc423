/*
 * Runnable that calls refreshViews on its view group whenever a handler runs it.
 */
package com.mitara.clock.view;

class SmallAlarmRedrawRunnable implements Runnable {
    final SmallAlarmClockViewGroup viewGroup;

    SmallAlarmRedrawRunnable(SmallAlarmClockViewGroup smallAlarmClockViewGroup) {
        this.viewGroup = smallAlarmClockViewGroup;
    }

    @Override
    public void run() {
        this.viewGroup.refreshViews();
    }
}
