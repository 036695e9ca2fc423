/*
 * Runs through uiHandler after the service connects. It restores the fragment's saved state and
 * asks the service to restore timers. If tryStopTimer returns true the UI is rebuilt from data and
 * the ticker restarts when a timer is active; otherwise state, last lap time and laps are reset
 * and the timer released.
 */
package com.mitara.clock.alarm;

import android.os.RemoteException;

class ServiceConnectedTask implements Runnable {
    final AlarmServiceConnection connection;

    ServiceConnectedTask(AlarmServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        this.connection.fragment.restoreState();
        try {
            connection.fragment.timerService.restoreTimers(0);
        } catch (RemoteException e) { }
        if (this.connection.fragment.tryStopTimer()) {
            this.connection.fragment.initUiByData();
            if (this.connection.fragment.isTimerActive()) {
                // The ticker is resumed first, then posted so its first tick runs through
                // uiHandler.
                this.connection.fragment.ticker.resume();
                StopwatchFragment.uiHandler.post(connection.fragment.ticker);
            }
        } else {
            this.connection.fragment.state = 0;
            this.connection.fragment.lastLapTime = 0;
            this.connection.fragment.laps.clear();
            this.connection.fragment.releaseTimer();
        }
    }
}
