/*
 * Marks tab 1 as selected on the alarm fragment's tab view directly, without switching pages.
 */
package com.mitara.clock.alarm;

class AlarmSetSelectRunnable implements Runnable {
    final AlarmFragment fragment;

    AlarmSetSelectRunnable(AlarmFragment alarmFragment) {
        this.fragment = alarmFragment;
    }

    public void run() {
        this.fragment.tabView.setSelect(1);
    }
}
