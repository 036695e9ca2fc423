package com.mitara.clock.alarm;

/**
 * Runs after a delete: leaves edit mode first, then makes the edit button clickable again.
 */
class EnableClickRunnable implements Runnable {
    final AlarmDeleteRunnable deleteRunnable;
    EnableClickRunnable(AlarmDeleteRunnable deleterun) {
        deleteRunnable = deleterun;
    }
    public void run() {
        deleteRunnable.confirm.listener.fragment.exitEditMode();
        deleteRunnable.confirm.listener.fragment.editButton.setClickable(true);
    }
}
