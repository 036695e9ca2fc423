package com.mitara.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.util.Log;
import android.util.Xml;

import com.draberen.clock.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The alarms as the app stores and schedules them: reads and writes go through the alarm provider,
 * and every change sets the one AlarmManager alarm for the next alarm to ring.
 */
public final class AlarmStore {
    /**
     * The broadcast AlarmManager sends when an alarm is due; its receiver is
     * com.mitara.clock.AlarmReceiver.
     */
    public static final String ALARM_ALERT_ACTION = "com.draberen.clock.ALARM_ALERT";

    /**
     * The due alarm, as the bytes of its parcel.
     */
    public static final String ALARM_RAW_DATA = "intent.extra.alarm_raw";

    /**
     * The receiver is named by its class name, not by a class reference.
     */
    private static final String ALARM_RECEIVER = "com.mitara.clock.AlarmReceiver";

    private AlarmStore() {
    }

    /**
     * All alarms in display order. Alarms whose reopen time has come are turned on first.
     */
    public static List<Alarm> getAlarms(ContentResolver cr) {
        // Due reopens are applied first, so the list shows those alarms as on.
        reopenDueAlarms(cr, System.currentTimeMillis());
        return queryAlarms(cr, null, null);
    }

    public static int getAlarmCount(ContentResolver cr) {
        Cursor cursor = cr.query(AlarmContract.CONTENT_URI, new String[] { AlarmContract._ID },
                null, null, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores a new alarm, sets its id and schedules it; returns when it rings.
     */
    public static long addAlarm(Context context, Alarm alarm) {
        // The next ring is computed before the insert, so the stored ALARM_TIME is already
        // correct.
        alarm.time = calculateAlarmTime(context, alarm);
        Uri uri = context.getContentResolver().insert(AlarmContract.CONTENT_URI,
                createContentValues(context, alarm));
        // The provider returns the row address "alarm/#". Its id fits in an int.
        alarm.id = (int) ContentUris.parseId(uri);
        refreshAlarms(context);
        return alarm.time;
    }

    /**
     * Stores the edited alarm and schedules it; returns when it rings.
     */
    public static long updateAlarm(Context context, Alarm alarm) {
        alarm.time = calculateAlarmTime(context, alarm);
        context.getContentResolver().update(alarmUri(alarm.id),
                createContentValues(context, alarm), null, null);
        refreshAlarms(context);
        return alarm.time;
    }

    /**
     * Stores the alarm as it is. A default label stays as it is stored.
     */
    public static void updateAlarm(ContentResolver cr, Alarm alarm) {
        // Nothing is rescheduled here; the caller must call refreshAlarms when the time matters.
        cr.update(alarmUri(alarm.id), createContentValues(null, alarm), null, null);
    }

    /**
     * Keeps a repeating alarm that was turned off until the given time, then turns it on again.
     */
    public static void updateAlarm(Context context, int id, long reopenTime) {
        ContentValues values = new ContentValues(1);
        values.put(AlarmContract.REOPEN_TIME, reopenTime);
        context.getContentResolver().update(alarmUri(id), values, null, null);
        refreshAlarms(context);
    }

    public static void deleteAlarm(Context context, int id) {
        if (id == -1) {
            return;
        }
        context.getContentResolver().delete(alarmUri(id), null, null);
        refreshAlarms(context);
    }

    public static void deleteAlarms(Context context, int[] ids) {
        if (ids.length == 0) {
            return;
        }
        // Example: ids {3, 7} give "_id IN (?,?)" with the arguments "3" and "7".
        StringBuilder where = new StringBuilder(AlarmContract._ID).append(" IN (");
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids[i]);
        }
        context.getContentResolver().delete(AlarmContract.CONTENT_URI,
                where.append(")").toString(), args);
        refreshAlarms(context);
    }

    /**
     * Turns an alarm on or off. Either way a pending reopen is dropped; turning it off also ends
     * its snooze.
     */
    public static void enableAlarm(Context context, int id, boolean enabled) {
        ContentResolver cr = context.getContentResolver();
        List<Alarm> alarms = queryAlarms(cr, AlarmContract._ID + "=?",
                new String[] { String.valueOf(id) });
        if (alarms.isEmpty()) {
            return;
        }
        Alarm alarm = alarms.get(0);
        alarm.enabled = enabled;
        alarm.reopenTime = 0;
        if (!enabled) {
            alarm.snoozed = false;
        }
        // A snoozed alarm that is still on keeps its snooze end in time; it is not given a new
        // ring.
        if (!alarm.snoozed) {
            alarm.time = calculateAlarmTime(context, alarm);
        }
        cr.update(alarmUri(id), createContentValues(null, alarm), null, null);
        refreshAlarms(context);
    }

    /**
     * The alarm a first start finds: 8:00 on weekdays, turned off.
     */
    public static void createDefaultAlarm(Context context) {
        Alarm alarm = new Alarm();
        alarm.hour = 8;
        alarm.minutes = 0;
        alarm.daysOfWeek = new RepeatDays(0x1F);
        alarm.enabled = false;
        addAlarm(context, alarm);
    }

