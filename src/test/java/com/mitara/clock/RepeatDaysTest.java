/*
 * Checks RepeatDays' weekday bit mask, with bit 0 for Monday through bit 6 for Sunday.
 * nextRepeatDay gives the number of days from a Calendar's weekday to the next set day, counting
 * today as 0, wrapping past Sunday, and giving -1 for an empty mask. toDisplayString names the
 * chosen days, and setDay sets and clears single bits.
 */
package com.mitara.clock;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RepeatDaysTest {
    private static final int MONDAY = 1, FRIDAY = 1 << 4, SUNDAY = 1 << 6;

    /**
     * Moves today's calendar to the given weekday; only the weekday matters to nextRepeatDay.
     */
    private static Calendar day(int dayOfWeek) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        return c;
    }

    @Test
    public void nextRepeatDayCountsAheadAndWrapsPastSunday() {
        RepeatDays monFri = new RepeatDays(MONDAY | FRIDAY);
        // Wednesday to Friday is two days; from Saturday the count wraps to Monday, also two.
        assertEquals(2, monFri.nextRepeatDay(day(Calendar.WEDNESDAY)));
        assertEquals(0, monFri.nextRepeatDay(day(Calendar.FRIDAY)));
        assertEquals(2, monFri.nextRepeatDay(day(Calendar.SATURDAY)));
        assertEquals(0, new RepeatDays(SUNDAY).nextRepeatDay(day(Calendar.SUNDAY)));
        // With only Sunday set, Monday is six days away.
        assertEquals(6, new RepeatDays(SUNDAY).nextRepeatDay(day(Calendar.MONDAY)));
        assertEquals(-1, new RepeatDays(0).nextRepeatDay(day(Calendar.MONDAY)));
    }

    @Test
    public void labelNamesTheDays() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Never", new RepeatDays(0).toDisplayString(context, true));
        // Passing false turns an empty mask into an empty string instead of "Never".
        assertEquals("", new RepeatDays(0).toDisplayString(context, false));
        assertEquals("Every day", new RepeatDays(0x7F).toDisplayString(context, true));
        assertEquals("Monday", new RepeatDays(MONDAY).toDisplayString(context, true));
        // Several days are abbreviated and joined with commas, while a single day is spelled out
        // in full.
        assertEquals("Mon, Fri, Sun", new RepeatDays(MONDAY | FRIDAY | SUNDAY).toDisplayString(context, true));

        // The editor's day switches go through setDay.
        RepeatDays days = new RepeatDays(0);
        days.setDay(4, true);
        days.setDay(0, true);
        // Clearing Monday's bit again leaves only Friday.
        days.setDay(0, false);
        assertEquals("Friday", days.toDisplayString(context, true));
    }
}
