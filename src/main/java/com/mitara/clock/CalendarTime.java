/*
 * Extends android.text.format.Time with a Julian-day converter and a java.util.Calendar fallback.
 * Whenever isDst is negative, meaning unknown, normalize and toMillis take their milliseconds from
 * a Calendar filled from the current fields in this object's timezone, not from Time. setJulianDay
 * uses toJulianDay to land on local midnight of the requested day.
 */
package com.mitara.clock;

import android.text.format.DateUtils;
import android.text.format.Time;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarTime extends Time {

    /**
     * Created on first use by getCalendar and reused after that; its timezone is reset whenever
     * this object's timezone changes.
     */
    private Calendar calendar;

    public CalendarTime() {
        super();
    }

    public CalendarTime(String tz) {
        super(tz);
    }

    /**
     * Integer division truncates toward zero, so times before the epoch need the extra step below.
     * Example: millis -1 with gmtoff 0 gives 0 after division, becomes -1 after the correction,
     * and the result is 2440587.
     */
    public static int toJulianDay(long millis, long gmtoff) {
        long offsetMillis = millis + 1000L * gmtoff;
        long julianDay = offsetMillis / DateUtils.DAY_IN_MILLIS;
        // Round down for negative times that are not on a day boundary.
        if (offsetMillis < 0L && offsetMillis % DateUtils.DAY_IN_MILLIS != 0L) {
            julianDay -= 1L;
        }
        // Julian day number of the Unix epoch.
        final long EPOCH_JULIAN_DAY = 2440588L;
        return (int) (julianDay + EPOCH_JULIAN_DAY);
    }

    private Calendar getCalendar() {
        TimeZone tz = TimeZone.getTimeZone(timezone);
        if (calendar == null) {
            calendar = Calendar.getInstance(tz);
        } else if (!calendar.getTimeZone().equals(tz)) {
            calendar.setTimeZone(tz);
        }
        calendar.set(year, month, monthDay, hour, minute, second);
        return calendar;
    }

    @Override
    public long normalize(boolean ignoreDst) {
        long time = super.normalize(ignoreDst);
        return isDst < 0 ? getCalendar().getTimeInMillis() : time;
    }

    @Override
    public long setJulianDay(int julianDay) {
        // Starts from UTC midnight of the day, and then shifts monthDay by how far the local
        // fields landed from it. Example: julianDay 2440588 at gmtoff -18000 gives millis 0, and
        // set shows the previous evening. toJulianDay then returns 2440587, so monthDay gains 1,
        // and normalize carries it into the next day at 00:00.
        long millis = (julianDay - 2440588L) * DateUtils.DAY_IN_MILLIS;
        set(millis);
        monthDay += julianDay - toJulianDay(millis, gmtoff);
        hour = 0;
        minute = 0;
        second = 0;
        return normalize(true);
    }

    @Override
    public long toMillis(boolean ignoreDst) {
        return isDst < 0 ? getCalendar().getTimeInMillis() : super.toMillis(ignoreDst);
    }

}
