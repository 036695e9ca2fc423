/*
 * Tests the timer service through the binder it returns, as its pages use it. Each test gets a
 * freshly created service from setUp. It creates stopwatch or countdown timers, moves
 * Robolectric's clock with advance, and checks the timer values in milliseconds, whether each
 * timer runs, and the end alarms held by the shadow AlarmManager. The recreate test destroys the
 * service and binds a new one, so saved timers must come back from storage. The time-change test
 * sends a start command, then waits for BackgroundExecutor before reading the result.
 */
package com.mitara.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.RemoteException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Drives TimerClockService through its binder, as the stopwatch and timer pages do. The package is
 * instrumented so that its System.currentTimeMillis() follows Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: in the one the page tests share, the threads their app starts move the clock.
@Config(application = Application.class, instrumentedPackages = {"com.mitara.clock", "com.draberen.clock"})
public class TimerClockServiceTest {
    // Timer kinds as createTimer takes them; restoreTimers is also handed STOPWATCH.
    private static final int STOPWATCH = 0;
    private static final int COUNTDOWN = 1;

    private Context context;
    // Records every alarm the service sets or cancels, so tests read its type, trigger time and
    // PendingIntent.
    private ShadowAlarmManager alarms;
    // Kept so a test can destroy the service or send it a start command; bind replaces it with a
    // new service each time.
    private ServiceController<TimerClockService> controller;
    // Replaced after the service is recreated, since the old binder belongs to the destroyed
    // instance.
    private TimerClockService2 timers;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        timers = bind();
    }

    // Calls onBind directly rather than through a ServiceConnection; the cast throws
    // ClassCastException if the binder is not a TimerClockService2.
    private TimerClockService2 bind() {
        controller = Robolectric.buildService(TimerClockService.class).create();
        return (TimerClockService2) controller.get().onBind(new Intent(context, TimerClockService.class));
    }

    // The instrumented packages read this clock, so a running timer gains exactly ms:
    // advance(5000) turns 0 into 5000.
    private static void advance(long ms) {
        ShadowSystemClock.advanceBy(ms, TimeUnit.MILLISECONDS);
    }

    // Uses the service's own rounding, so expected end times match the ones it computes.
    private static long now() {
        return TimerClockService.getRoundedTime();
    }

    @Test
    public void stopwatchStartedPausedResumedAndReadBack() throws Exception {
        long id = timers.createTimer(STOPWATCH);
        assertEquals(0, timers.getTimerValue(id));
        timers.startTimer(id);
        advance(5000);
        assertTrue(timers.isTimerRunning(id));
        assertEquals(5000, timers.getTimerValue(id));

        timers.pauseTimer(id);
        advance(3000);
        assertFalse(timers.isTimerRunning(id));
        assertEquals(5000, timers.getTimerValue(id));

        timers.startTimer(id);
        advance(2000);
        assertEquals(7000, timers.getTimerValue(id));
        // A stopwatch has no end, so it never schedules an alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void countdownFallsSetsItsEndAlarmAndResetCancelsIt() throws Exception {
        long id = timers.createTimer(COUNTDOWN);
        timers.setCountdownTime(id, 60000);
        // The clock does not move before startTimer, so the service computes the same end: start
        // time plus 60000.
        long end = now() + 60000;
        timers.startTimer(id);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(end, alarm.triggerAtTime);
        // The saved intent is the broadcast the alarm will send. It is checked for action,
        // package, timer id and full countdown time.
        Intent sent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.draberen.clock.broadcasts.END_COUNTDOWN", sent.getAction());
        assertEquals(context.getPackageName(), sent.getPackage());
        assertEquals(id, sent.getLongExtra("timerId", 0));
        assertEquals(60000, sent.getLongExtra("timerTime", 0));

        advance(20000);
        // 60000 ms set, 20000 ms gone: 40000 left.
        assertEquals(40000, timers.getTimerValue(id));

        // A pause keeps what is left and drops the alarm; the next start ends that much later.
        timers.pauseTimer(id);
        assertTrue(shadowOf(alarm.operation).isCanceled());
        advance(10000);
        assertEquals(40000, timers.getTimerValue(id));
        timers.startTimer(id);
        // The 10000 ms spent paused push the end back. The new alarm is 40000 from the restart,
        // not the first end.
        assertEquals(now() + 40000, alarms.peekNextScheduledAlarm().triggerAtTime);

        // Taken before removal, since removeTimer must cancel this new PendingIntent rather than
        // the one already cancelled by the pause.
        PendingIntent endAlarm = alarms.peekNextScheduledAlarm().operation;
        timers.removeTimer(id);
        assertTrue(shadowOf(endAlarm).isCanceled());
        // Any binder call on an unknown id throws RemoteException.
        try {
            timers.getTimerValue(id);
            fail("a removed timer is gone");
        } catch (RemoteException expected) {
        }
    }

    @Test
    public void countdownEndAlarmEndsTheTimer() throws Exception {
        long id = timers.createTimer(COUNTDOWN);
        timers.setCountdownTime(id, 30000);
        timers.startTimer(id);
        // Saved, so the preferences hold a timer that the end must clear.
        timers.saveTimer(id);

        advance(30000);
        // The clock has reached the end, then the alarm's broadcast is sent by hand. Idling the
        // main looper runs its receiver.
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        // -1 is getLong's default here, so the saved id is gone or reset to -1.
        assertEquals(-1, context.getSharedPreferences("CountdownService", 0).getLong("TIMER_ID", -1));
        try {
            timers.isTimerRunning(id);
            fail("an ended countdown is dropped");
        } catch (RemoteException expected) {
        }
    }

    @Test
    public void timersAreSavedAndRestoredWhenTheServiceIsRecreated() throws Exception {
        // The stopwatch runs through 4000 + 30000 ms, plus 1000 ms after the destroy, so it must
        // read 35000 after restore.
        long stopwatch = timers.createTimer(STOPWATCH);
        timers.startTimer(stopwatch);
        advance(4000);
        long countdown = timers.createTimer(COUNTDOWN);
        timers.setCountdownTime(countdown, 90000);
        timers.startTimer(countdown);
        advance(30000);
        // Paused at 90000 - 30000 = 60000. The 1000 ms gap must not count for it.
        timers.pauseTimer(countdown);
        timers.saveTimer(stopwatch);
        timers.saveTimer(countdown);
        // Destroys only the service; the shadow AlarmManager keeps whatever alarms are still set.
        controller.destroy();

        advance(1000);
        timers = bind();
        timers.restoreTimers(STOPWATCH);
        assertTrue(timers.isTimerRunning(stopwatch));
        assertEquals(35000, timers.getTimerValue(stopwatch));
        assertFalse(timers.isTimerRunning(countdown));
        assertEquals(60000, timers.getTimerValue(countdown));
        // A paused countdown comes back without an end alarm.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Any alarm still listed must be cancelled, including the countdown's first one.
            assertTrue(shadowOf(alarm.operation).isCanceled());
        }
    }

    @Test
    public void countdownIsCappedAtAnHourAfterATimeChange() throws Exception {
        long id = timers.createTimer(COUNTDOWN);
        timers.setCountdownTime(id, 10 * 60000);
        timers.startTimer(id);
        timers.saveTimer(id);

        // The clock was set back by two hours: the saved end is now more than an hour away, and
        // the boot/time receiver caps it before it starts the service.
        SharedPreferences saved = context.getSharedPreferences("CountdownService", 0);
        // Writes END and COUNTDOWN_TIME as the receiver would leave them after capping, with the
        // end exactly one hour from now.
        saved.edit().putLong("END", now() + 3600000L).putLong("COUNTDOWN_TIME", 3600000L).commit();
        // The out-of-bound action makes the service reload the saved countdown on its background
        // thread.
        controller.withIntent(new Intent("com.draberen.clock.ACTION_COUNTDOWN_OUT_OF_BOUND")).startCommand(0, 1);
        // The reload runs on the background thread; a task posted after it ends after it.
        CountDownLatch reloaded = new CountDownLatch(1);
        // Holds only if BackgroundExecutor runs tasks one after another. The latch then opens
        // after the reload, or the assert fails after 5 s.
        BackgroundExecutor.execute(reloaded::countDown);
        assertTrue(reloaded.await(5, TimeUnit.SECONDS));
        assertEquals(now() + 3600000L, alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(3600000L, timers.getTimerValue(id));

        // In memory the cap holds too: no countdown ends more than an hour from now.
        advance(1000);
        // Three hours are asked for, but the value reads 3600000, as the in-memory cap allows no
        // more than an hour.
        long longer = timers.createTimer(COUNTDOWN);
        timers.setCountdownTime(longer, 3 * 3600000L);
        timers.startTimer(longer);
        assertEquals(3600000L, timers.getTimerValue(longer));
    }
}
