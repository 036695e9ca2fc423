/*
 * Exercises AlarmStore against Robolectric's application context and shadow AlarmManager: adding,
 * editing, listing and deleting alarms, computing the next ring time, skipping a holiday written
 * to holidays.xml, choosing which enabled alarm gets scheduled, snoozing, reopening and creating a
 * default alarm. Schedule checks go through scheduledAlarm, which takes the earliest pending
 * intent from the shadow, rebuilds the Alarm carried in its byte-array extra and requires its time
 * to equal the trigger time. Except for nextAlarmTime, ring times are built from the real clock
 * through inMinutes, so expected values are computed at run time rather than fixed.
 */
package com.mitara.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmStoreTest {
    /**
     * Fixed day length of 86,400,000 ms, used to express offsets from the fixed start time in
     * nextAlarmTime.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private Application context;
    /**
     * Records what AlarmStore registers, so a test can read the scheduled PendingIntent and its
     * trigger time without anything firing.
     */
    private ShadowAlarmManager alarmManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        alarmManager = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Builds an unsaved alarm; days is the RepeatDays bit mask, where bit 0 is Monday, 0 means a
     * one-off alarm and 0x7F means every day.
     */
    private static Alarm alarmAt(int hour, int minutes, int days) {
        Alarm alarm = new Alarm();
        alarm.hour = hour;
        alarm.minutes = minutes;
        alarm.daysOfWeek = new RepeatDays(days);
        return alarm;
    }

    /** An hour and minute that come round next at now plus the given minutes (plus < 1 min). */
    private static Calendar inMinutes(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return c;
    }

    /** The alarm the AlarmManager holds, as the receiver will read it. */
    private Alarm scheduledAlarm() {
        // peekNextScheduledAlarm gives the earliest alarm or null, so a test that expects nothing
        // scheduled must call it directly instead of this helper.
        ShadowAlarmManager.ScheduledAlarm scheduled = alarmManager.peekNextScheduledAlarm();
        Intent intent = shadowOf(scheduled.operation).getSavedIntent();
        // The intent must carry exactly this action and target AlarmReceiver, or the alarm would
        // not reach the receiver that reads it.
        assertEquals("com.draberen.clock.ALARM_ALERT", intent.getAction());
        assertEquals("com.mitara.clock.AlarmReceiver", intent.getComponent().getClassName());
        // The alarm travels as a marshalled Parcel byte array; it is unmarshalled into a fresh
        // Parcel and rewound to position 0 before Alarm(Parcel) reads it, then recycled.
        byte[] raw = intent.getByteArrayExtra("intent.extra.alarm_raw");
        Parcel in = Parcel.obtain();
        in.unmarshall(raw, 0, raw.length);
        in.setDataPosition(0);
        Alarm alarm = new Alarm(in);
        in.recycle();
        // Ties the payload to the schedule: the alarm's time field must be the same instant the
        // AlarmManager fires at.
        assertEquals(scheduled.getTriggerAtMs(), alarm.time);
        return alarm;
    }

    @Test
    public void alarmAddedEditedListedAndDeleted() {
        Alarm alarm = alarmAt(6, 30, 0);
        alarm.label = Alarm.DEFAULT_LABEL;
        AlarmStore.addAlarm(context, alarm);
        // addAlarm writes the new id back into the object it was given, which later lookups and
        // deletes rely on.
        assertNotEquals(-1, alarm.id);
        assertEquals(1, AlarmStore.getAlarmCount(context.getContentResolver()));

        List<Alarm> alarms = AlarmStore.getAlarms(context.getContentResolver());
        Alarm stored = alarms.get(0);
        assertEquals(alarm.id, stored.id);
        assertEquals("Alarm", stored.label);
        assertFalse(stored.skipHolidays);

        // The editor's changes: time, repeat days, the holiday switch, a label, no ringtone.
        stored.hour = 7;
        // Setting day 0 turns on the Monday bit, so the reloaded mask is 1.
        stored.daysOfWeek.setDay(0, true);
        stored.skipHolidays = true;
        stored.label = "Gym";
        // With no ringtone, the alarm reads back as silent.
        stored.alert = null;
        AlarmStore.updateAlarm(context, stored);
        Alarm edited = AlarmStore.getAlarms(context.getContentResolver()).get(0);
        assertEquals(7, edited.hour);
        assertEquals(1, edited.daysOfWeek.getMask());
        assertTrue(edited.skipHolidays);
        assertEquals("Gym", edited.label);
        assertTrue(edited.silent);

        Alarm second = alarmAt(5, 0, 0);
        AlarmStore.addAlarm(context, second);
        // The new 5:00 alarm is listed ahead of the 7:00 one.
        assertEquals(second.id, AlarmStore.getAlarms(context.getContentResolver()).get(0).id);
        // Deleting by a single id and by an id array each remove exactly their alarms, as the
        // counts 1 and then 0 show.
        AlarmStore.deleteAlarm(context, alarm.id);
        assertEquals(1, AlarmStore.getAlarmCount(context.getContentResolver()));
        AlarmStore.deleteAlarms(context, new int[] { second.id });
        assertEquals(0, AlarmStore.getAlarmCount(context.getContentResolver()));
    }

    @Test
    public void nextAlarmTime() {
        Calendar now = Calendar.getInstance();
        // Wednesday 2026-06-03 10:00
        now.set(2026, Calendar.JUNE, 3, 10, 0, 0);
        now.set(Calendar.MILLISECOND, 0);
        // This calculateAlarm overload takes the start instant explicitly, so these results do not
        // depend on the real clock.
        long after = now.getTimeInMillis();
        // One-off later today, one-off at this very minute or earlier: tomorrow.
        assertEquals(after + 30 * 60 * 1000L,
                AlarmStore.calculateAlarm(after, 10, 30, new RepeatDays(0)).getTimeInMillis());
        // A one-off at exactly the current minute is not taken as today: 10:00 from 10:00 gives
        // the same time one day later.
        assertEquals(after + DAY,
                AlarmStore.calculateAlarm(after, 10, 0, new RepeatDays(0)).getTimeInMillis());
        // Repeating on Monday (bit 0) only: next Monday is in five days.
        assertEquals(after - 60 * 60 * 1000L + 5 * DAY,
                AlarmStore.calculateAlarm(after, 9, 0, new RepeatDays(1)).getTimeInMillis());
    }

    @Test
    public void holidaysSkippedOnlyWhenTheFlagIsSet() throws Exception {
        // An every-day alarm about an hour ahead; expected comes from the overload that reads the
        // current time.
        Calendar first = inMinutes(60);
        Alarm alarm = alarmAt(first.get(Calendar.HOUR_OF_DAY), first.get(Calendar.MINUTE), 0x7F);
        long expected = AlarmStore.calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek)
                .getTimeInMillis();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(expected);
        // The holiday date uses yyyy-MM-dd with Locale.US so the digits are ASCII, matching the
        // format of the holiday file.
        String date = String.format(Locale.US, "%04d-%02d-%02d", day.get(Calendar.YEAR),
                day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        // Writing holidays.xml into the files directory is what makes expected's day count as a
        // holiday for skipHolidays.
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "holidays.xml"));
        out.write(("<holidays><holiday date=\"" + date + "\"/></holidays>").getBytes("UTF-8"));
        out.close();

        AlarmStore.addAlarm(context, alarm);
        // With skipHolidays off, the holiday file does not move the ring.
        assertEquals(expected, scheduledAlarm().time);

        alarm.skipHolidays = true;
        AlarmStore.updateAlarm(context, alarm);
        // With the flag set, the holiday is passed over to the same time the next day, which is
        // also a repeat day under mask 0x7F.
        day.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(day.getTimeInMillis(), scheduledAlarm().time);
    }

    @Test
    public void refreshSchedulesTheNearestEnabledAlarmAndCancelsWhenNoneIsLeft() {
        // Three one-offs at about 30, 90 and 10 minutes ahead; the nearest one is disabled, so it
        // must be ignored.
        Calendar soon = inMinutes(30);
        Calendar later = inMinutes(90);
        Calendar soonest = inMinutes(10);
        Alarm a = alarmAt(later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE), 0);
        Alarm b = alarmAt(soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE), 0);
        Alarm off = alarmAt(soonest.get(Calendar.HOUR_OF_DAY), soonest.get(Calendar.MINUTE), 0);
        off.enabled = false;
        AlarmStore.addAlarm(context, a);
        AlarmStore.addAlarm(context, b);
        AlarmStore.addAlarm(context, off);
        // Only one alarm is registered at a time: the nearest enabled one, b, rather than the
        // earlier disabled one.
        assertEquals(1, alarmManager.getScheduledAlarms().size());
        assertEquals(b.id, scheduledAlarm().id);

        // Disabling b moves the single schedule to a, the next enabled alarm.
        AlarmStore.enableAlarm(context, b.id, false);
        assertEquals(a.id, scheduledAlarm().id);

        AlarmStore.deleteAlarms(context, new int[] { a.id, b.id });
        AlarmStore.deleteAlarm(context, off.id);
        // Once no enabled alarm is left, the schedule is cancelled rather than left pointing at a
        // deleted alarm.
        assertNull(alarmManager.peekNextScheduledAlarm());
    }

    @Test
    public void snoozeAndReopen() {
        Calendar next = inMinutes(120);
        Alarm alarm = alarmAt(next.get(Calendar.HOUR_OF_DAY), next.get(Calendar.MINUTE), 0x7F);
        AlarmStore.addAlarm(context, alarm);
        long regular = scheduledAlarm().time;

        // A snoozed alarm rings at the snooze end; ending the snooze brings the regular ring back.
        long snoozeEnd = System.currentTimeMillis() + 10 * 60 * 1000L;
        AlarmStore.saveSnoozeAlert(context, alarm.id, snoozeEnd);
        Alarm snoozed = scheduledAlarm();
        assertEquals(snoozeEnd, snoozed.time);
        assertTrue(snoozed.snoozed);
        // An id and time of -1 clear the snooze, and the regular ring is scheduled again.
        AlarmStore.saveSnoozeAlert(context, -1, -1);
        assertEquals(regular, scheduledAlarm().time);

        // Turned off until its next ring: that ring is skipped, the one after it is set.
        AlarmStore.enableAlarm(context, alarm.id, false);
        assertNull(alarmManager.peekNextScheduledAlarm());
        // Giving the regular ring time as the reopen time keeps the alarm disabled but schedules
        // the ring a day later, the next one under mask 0x7F.
        AlarmStore.updateAlarm(context, alarm.id, regular);
        Calendar skipped = Calendar.getInstance();
        skipped.setTimeInMillis(regular);
        skipped.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(skipped.getTimeInMillis(), scheduledAlarm().time);
        assertFalse(AlarmStore.getAlarms(context.getContentResolver()).get(0).enabled);

        // Once the reopen time has passed, the alarm is on again.
        AlarmStore.updateAlarm(context, alarm.id, System.currentTimeMillis() - 1000);
        Alarm reopened = AlarmStore.getAlarms(context.getContentResolver()).get(0);
        assertTrue(reopened.enabled);
        assertEquals(0, reopened.reopenTime);
    }

    @Test
    public void defaultAlarmOnAnEmptyStore() {
        // The store starts empty, so createDefaultAlarm's result is the only alarm listed.
        assertEquals(0, AlarmStore.getAlarmCount(context.getContentResolver()));
        AlarmStore.createDefaultAlarm(context);
        List<Alarm> alarms = AlarmStore.getAlarms(context.getContentResolver());
        assertEquals(1, alarms.size());
        Alarm alarm = alarms.get(0);
        assertEquals(8, alarm.hour);
        // Mask 0x1F sets bits 0 to 4, Monday to Friday.
        assertEquals(0x1F, alarm.daysOfWeek.getMask());
        assertEquals("Repeating alarm", alarm.label);
        // The default alarm is created disabled.
        assertFalse(alarm.enabled);
    }
}
