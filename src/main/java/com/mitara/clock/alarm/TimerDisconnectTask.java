/*
 * Posted by TimerServiceConnection when the service disconnects while the fragment has a timer; it
 * resets that timer on the main thread.
 */
package com.mitara.clock.alarm;

class TimerDisconnectTask implements Runnable {
    final TimerServiceConnection connection;

    TimerDisconnectTask(TimerServiceConnection servicesConnection) {
        connection = servicesConnection;
    }

    @Override
    public void run() {
        connection.timerFragment.resetTimer();
    }
}
