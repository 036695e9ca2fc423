/*
 * On each run, reads the timer's current value, clears its alarm through the service, then reposts
 * itself on the timer's handler one second later, so it repeats until it is removed from that
 * handler.
 */
package com.mitara.clock;

class TimerTickTask implements Runnable {
    private TimerState timer;
    TimerClockService service;

    TimerTickTask(TimerState timer) {
        this.timer = timer;
        this.service = timer.service;
    }

    @Override
    public void run() {
        long time = TimerClockService.getCurrentValue(timer);
        DurationFormatter.formatDuration(time, "%d:%02d:%02d", false);
        service.clearTimerAlarm(timer);
        timer.handler.postDelayed(this, 1000);
    }
}
