/*
 * Implements the remote timer interface on top of TimerClockService, which keeps every TimerState
 * in its timers map. Clients create a timer to get an id, then set, start, read, pause and remove
 * it. Creation and removal hold the service's stopLock, and per-timer calls hold that timer's own
 * lock. Countdown timers carry a remaining time and an alarm, while stopwatch timers carry elapsed
 * time and a start point. saveTimer writes a timer into the preferences store named for its type,
 * the same store that removeTimer and CountdownEndReceiver clear.
 */
package com.mitara.clock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.RemoteException;

class TimerServiceBinder extends TimerClockServiceStub {
    final TimerClockService service;

    TimerServiceBinder(TimerClockService service) {
        this.service = service;
    }

    @Override
    public long createTimer(int type) throws RemoteException {
        // Registers a new timer and returns its id; type is a TimerType ordinal.
        synchronized (service.stopLock) {
            TimerType[] timerTypeTotalSize = TimerType.values();
            // Any value outside 0..values().length-1 is rejected; with two types, only 0 and 1
            // pass.
            if (type > timerTypeTotalSize.length - 1 || type < 0) {
                throw new RemoteException("Invalid timer type");
            }

            TimerType timerType = timerTypeTotalSize[type];

            TimerState newTimer = new TimerState(service);
            // The id is the nanosecond clock reading at creation, and it is also the key in
            // service.timers.
            newTimer.timerId = System.nanoTime();
            newTimer.type = timerType;
            newTimer.running = false;
            newTimer.startTime = 0;
            newTimer.endTime = 0;
            newTimer.countdownTime = 0;
            newTimer.elapsedTime = 0;
            newTimer.lock = new Object();
            newTimer.handler = new Handler();

            service.timers.put(newTimer.timerId, newTimer);
            Logger.log("TimerClockService", String.format("Created new %s timer with id: %d", newTimer.type, newTimer.timerId));

            return newTimer.timerId;
        }
    }