    /**
     * Snoozes an alarm until the given time; id -1 ends every snooze.
     */
    public static void saveSnoozeAlert(Context context, int id, long time) {
        ContentValues values = new ContentValues(2);
        // Every snoozed row is unsnoozed. Its ALARM_TIME still holds the old snooze end until the
        // alarm is next saved.
        if (id == -1) {
            values.put(AlarmContract.SNOOZED, 0);
            context.getContentResolver().update(AlarmContract.CONTENT_URI, values,
                    AlarmContract.SNOOZED + "=?", new String[] { "1" });
        } else {
            values.put(AlarmContract.SNOOZED, 1);
            // The snooze end is stored in ALARM_TIME, which Alarm(Cursor) also reads back as
            // snoozeTime.
            values.put(AlarmContract.ALARM_TIME, time);
            context.getContentResolver().update(alarmUri(id), values, null, null);
        }
        refreshAlarms(context);
    }

    /**
     * Ends the snooze of one alarm; the caller schedules the next alarm.
     */
    public static void disableSnoozeAlert(Context context, int id) {
        ContentValues values = new ContentValues(1);
        values.put(AlarmContract.SNOOZED, 0);
        // The SNOOZED=1 condition makes this a no-op, with no change notice, for an alarm that is
        // not snoozed.
        context.getContentResolver().update(alarmUri(id), values,
                AlarmContract.SNOOZED + "=?", new String[] { "1" });
    }

    /**
     * The next time after now at the given hour and minute that falls on one of the days; with
     * no day set, the next such time on any day.
     */
    public static Calendar calculateAlarm(int hour, int minutes, RepeatDays daysOfWeek) {
        return calculateAlarm(System.currentTimeMillis(), hour, minutes, daysOfWeek);
    }

