package com.mitara.clock;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;

import com.draberen.clock.R;

/**
 * One alarm: a row of the alarms table, and the parcel that the editor, the lists and the alert
 * hand to each other.
 */
public class Alarm implements Parcelable {
    public static final Parcelable.Creator CREATOR = new AlarmCreator();

    /**
     * The label of an alarm that still carries its default name.
     */
    public static final String DEFAULT_LABEL = "#*##1024#";

    public int id;
    public boolean enabled;
    public int hour;
    public int minutes;
    public RepeatDays daysOfWeek;
    /**
     * When the alarm rings next; for a snoozed alarm, when the snooze ends.
     */
    public long time;
    public boolean vibrate;
    public String label;
    /**
     * Null means no ringtone; silent is then true.
     */
    public Uri alert;
    public boolean silent;
    public boolean snoozed;
    public long snoozeTime;
    /**
     * When a repeating alarm that was turned off is turned on again; 0 when none is set.
     */
    public long reopenTime;
    public boolean skipHolidays;

    /**
     * An id of -1 marks an alarm that is not stored yet; AlarmStore.deleteAlarm ignores that id.
     * The system's default alarm sound is the ringtone, so silent stays false.
     */
    public Alarm() {
        id = -1;
        enabled = true;
        vibrate = true;
        label = "";
        daysOfWeek = new RepeatDays(0);
        alert = Settings.System.DEFAULT_ALARM_ALERT_URI;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or moving
     * a field in one means the same change in the other, or every later field is read wrong.
     */
    public Alarm(Parcel p) {
        id = p.readInt();
        enabled = p.readInt() == 1;
        hour = p.readInt();
        minutes = p.readInt();
        daysOfWeek = new RepeatDays(p.readInt());
        time = p.readLong();
        vibrate = p.readInt() == 1;
        label = p.readString();
        alert = (Uri) p.readParcelable(null);
        silent = p.readInt() == 1;
        snoozed = p.readInt() == 1;
        snoozeTime = p.readLong();
        reopenTime = p.readLong();
        skipHolidays = p.readInt() == 1;
    }

    /**
     * Reads the row the cursor stands on; the cursor holds AlarmContract.COLUMNS.
     */
    public Alarm(Cursor c) {
        id = c.getInt(c.getColumnIndexOrThrow(AlarmContract._ID));
        hour = c.getInt(c.getColumnIndexOrThrow(AlarmContract.HOUR));
        minutes = c.getInt(c.getColumnIndexOrThrow(AlarmContract.MINUTES));
        daysOfWeek = new RepeatDays(c.getInt(c.getColumnIndexOrThrow(AlarmContract.DAYS_OF_WEEK)));
        time = c.getLong(c.getColumnIndexOrThrow(AlarmContract.ALARM_TIME));
        enabled = c.getInt(c.getColumnIndexOrThrow(AlarmContract.ENABLED)) == 1;
        vibrate = c.getInt(c.getColumnIndexOrThrow(AlarmContract.VIBRATE)) == 1;
        label = c.getString(c.getColumnIndexOrThrow(AlarmContract.MESSAGE));
        // A null message column reads as empty, so getLabel gives the default name for it.
        if (label == null) {
            label = "";
        }
        String alertString = c.getString(c.getColumnIndexOrThrow(AlarmContract.ALERT));
        // A null or empty alert column means no ringtone. Silent is derived from that and is not a
        // column of its own.
        alert = alertString == null || alertString.length() == 0 ? null : Uri.parse(alertString);
        silent = alert == null;
        snoozed = c.getInt(c.getColumnIndexOrThrow(AlarmContract.SNOOZED)) == 1;
        // The table has no snooze column. For a snoozed alarm, ALARM_TIME holds the end of the
        // snooze (AlarmStore.saveSnoozeAlert writes it there), so that value serves as both
        // fields.
        snoozeTime = snoozed ? time : 0;
        reopenTime = c.getLong(c.getColumnIndexOrThrow(AlarmContract.REOPEN_TIME));
        skipHolidays = c.getInt(c.getColumnIndexOrThrow(AlarmContract.CLOSED_IN_HOLIDAY)) == 1;
    }

    /**
     * The label to show: an empty or default label gives the default name for a repeating or a
     * one-off alarm.
     */
    public String getLabel(Context context) {
        if (label == null || label.length() == 0 || DEFAULT_LABEL.equals(label)) {
            return context.getString(daysOfWeek.hasRepeat()
                    ? R.string.default_repeat_label : R.string.default_label);
        }
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(id);
        p.writeInt(enabled ? 1 : 0);
        p.writeInt(hour);
        p.writeInt(minutes);
        // The repeat days travel as their bit mask, the same value the DAYS_OF_WEEK column holds.
        p.writeInt(daysOfWeek.getMask());
        p.writeLong(time);
        p.writeInt(vibrate ? 1 : 0);
        p.writeString(label);
        // The alert may be null here. The parcel then carries a null marker and the reading side
        // gets null back.
        p.writeParcelable(alert, flags);
        p.writeInt(silent ? 1 : 0);
        p.writeInt(snoozed ? 1 : 0);
        p.writeLong(snoozeTime);
        p.writeLong(reopenTime);
        p.writeInt(skipHolidays ? 1 : 0);
    }
}
