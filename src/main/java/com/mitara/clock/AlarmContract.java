/*
 * Holds the column names, projection and sort order that AlarmStore hands to the provider and that
 * the Alarm cursor constructor reads back by name.
 */
package com.mitara.clock;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The alarms table of alarms.db, as AlarmDatabaseHelper creates it, and the provider's address.
 */
public final class AlarmContract implements BaseColumns {
    public static final String AUTHORITY = "com.draberen.clock.alarm";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/alarm");

    public static final String TABLE_NAME = "alarms";

    public static final String HOUR = "hour";
    public static final String MINUTES = "minutes";
    public static final String DAYS_OF_WEEK = "daysofweek";
    public static final String ALARM_TIME = "alarmtime";
    public static final String ENABLED = "enabled";
    public static final String VIBRATE = "vibrate";
    public static final String MESSAGE = "message";
    public static final String ALERT = "alert";
    public static final String SNOOZED = "snoozed";
    public static final String REOPEN_TIME = "reopentime";
    public static final String CLOSED_IN_HOLIDAY = "closedinholiday";

    /**
     * Alarm(Cursor) looks up each of these names with getColumnIndexOrThrow, so a column dropped
     * from this list makes that constructor throw.
     */
    public static final String[] COLUMNS = { _ID, HOUR, MINUTES, DAYS_OF_WEEK, ALARM_TIME,
            ENABLED, VIBRATE, MESSAGE, ALERT, SNOOZED, REOPEN_TIME, CLOSED_IN_HOLIDAY };

    /**
     * Display order: earliest time of day first.
     */
    public static final String SORT_ORDER = HOUR + ", " + MINUTES + ", " + _ID;

    private AlarmContract() {
    }
}
