/*
 * While the fragment is in edit mode, sets the delete button's look and enabled state from a
 * count; outside edit mode it changes nothing.
 */
package com.mitara.clock.alarm;

class AlarmEnableRunnable implements Runnable {
    final AlarmSizeListener listener;
    final int position;

    AlarmEnableRunnable(AlarmSizeListener alarmSizeListener, int i) {
        this.listener = alarmSizeListener;
        this.position = i;
    }

    public void run() {
        if (this.listener.fragment.editMode) {
            // A count of zero or less dims the button to half alpha and disables it; for example,
            // 2 gives full alpha and an enabled button.
            if (this.position <= 0) {
                this.listener.fragment.deleteButton.setAlpha(0.5f);
                this.listener.fragment.deleteButton.setEnabled(false);
                return;
            }
            this.listener.fragment.deleteButton.setAlpha(1.0f);
            this.listener.fragment.deleteButton.setEnabled(true);
        }
    }
}
