/*
 * Mutable record of one timer, shared by the binder, the service and the timer's alarm and tick
 * callbacks. The binder's start, pause, set and running calls read and change running and the time
 * fields while holding lock.
 */
package com.mitara.clock;

import android.app.PendingIntent;
import android.os.Handler;

class TimerState {

    public long timerId;
    public TimerType type;
    public boolean running;
    public long startTime;
    public long endTime;
    public long elapsedTime;
    /**
     * Notification id that is cancelled when a countdown is removed; cancelNotification treats 0
     * as no notification.
     */
    public int alarmId;
    public Object lock;
    public TimerTickTask callback;
    public PendingIntent alarm;
    public Handler handler;
    public long countdownTime;

    final TimerClockService service;

    public TimerState(TimerClockService serviceRef) {
        service = serviceRef;
    }
}
