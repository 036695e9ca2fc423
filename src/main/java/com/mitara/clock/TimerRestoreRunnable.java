/*
 * Calls stopIfIdle on the service, logging any exception, and then calls stopSelf in every case,
 * whatever stopIfIdle reports.
 */
package com.mitara.clock;

class TimerRestoreRunnable implements Runnable {
    final TimerClockService service;

    TimerRestoreRunnable(TimerClockService service) {
        this.service = service;
    }

    @Override
    public void run() {

        try {
            service.stopIfIdle();
        } catch (Exception e) {
            Logger.log("TimerClockService", "initTimerIfRestroed error", e);
        }

        service.stopSelf();
    }
}
