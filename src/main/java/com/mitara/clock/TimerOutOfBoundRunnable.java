/*
 * Drops every timer the service holds, lets stopIfIdle run, and then stops the service.
 */
package com.mitara.clock;

class TimerOutOfBoundRunnable implements Runnable {

    final TimerClockService service;

    TimerOutOfBoundRunnable(TimerClockService service) {
        this.service = service;
    }

    @Override
    public void run() {

        try {
            if (!service.timers.isEmpty()) {
                service.timers.clear();
            }

            service.stopIfIdle();
        } catch (Exception e) {
            Logger.log("TimerClockService", "initTimerIfRestroed error in ACTION_COUNTDOWN_OUT_OF_BOUND", e);
        }

        // Placed after the try block, so the service stops even when clearing or stopIfIdle
        // throws.
        service.stopSelf();
    }
}
