/*
 * Runs on the main thread after the timer service binds, posted by
 * TimerServiceConnection.onServiceConnected once timerService is set. It reads stored data and
 * asks the service to restore timers. If a timer is active, it rebuilds the UI from the data and
 * restarts the drawing runner when the timer is running; otherwise it sets timer state 0 and
 * resets.
 */
package com.mitara.clock.alarm;

import android.os.RemoteException;

class TimerConnectTask implements Runnable {
    final TimerServiceConnection connection;

    TimerConnectTask(TimerServiceConnection servicesConnection) {
        connection = servicesConnection;
    }

    @Override
    public void run() {
        connection.timerFragment.debugLog("onServiceConnected.....TimerFragment.run().......");
        connection.timerFragment.readData();
        try {
            // A RemoteException from the restore is caught so the active or reset branch below
            // still runs.
            connection.timerFragment.timerService.restoreTimers(1);
        } catch (RemoteException e) {
        }
        if (connection.timerFragment.isTimerActive()) {
            try {
                connection.timerFragment.initUiByData();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (connection.timerFragment.isTimerRunning()) {
                // The runner is resumed first and then posted once to the main handler, only for a
                // running timer; an active but stopped timer gets its UI rebuilt without drawing.
                connection.timerFragment.drawingRunner.resume();
                TimerFragment.mainHandler.post(connection.timerFragment.drawingRunner);
            }
        } else {
            // The state is cleared to 0 before resetTimer runs, so the reset sees the idle state.
            connection.timerFragment.timerState = 0;
            connection.timerFragment.resetTimer();
        }
    }
}
