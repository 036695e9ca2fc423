/*
 * Releases the fragment's timer through uiHandler after the service disconnects; it is posted only
 * when the fragment still has a timer.
 */
package com.mitara.clock.alarm;

class ServiceDisconnectTask implements Runnable {
    final AlarmServiceConnection connection;

    ServiceDisconnectTask(AlarmServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        this.connection.fragment.releaseTimer();
    }
}
