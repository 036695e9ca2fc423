package com.mitara.clock.alarm;

/**
 * Runs after a delete: reloads the alarm list first, then makes the action view clickable again.
 */
class EnableClickRunnable implements Runnable {
    final AlarmDeleteRunnable deleteRunnable;
    EnableClickRunnable(AlarmDeleteRunnable deleterun) {
        deleteRunnable = deleterun;
    }
    public void run() {
        deleteRunnable.listener.clickListener.fragment.refreshList();
        deleteRunnable.listener.clickListener.fragment.actionView.setClickable(true);
    }
}
