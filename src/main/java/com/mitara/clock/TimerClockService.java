/*
 * Keeps stopwatch and countdown timers as TimerState entries in a synchronized map keyed by timer
 * id. Bound clients reach it through TimerServiceBinder. Reads go through getTimer, which throws
 * RemoteException for an unknown id, and computeValue, which turns a state and a time rounded to
 * 10 ms into the value to show. Timers are restored from the "StopwatchService" and
 * "CountdownService" preference files when the map is empty, and running countdowns get an exact
 * wall-clock alarm that broadcasts END_COUNTDOWN within this app. On unbind the service stops
 * itself only if no timers remain.
 */
package com.mitara.clock;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("NewApi")
public class TimerClockService extends Service {
    /**
     * Created in onCreate as a synchronized HashMap; keys are Long ids boxed from
     * TimerState.timerId.
     */
    Map timers;

    @SuppressLint("NewApi")
    private final TimerClockServiceStub binder;
    private AlarmManager alarmManager;
    private static int idCounter = 0;
    private TelephonyManager telephonyManager;
    private Vibrator vibrator;
    NotificationManager notificationManager;
    /**
     * Held by onUnbind while it checks the map size and stops the service.
     */
    final Object stopLock;
    private final BroadcastReceiver endReceiver;
    private final Object timerLock;
    private PowerManager powerManager;

    public TimerClockService() {
        this.endReceiver = new CountdownEndReceiver(this);
        this.binder = new TimerServiceBinder(this);
        this.stopLock = new Object();
        this.timerLock = new Object();
    }

    /**
     * Uses the current time rounded to 10 ms, so returned values step in 10 ms units.
     */
    long getElapsedTime(final long timerId) throws RemoteException {
        final long roundedTime = getRoundedTime();
        return getTimerValue(timerId, roundedTime);
    }

    final long getTimerValue(final long timerId, final long currentTime) throws RemoteException {
        return computeValue(this.getTimer(timerId), currentTime);
    }

    /**
     * Each cleanup step has its own try, so one failing call does not skip the rest; the entry
     * leaves the map whether or not they succeed. The handler is cleared only when both it and a
     * callback were set.
     */
    void removeTimer(final Long id) {
        if (this.timers.containsKey(id)) {
            final TimerState timer = (TimerState)this.timers.get(id);
            try {
                if (timer.handler != null && timer.callback != null) {
                    timer.handler.removeCallbacks(timer.callback);
                    timer.handler = null;
                }
            }
            catch (Exception ex) {
            }
            try {
                if (timer != null && timer.alarm != null) {
                    timer.alarm.cancel();
                }
            }
            catch (Exception ex2) {
            }
            try {
                if (timer != null && timer.alarmId != 0) {
                    this.notificationManager.cancel(timer.alarmId);
                }
            }
            catch (Exception ex3) {
            }
            this.timers.remove(id);
        }
    }

    /**
     * Needs a stored TIMER_ID above 0; with the -1 default or 0 nothing is added and false is
     * returned. An entry with the same id is replaced.
     */
    private boolean loadTimer(final String s) {
        final boolean b = false;
        final SharedPreferences sharedPreferences = this.getSharedPreferences(s, Context.MODE_PRIVATE);
        final long long1 = sharedPreferences.getLong("TIMER_ID", -1L);
        boolean b2;
        if (long1 > 0L) {
            final TimerState timerState = new TimerState(this);
            timerState.timerId = long1;
            timerState.countdownTime = sharedPreferences.getLong("COUNTDOWN_TIME", 0L);
            timerState.type = ((s == "StopwatchService") ? TimerType.STOPWATCH : TimerType.COUNTDOWN);
            timerState.running = sharedPreferences.getBoolean("IS_RUNNING", false);
            timerState.startTime = sharedPreferences.getLong("START", 0L);
            timerState.endTime = sharedPreferences.getLong("END", 0L);
            timerState.elapsedTime = sharedPreferences.getLong("ELAPSED", 0L);
            timerState.lock = new Object();
            timerState.handler = new Handler();
            this.timers.put(timerState.timerId, timerState);
            // A paused countdown keeps no alarm, as when it was paused.
            if (timerState.running) {
                this.scheduleAlarm(timerState);
            }
            b2 = true;
        }
        else {
            b2 = b;
        }
        return b2;
    }

    public static long getRoundedTime() {
        // Truncates to a multiple of 10 ms: 1,234,567 becomes 1,234,560.
        return System.currentTimeMillis() / 10L * 10L;
    }

    static long getCurrentValue(final TimerState timerState) {
        return computeValue(timerState, getRoundedTime());
    }