    @Override
    public void removeTimer(long timerId) throws RemoteException {
        // Clears saved state, cancels the countdown notification and removes the timer.
        synchronized (service.stopLock) {
            // An unknown id throws before anything is cleared.
            if (!service.timers.containsKey(timerId)) {
                throw new RemoteException("Invalid timer");
            }
            TimerState timer = service.getTimer(timerId);

            String serviceKey = null;
            // Both TimerType values map to a store name, so serviceKey is set before
            // getSharedPreferences runs.
            switch (timer.type) {
                case COUNTDOWN:
                    serviceKey = "CountdownService";
                    break;

                case STOPWATCH:
                    serviceKey = "StopwatchService";
                    break;

                default:
                    break;
            }

            SharedPreferences prefs = service.getSharedPreferences(serviceKey, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.commit();

            // Only a countdown has a posted notification to cancel.
            switch (timer.type) {
                case COUNTDOWN:
                    service.notificationManager.cancel(timer.alarmId);
                    break;
                default:
                    break;
            }
            service.removeTimer(timerId);
            Logger.log("TimerClockService", String.format("Remove timer with id: %d", timerId));
        }
    }

    @Override
    public void setCountdownTime(long timerId, long countdownTime) throws RemoteException {
        TimerState timer = service.getTimer(timerId);
        synchronized (timer.lock) {
            // The checks run in this order, so a stopwatch always gets the type error first.
            if (timer.type.compareTo(TimerType.COUNTDOWN) != 0) {
                throw new RemoteException("Invalid operation! Timer is not a COUNTDOWN timer.");
            }

            if (timer.running) {
                throw new RemoteException("Invalid operation! Timer is running.");
            }

            if (countdownTime <= 0) {
                throw new RemoteException("Invalid operation! CountDown time must be > 0.");
            }

            timer.countdownTime = countdownTime;
            // These times are provisional, because startTimer sets endTime again from the moment
            // it runs. Example: a clock reading of 1000 with countdownTime 60000 gives endTime
            // 61000.
            timer.startTime = TimerClockService.getRoundedTime();
            timer.endTime = TimerClockService.getRoundedTime() + timer.countdownTime;
        }
    }

    @Override
    public void startTimer(long timerId) throws RemoteException {
        TimerState timer = service.getTimer(timerId);
        synchronized (timer.lock) {
            // Starting a timer that is already running does nothing.
            if (!timer.running) {
                switch (timer.type) {
                    case COUNTDOWN:
                        if (timer.countdownTime <= 0) {
                            throw new RemoteException("Invalid operation! CountDown time must be > 0.");
                        }

                        // The end is measured from now using countdownTime, which pauseTimer
                        // replaces with computeValue's result at the pause, so a resumed countdown
                        // uses that value.
                        timer.endTime = TimerClockService.getRoundedTime() + timer.countdownTime;
                        service.scheduleAlarm(timer);
                        break;

                    case STOPWATCH:
                        // A stopwatch gets a new start point; the elapsedTime saved by pauseTimer
                        // is kept in its own field.
                        timer.startTime = TimerClockService.getRoundedTime();
                        break;

                    default:
                        break;
                }
                timer.running = true;
            }
        }
    }

    @Override
    public boolean restoreTimers(int type) {
        // Ignores the type and returns the result of stopIfIdle.
        return service.stopIfIdle();
    }

    @Override
    public void pauseTimer(long timerId) throws RemoteException {
        TimerState timer = service.getTimer(timerId);
        // Pausing a timer that is not running does nothing.
        synchronized (timer.lock) {
            if (!timer.running) {
                return;
            }
            long currentTime = TimerClockService.getRoundedTime();

            switch (timer.type) {
                case COUNTDOWN:
                    // startTimer reads this value to set the next end time.
                    timer.countdownTime = TimerClockService.computeValue(timer, currentTime);
                    try {
                        // Removes the pending tick callback and cancels the alarm PendingIntent so
                        // neither fires while paused. Failures are ignored so the pause still
                        // completes.
                        if (timer.handler != null && timer.callback != null) {
                            timer.handler.removeCallbacks(timer.callback);
                        }
                    } catch (Exception e) {
                        //Do nothing
                    }
                    try {
                        if (timer.alarm != null) {
                            timer.alarm.cancel();
                            timer.alarm = null;
                        }
                    } catch (Exception e) {
                        //Do nothing
                    }
                    timer.startTime = currentTime;
                    break;

                case STOPWATCH:
                    timer.elapsedTime = TimerClockService.computeValue(timer, currentTime);
                    break;

                default:
                    break;
            }
            timer.running = false;
        }
        Logger.log("TimerClockService", String.format("Stop timer with id: %d", timerId));
    }

    @Override
    public long getTimerValue(long timerId) throws RemoteException {
        // The clock is read once, and the service computes the value against that reading.
        long currentTime = TimerClockService.getRoundedTime();
        return service.getTimerValue(timerId, currentTime);
    }

    @Override
    public boolean isTimerRunning(long timerId) throws RemoteException {
        TimerState timer = service.getTimer(timerId);
        synchronized (timer.lock) {
            return timer.running;
        }
    }

    @Override
    public void cancelNotification(long timerId) throws RemoteException {
        TimerState timer = service.getTimer(timerId);
        // An alarmId of 0 is treated as no notification posted.
        if (timer.alarmId != 0) {
            service.notificationManager.cancel(timer.alarmId);
        }
    }

    @Override
    public void saveTimer(long timerId) throws RemoteException {
        TimerState timer = service.getTimer(timerId);

        // When getTimer yields null, the call ends without writing anything.
        if (timer == null) {
            return;
        }

        String serviceKey = null;
        switch (timer.type) {
            case COUNTDOWN:
                serviceKey = "CountdownService";
                break;

            case STOPWATCH:
                serviceKey = "StopwatchService";
                break;

            default:
                break;
        }

        SharedPreferences prefs = service.getSharedPreferences(serviceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Stores every field needed to rebuild the timer under fixed keys; commit writes
        // synchronously before it returns.
        editor.putLong("TIMER_ID", timer.timerId);
        editor.putLong("COUNTDOWN_TIME", timer.countdownTime);
        editor.putBoolean("IS_RUNNING", timer.running);
        editor.putLong("ELAPSED", timer.elapsedTime);
        editor.putLong("START", timer.startTime);
        editor.putLong("END", timer.endTime);

        editor.commit();

    }
}
