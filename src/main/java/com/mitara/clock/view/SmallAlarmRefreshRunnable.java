/*
 * Runnable posted by SmallAlarmReceiver that calls refreshViews on the receiver's view group.
 */
package com.mitara.clock.view;

class SmallAlarmRefreshRunnable implements Runnable {
    final SmallAlarmReceiver receiver;

    SmallAlarmRefreshRunnable(SmallAlarmReceiver smallAlarmReceiver) {
        this.receiver = smallAlarmReceiver;
    }

    @Override
    public void run() {
        this.receiver.viewGroup.refreshViews();
    }
}
