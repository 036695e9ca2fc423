/*
 * Deletes the selected alarms from the list view, then schedules a follow-up on the fragment's
 * handler.
 */
package com.mitara.clock.alarm;

import com.mitara.clock.EditableItem;

class AlarmDeleteRunnable implements Runnable {
    final AlarmDeleteConfirmListener confirm;

    AlarmDeleteRunnable(AlarmDeleteConfirmListener alarmDeleteConfirmListener) {
        this.confirm = alarmDeleteConfirmListener;
    }

    public void run() {
        if (this.confirm.listener.fragment.alarmListView instanceof EditableItem) {
            this.confirm.listener.fragment.alarmListView.delete(true);
        }
        // The follow-up is posted with a 100 ms delay through the handler, so it runs on the
        // handler's thread rather than this one.
        this.confirm.listener.fragment.handler.postDelayed(new EnableClickRunnable(this), 100);
    }
}