    /**
     * Reads and may write the state under its own lock, and never returns below 0. A running
     * stopwatch gives elapsed plus time since start, so start 10,000, elapsed 5,000 and n 12,000
     * give 7,000; a stopped one gives elapsed alone.
     */
    static long computeValue(final TimerState timerState, final long n) {
        long max = 0L;
        synchronized (timerState.lock) {
            switch (timerState.type) {
                default: {
                    return max;
                }
                case STOPWATCH: {
                    if (timerState.running) {
                        max = Math.max(n - timerState.startTime + timerState.elapsedTime, 0L);
                        return max;
                    }
                    max = Math.max(timerState.elapsedTime, 0L);
                    return max;
                }
                case COUNTDOWN: {
                    // A countdown never ends more than an hour from now.
                    if (timerState.endTime - n > 1000L * 60 * 60) {
                        // This writes back into the state, so an endTime of n + 5,400,000 becomes
                        // n + 3,600,000 for later reads too.
                        timerState.endTime = n + 1000L * 60 * 60;
                    }
                    // Running: endTime − n, so an end 90,000 ms ahead gives 90,000, and 0 once
                    // past; not running with a start time: endTime − startTime; otherwise 0.
                    if (timerState.running) {
                        max = Math.max(timerState.endTime - n, 0L);
                        return max;
                    }
                    if (timerState.startTime != 0L) {
                        max = Math.max(timerState.endTime - timerState.startTime, 0L);
                        return max;
                    }
                    return 0;
                }
            }
        }
    }

    /**
     * Unknown ids throw RemoteException("Invalid timer") so binder callers get an error instead of
     * null.
     */
    TimerState getTimer(final Long n) throws RemoteException {
        if (!this.timers.containsKey(n)) {
            throw new RemoteException("Invalid timer");
        }
        return (TimerState)this.timers.get(n);
    }

    final void scheduleAlarm(final TimerState timerState) {
        // Only an end time at or after now gets an alarm; a countdown already past is left without
        // one.
        if (timerState.endTime >= getRoundedTime()) {
            final Intent intent = new Intent("com.draberen.clock.broadcasts.END_COUNTDOWN");
            intent.putExtra("timerId", timerState.timerId);
            intent.putExtra("timerTime", timerState.countdownTime);
            // Sent to this app only: its manifest receiver and the service's own receiver.
            intent.setPackage(getPackageName());
            // 1073741824 is PendingIntent.FLAG_ONE_SHOT; Android 12 also asks for the mutability.
            timerState.alarm = PendingIntent.getBroadcast(this, 0, intent, 1073741824 | PendingIntent.FLAG_IMMUTABLE);
            Logger.log("TimerClockService", "set alarm at:" + timerState.endTime);
            if (ClockUtils.isKitKatOrLater()) {
                // Type 0 is AlarmManager.RTC_WAKEUP, a wall-clock time that wakes the device; from
                // KitKat setExact is used so the alarm is not batched.
                this.alarmManager.setExact(0, timerState.endTime, timerState.alarm);
            }
            else {
                this.alarmManager.set(0, timerState.endTime, timerState.alarm);
            }
        }
    }

    final void clearTimerAlarm(final TimerState timerState) {
    }

    public boolean stopIfIdle() {
        // Only an empty map triggers the reload from both preference files; the result is false
        // either way.
        if (this.timers.isEmpty()) {
            Logger.log("TimerClockService", " mTimers.isEmpty");
            loadTimer("StopwatchService");
            loadTimer("CountdownService");
        }
        return false;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.timers = Collections.synchronizedMap(new HashMap<Object, Object>());
        this.notificationManager = (NotificationManager)getSystemService("notification");
        this.alarmManager = (AlarmManager)this.getSystemService("alarm");
        this.telephonyManager = (TelephonyManager)this.getSystemService("phone");
        this.vibrator = (Vibrator)this.getSystemService("vibrator");
        this.powerManager = (PowerManager)this.getSystemService("power");
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.draberen.clock.broadcasts.END_COUNTDOWN");
        // From API 33 the receiver is registered as not exported; older versions use the overload
        // without flags.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(this.endReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(this.endReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        this.unregisterReceiver(this.endReceiver);
        // Entries other than countdowns go through removeTimer; countdowns skip it, so their alarm
        // and notification are not cancelled here before the map is cleared.
        final Iterator<Long> iterator = this.timers.keySet().iterator();
        while (iterator.hasNext()) {
            try {
                final Long n = iterator.next();
                if (this.getTimer(n).type != TimerType.COUNTDOWN) {
                    this.removeTimer(n);
                }
                continue;
            }
            catch (Exception ex) {}
            break;
        }
        this.timers.clear();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int n, final int n2) {
        // Boot restoration and the out-of-bound case run on BackgroundExecutor rather than the
        // main thread; a null or other intent only gets the default return.
        if (intent != null && "com.draberen.clock.BOOT_COMPLETE".equals(intent.getAction())) {
            BackgroundExecutor.execute(new TimerRestoreRunnable(this));
        }
        if (intent != null && "com.draberen.clock.ACTION_COUNTDOWN_OUT_OF_BOUND".equals(intent.getAction())) {
            Logger.log("TimerClockService", "ACTION_COUNTDOWN_OUT_OF_BOUND");
            BackgroundExecutor.execute(new TimerOutOfBoundRunnable(this));
        }
        return super.onStartCommand(intent, n, n2);
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        synchronized (this.stopLock) {
            if (this.timers.size() == 0) {
                this.stopSelf();
            }
            return true;
        }
    }
}
