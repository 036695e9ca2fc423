/*
 * Robolectric tests of the whole alarm path. AlarmStore stores and schedules an alarm, and ring()
 * fires the scheduled PendingIntent. The receiver's notification then supplies the full-screen
 * intent that opens AlarmAlert, and the tests snooze or dismiss through broadcasts and check what
 * is stored and scheduled next. The Choreographer is paused, and run() drives the main looper in
 * 16 ms frames while moving the system clock, so animations only advance when a test asks for it.
 */
package com.mitara.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Calendar;

/**
 * Each test starts with the broadcast that AlarmStore schedules for the next alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    /**
     * 24 * 60 * 60 * 1000 = 86400000 ms, kept in a long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private Application context;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Frames come only as run() moves the clock (the ear swings in 15 ms steps for ever).
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
    }

    /** An enabled alarm at now plus the given minutes, stored and scheduled by AlarmStore. */
    private Alarm addAlarm(int days, int minutes) {
        // Only the hour and minute of now plus the given minutes are stored. With 0 minutes the
        // alarm's minute has already begun, so it cannot fire again today. days is the RepeatDays
        // value: 0 for a one-off alarm and 0x7F for the daily one.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutes);
        Alarm alarm = new Alarm();
        alarm.hour = at.get(Calendar.HOUR_OF_DAY);
        alarm.minutes = at.get(Calendar.MINUTE);
        alarm.daysOfWeek = new RepeatDays(days);
        alarm.enabled = true;
        alarm.vibrate = true;
        AlarmStore.addAlarm(context, alarm);
        return alarm;
    }

    private static Alarm stored(Alarm alarm) {
        for (Alarm a : AlarmStore.getAlarms(RuntimeEnvironment.getApplication().getContentResolver())) {
            if (a.id == alarm.id) {
                return a;
            }
        }
        return null;
    }

    /** Runs the main looper in 16 ms frames (the alert's animations re-post themselves). */
    private static void run(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Each step moves the clock by 16 ms and then runs at most 100 queued tasks, so a task
        // that keeps re-posting itself cannot stall the loop. For example, run(1000) makes 63
        // steps, for t = 0, 16, …, 992.
        for (long t = 0; t < ms; t += 16) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int n = 0; n < 100 && !looper.isIdle(); n++) {
                looper.runOneTask();
            }
        }
    }

    /** Delivers a sent broadcast and lets the receiver's worker thread finish it. */
    private static void settle() {
        // The first frame delivers the broadcast on the main looper. Idling the other loopers then
        // finishes the receiver's background work, and the second frame runs anything that work
        // posted back to the main looper.
        run(16);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        run(16);
    }

    /** The AlarmManager sends the next alarm's broadcast; the receiver's worker runs. */
    private long ring() throws Exception {
        // getNextScheduledAlarm removes the alarm it returns, unlike peekNextScheduledAlarm, so
        // later peeks see only what was scheduled after it fired.
        ShadowAlarmManager.ScheduledAlarm due = alarms.getNextScheduledAlarm();
        due.operation.send();
        settle();
        return due.triggerAtTime;
    }

    /**
     * The alert screen of the receiver's notification, which the system starts at once (the
     * device is unlocked), up with its window.
     */
    private ActivityController<? extends AlarmAlertFullScreen> alertShown(Alarm alarm) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The full-screen PendingIntent's shadow holds the intent it wraps. That intent must
        // target AlarmAlert and carry the same alarm id.
        Intent started = shadowOf(shadowOf(nm).getNotification(alarm.id).fullScreenIntent).getSavedIntent();
        assertEquals(AlarmAlert.class.getName(), started.getComponent().getClassName());
        assertEquals(alarm.id, ((Alarm) started.getParcelableExtra("intent.extra.alarm")).id);
        ActivityController<AlarmAlert> controller =
                Robolectric.buildActivity(AlarmAlert.class, started).setup();
        // A second of frames lets the alert's window come up before the dialog is checked.
        run(1000);
        assertTrue(controller.get().dialog.isShown());
        return controller;
    }

    @Test
    public void dueAlarmShowsTheAlertAndTheKlaxonPlays() throws Exception {
        ClockUtils.init(context);
        Alarm alarm = addAlarm(0, 2);
        ring();

        alertShown(alarm);
        // The application's next started service must carry ALARM_ALERT. The test builds
        // AlarmKlaxon from that intent because Robolectric does not run it.
        Intent klaxonStart = shadowOf(context).getNextStartedService();
        assertEquals("com.draberen.clock.ALARM_ALERT", klaxonStart.getAction());
        AlarmKlaxon klaxon = Robolectric.buildService(AlarmKlaxon.class, klaxonStart).create()
                .startCommand(0, 1).get();
        assertTrue(((MediaPlayer) klaxon.mAlarmPlayer).isPlaying());
    }

    @Test
    public void snoozeRingsAgainAfterTheSnoozeInterval() throws Exception {
        Alarm alarm = addAlarm(0, 2);
        ring();
        ActivityController<? extends AlarmAlertFullScreen> alert = alertShown(alarm);

        // Snooze must finish the alert, stop the klaxon and mark the stored alarm snoozed. It must
        // also schedule the alarm 10 minutes, 600000 ms, from now, allowing 5000 ms either way.
        context.sendBroadcast(new Intent("com.draberen.clock.ALARM_SNOOZE"));
        run(1000);

        assertTrue(alert.get().isFinishing());
        Intent stopped = shadowOf(context).getNextStoppedService();
        assertEquals("com.draberen.clock.ALARM_ALERT", stopped.getAction());
        assertTrue(stored(alarm).snoozed);
        long again = alarms.peekNextScheduledAlarm().triggerAtTime;
        assertEquals(System.currentTimeMillis() + 10 * 60000, again, 5000);

        // A tap on the snooze notification cancels the snooze: nothing rings any more.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).getNotification(alarm.id).contentIntent.send();
        // Lets the notification's PendingIntent and the work it triggers finish before the stored
        // snooze flag and the schedule are read.
        settle();
        assertFalse(stored(alarm).snoozed);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void dismissDisablesAOneOffAlarmAndSetsARepeatingOneForTheNextDay() throws Exception {
        // A one-off alarm must be disabled by dismiss, and afterwards nothing is left scheduled.
        Alarm once = addAlarm(0, 2);
        ring();
        ActivityController<? extends AlarmAlertFullScreen> alert = alertShown(once);
        context.sendBroadcast(new Intent("com.draberen.clock.ALARM_DISMISS"));
        run(100);
        assertTrue(alert.get().isFinishing());
        assertEquals("com.draberen.clock.ALARM_ALERT",
                shadowOf(context).getNextStoppedService().getAction());
        assertFalse(stored(once).enabled);
        assertNull(alarms.peekNextScheduledAlarm());

        // The one-off alarm is deleted, so the daily alarm is the only stored one and the next
        // scheduled alarm must be its own.
        AlarmStore.deleteAlarm(context, once.id);
        // This minute has begun, so the daily alarm rings next at this minute tomorrow.
        Alarm daily = addAlarm(0x7F, 0);
        long rang = ring();
        // The trigger time must be about a day ahead. The five-minute tolerance covers the minute
        // that has already begun and the clock moved by the frames run so far.
        assertEquals(System.currentTimeMillis() + DAY, rang, 5 * 60000);
        alertShown(daily);
        context.sendBroadcast(new Intent("com.draberen.clock.ALARM_DISMISS"));
        run(100);
        // Dismissing a repeating alarm keeps it enabled. The schedule still holds the trigger it
        // fired with, because the simulated clock has not reached that time.
        assertTrue(stored(daily).enabled);
        assertEquals(rang, alarms.peekNextScheduledAlarm().triggerAtTime);
    }
}
