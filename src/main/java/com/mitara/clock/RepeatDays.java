/*
 * Holds a weekly repeat pattern as a bit mask in which bit 0 is Monday and bit 6 is Sunday.
 * Callers change bits with setDay and read them back with nextRepeatDay, toBooleanArray or
 * hasRepeat. toDisplayString turns the mask into a localized label.
 */
package com.mitara.clock;

import android.content.Context;

import com.draberen.clock.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public final class RepeatDays {
    private int mask;

    /**
     * Maps a mask bit index to its Calendar day constant, Monday first, so bit i stands for
     * calendarDays[i].
     */
    private static int[] calendarDays = new int[] {
            Calendar.MONDAY,
            Calendar.TUESDAY,
            Calendar.WEDNESDAY,
            Calendar.THURSDAY,
            Calendar.FRIDAY,
            Calendar.SATURDAY,
            Calendar.SUNDAY,
    };

    public RepeatDays(int mask) {
        this.mask = mask;
    }

    public int getMask() {
        return mask;
    }

    /**
     * Returns the number of days from the current day until the next set day, counting today as 0,
     * or -1 for an empty mask. For example, with only Wednesday set, a Monday gives 2.
     */
    public int nextRepeatDay(Calendar current) {
        if (mask == 0) {
            return -1;
        }
        int today = current.get(Calendar.DAY_OF_WEEK);
        // Map DAY_OF_WEEK so that Monday becomes bit 0
        today = (today + 5) % 7;

        int day = 0;
        // Steps forward with wraparound, so starting from Saturday (5) the bits checked are 5, 6,
        // 0, and so on.
        while (day < 7 && !isDaySet((today + day) % 7)) {
            day++;
        }
        return day;
    }

    private boolean isDaySet(int day) {
        return ((mask & (1 << day)) > 0);
    }

    public String toDisplayString(Context context, boolean longForm) {
        StringBuilder ret = new StringBuilder();

        // An empty mask gives the never text only in long form and an empty string otherwise. All
        // seven bits (0x7F) give the every-day text.
        if (mask == 0) {
            return longForm ? context.getText(R.string.never).toString() : "";
        } else if (mask == 0x7F) {
            return context.getText(R.string.every_day).toString();
        }

        int dayCount = 0;
        int days = mask;
        while (days > 0) {
            if ((days & 1) == 1) dayCount++;
            days >>= 1;
        }

        DateFormatSymbols dfs = new DateFormatSymbols();
        // A single day is spelled out in full, while several days use short names.
        String[] dayList = (dayCount > 1) ? getShortDayNames(context) : getLongDayNames(context);

        for (int i = 0; i < 7; i++) {
             if ((mask & (1 << i)) != 0) {
                 // The name arrays start at Sunday, matching Calendar.SUNDAY being 1, so
                 // calendarDays[i] - 1 picks the right entry. For example, bit 0 gives MONDAY (2)
                 // and then index 1.
                 ret.append(dayList[calendarDays[i] - 1]);
                 // Counting down the days still to print keeps the separator from being added
                 // after the last day.
                 dayCount -= 1;
                 if (dayCount > 0) ret.append(context.getText(R.string.day_concat));
             }
        }
        return ret.toString();
    }

    public void setDay(int day, boolean set) {
        if (set) {
            mask |= (1 << day);
        } else {
            mask &= ~(1 << day);
        }
    }

    public void copyFrom(RepeatDays rds) {
        mask = rds.mask;
    }

    public String[] getLongDayNames(Context context) {
        return new String[] {
                context.getString(R.string.sunday),
                context.getString(R.string.monday),
                context.getString(R.string.tuesday),
                context.getString(R.string.wednesday),
                context.getString(R.string.thursday),
                context.getString(R.string.friday),
                context.getString(R.string.saturday)
        };
    }

    public String[] getShortDayNames(Context context) {
        return new String[] {
                context.getString(R.string.short_sunday),
                context.getString(R.string.short_monday),
                context.getString(R.string.short_tuesday),
                context.getString(R.string.short_wednesday),
                context.getString(R.string.short_thursday),
                context.getString(R.string.short_friday),
                context.getString(R.string.short_saturday)
        };
    }

    public boolean[] toBooleanArray() {
        boolean[] days = new boolean[7];
        for(int i = 0; i < 7; i++) {
            days[i] = isDaySet(i);
        }
        return days;
    }

    public boolean hasRepeat() {
        return mask != 0;
    }
}
