/*
 * Moves both alarm views to the alarm identified by the stored value, so the pager and the list
 * stay on the same item.
 */
package com.mitara.clock.alarm;

class AlarmCurrentRunnable implements Runnable {
    final AlarmFragment fragment;
    final int position;

    AlarmCurrentRunnable(AlarmFragment alarmFragment, int i) {
        this.fragment = alarmFragment;
        this.position = i;
    }

    public void run() {
        // Either view may not exist yet, so each one is updated only when it is non-null.
        if (this.fragment.alarmViewPager != null) {
            this.fragment.alarmViewPager.setCurByAlarmId(this.position);
        }
        if (this.fragment.alarmListView != null) {
            this.fragment.alarmListView.setCurByID(this.position);
        }
    }
}
