/*
 * Marks tab 1 as selected on the fragment's tab view, after AlarmSelectRunnable's page switch.
 */
package com.mitara.clock.alarm;

class AlarmSelectPostRunnable implements Runnable {
    final AlarmSelectRunnable runnable;

    AlarmSelectPostRunnable(AlarmSelectRunnable alarmSelectRunnable) {
        this.runnable = alarmSelectRunnable;
    }

    public void run() {
        this.runnable.fragment.tabView.setSelect(1);
    }
}