    static Calendar calculateAlarm(long after, int hour, int minutes, RepeatDays daysOfWeek) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(after);
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);
        // The same minute as now is already past.
        if (hour < nowHour || (hour == nowHour && minutes <= nowMinute)) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        // The fields are set after the day is added, so a clock change on that date still gives
        // the wall-clock hour and minute.
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Only a positive count of days moves the date on to a repeat day.
        int addDays = daysOfWeek.nextRepeatDay(c);
        if (addDays > 0) {
            c.add(Calendar.DAY_OF_YEAR, addDays);
        }
        return c;
    }

    /**
     * Finds the alarm that rings next, a snoozed one at the end of its snooze and one waiting to
     * reopen at its first ring after the reopen time, and sets the AlarmManager alarm for it; with
     * none left the AlarmManager alarm is cancelled.
     */
    public static void refreshAlarms(Context context) {
        ContentResolver cr = context.getContentResolver();
        long now = System.currentTimeMillis();
        // Due reopens are applied first, so those alarms count below as on.
        reopenDueAlarms(cr, now);
        Set<String> holidays = null;
        Alarm next = null;
        long nextTime = Long.MAX_VALUE;
        for (Alarm alarm : queryAlarms(cr, null, null)) {
            long time;
            // A snooze still running wins at its end time. A snooze that has ended gives way to
            // the normal schedule, and only if the alarm is on.
            if (alarm.snoozed && alarm.time > now) {
                time = alarm.time;
            } else if (alarm.enabled || alarm.reopenTime > now) {
                // The holiday file is read once, and only when some alarm skips holidays.
                if (holidays == null && alarm.skipHolidays) {
                    holidays = readHolidays(context);
                }
                // A reopen still to come delays the search. Example: with a reopen three days from
                // now, the first ring after that moment counts.
                time = calculateAlarmTime(Math.max(now, alarm.reopenTime), alarm, holidays);
            } else {
                continue;
            }
            // A strict comparison means that on a tie the alarm earlier in display order wins.
            if (time < nextTime) {
                nextTime = time;
                next = alarm;
            }
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ALARM_ALERT_ACTION);
        intent.setClassName(context, ALARM_RECEIVER);
        if (next == null) {
            // FLAG_NO_CREATE returns null when nothing is pending, so cancelling never creates an
            // intent.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (sender != null) {
                am.cancel(sender);
                sender.cancel();
            }
            return;
        }
        // The parcel carries the computed ring time, or the snooze end.
        next.time = nextTime;
        Parcel out = Parcel.obtain();
        next.writeToParcel(out, 0);
        // The alarm travels as raw parcel bytes, so no process that handles the extras needs the
        // Alarm class. The reading side must unmarshal the same field order.
        intent.putExtra(ALARM_RAW_DATA, out.marshall());
        out.recycle();
        // The same request code and intent always give the same PendingIntent, so only one
        // AlarmManager alarm exists and this one replaces the last.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (ClockUtils.isKitKatOrLater()) {
            // From KitKat on, set may be deferred or batched; setExact keeps the ring on time.
            am.setExact(AlarmManager.RTC_WAKEUP, nextTime, sender);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, nextTime, sender);
        }
    }

    private static long calculateAlarmTime(Context context, Alarm alarm) {
        return calculateAlarmTime(System.currentTimeMillis(), alarm,
                alarm.skipHolidays ? readHolidays(context) : null);
    }

    /**
     * The alarm's first ring after the given time; with skipHolidays set, days off are passed
     * over.
     */
    static long calculateAlarmTime(long after, Alarm alarm, Set<String> holidays) {
        Calendar c = calculateAlarm(after, alarm.hour, alarm.minutes, alarm.daysOfWeek);
        // A year of days off in a row ends the search.
        for (int i = 0; alarm.skipHolidays && holidays.contains(dateKey(c)) && i < 366; i++) {
            c = calculateAlarm(c.getTimeInMillis(), alarm.hour, alarm.minutes, alarm.daysOfWeek);
        }
        return c.getTimeInMillis();
    }

    private static String dateKey(Calendar c) {
        // The format must match the file's date attribute exactly, for example "2026-01-01".
        // Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The days off in the holidays file that HolidaysDownloader saves (the Japanese one in
     * Japan): {@code <holidays><holiday date="2026-01-01"/>...</holidays>}. A missing or broken
     * file gives no days off.
     */
    static Set<String> readHolidays(Context context) {
        Set<String> days = new HashSet<String>();
        // With the default country JP, the file is holidays-JP.xml; otherwise it is holidays.xml.
        String name = Locale.JAPAN.getCountry().equals(Locale.getDefault().getCountry())
                ? "holidays-" + Locale.JAPAN.getCountry() + ".xml" : "holidays.xml";
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return days;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "holiday".equals(parser.getName())) {
                    String date = parser.getAttributeValue(null, "date");
                    if (date != null) {
                        // Only surrounding spaces are forgiven. A date without zero padding never
                        // matches dateKey.
                        days.add(date.trim());
                    }
                }
            }
        } catch (Exception e) {
            Log.e("AlarmStore", "cannot read " + file, e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
        return days;
    }

    private static void reopenDueAlarms(ContentResolver cr, long now) {
        ContentValues values = new ContentValues(2);
        values.put(AlarmContract.ENABLED, 1);
        values.put(AlarmContract.REOPEN_TIME, 0);
        // Only alarms that are off and whose reopen time lies in (0, now] are turned on, and their
        // reopen time is cleared.
        cr.update(AlarmContract.CONTENT_URI, values, AlarmContract.ENABLED + "=? AND "
                + AlarmContract.REOPEN_TIME + ">? AND " + AlarmContract.REOPEN_TIME + "<=?",
                new String[] { "0", "0", String.valueOf(now) });
    }

    private static List<Alarm> queryAlarms(ContentResolver cr, String where, String[] args) {
        List<Alarm> alarms = new ArrayList<Alarm>();
        Cursor cursor = cr.query(AlarmContract.CONTENT_URI, AlarmContract.COLUMNS, where, args,
                AlarmContract.SORT_ORDER);
        if (cursor == null) {
            return alarms;
        }
        try {
            while (cursor.moveToNext()) {
                alarms.add(new Alarm(cursor));
            }
        } finally {
            cursor.close();
        }
        return alarms;
    }

    private static Uri alarmUri(int id) {
        return ContentUris.withAppendedId(AlarmContract.CONTENT_URI, id);
    }

    /**
     * With a context, a default label is stored as the default name for the alarm's repeat mode
     * (the editor turns that name back into the default label); without one it is left out, so
     * the stored label stays.
     */
    private static ContentValues createContentValues(Context context, Alarm alarm) {
        ContentValues values = new ContentValues(11);
        values.put(AlarmContract.HOUR, alarm.hour);
        values.put(AlarmContract.MINUTES, alarm.minutes);
        values.put(AlarmContract.DAYS_OF_WEEK, alarm.daysOfWeek.getMask());
        values.put(AlarmContract.ALARM_TIME, alarm.time);
        values.put(AlarmContract.ENABLED, alarm.enabled ? 1 : 0);
        values.put(AlarmContract.VIBRATE, alarm.vibrate ? 1 : 0);
        // A null alert is stored as null and reads back as silent.
        values.put(AlarmContract.ALERT, alarm.alert == null ? null : alarm.alert.toString());
        values.put(AlarmContract.SNOOZED, alarm.snoozed ? 1 : 0);
        values.put(AlarmContract.REOPEN_TIME, alarm.reopenTime);
        values.put(AlarmContract.CLOSED_IN_HOLIDAY, alarm.skipHolidays ? 1 : 0);
        // A null context is how callers keep a stored default label untouched.
        if (context != null) {
            values.put(AlarmContract.MESSAGE, alarm.getLabel(context));
        } else if (!Alarm.DEFAULT_LABEL.equals(alarm.label)) {
            values.put(AlarmContract.MESSAGE, alarm.label);
        }
        return values;
    }
}
