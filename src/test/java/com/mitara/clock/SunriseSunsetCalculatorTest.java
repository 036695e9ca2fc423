/*
 * Plain JUnit tests of SunriseSunsetCalculator, built from latitude, longitude, a date and a
 * whole-hour UTC offset. Local rise and set times must land within two minutes of known values
 * north-west and south-east of Greenwich. At a high northern latitude with no rise, the rise hour
 * is -1 and isDaytime tells midnight sun from polar night.
 */
package com.mitara.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class SunriseSunsetCalculatorTest {

    /**
     * Clears all fields, then sets noon UTC, so that for the offsets used here the instant falls
     * on the intended local date.
     */
    private static Date noonUtc(int year, int month, int day) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month, day, 12, 0);
        return c.getTime();
    }

    /**
     * Times are compared as minutes of the day, so the two-minute tolerance also holds across an
     * hour boundary.
     */
    private static int minutes(int hour, int minute) {
        return hour * 60 + minute;
    }

    @Test
    public void londonAtMidsummer() {
        // 2024-06-21 in London (BST, UTC+1): sunrise 04:43, sunset 21:21.
        SunriseSunsetCalculator sun = new SunriseSunsetCalculator(51.51, -0.13, noonUtc(2024, Calendar.JUNE, 21), 1);
        assertEquals(minutes(4, 43), minutes(sun.getRiseHour(), sun.getRiseMinute()), 2);
        assertEquals(minutes(21, 21), minutes(sun.getSetHour(), sun.getSetMinute()), 2);
    }

    @Test
    public void sydneyInWinterEastOfGreenwichAndSouth() {
        // 2024-06-21 in Sydney (AEST, UTC+10): sunrise 07:00, sunset 16:54.
        SunriseSunsetCalculator sun = new SunriseSunsetCalculator(-33.87, 151.21, noonUtc(2024, Calendar.JUNE, 21), 10);
        assertEquals(minutes(7, 0), minutes(sun.getRiseHour(), sun.getRiseMinute()), 2);
        assertEquals(minutes(16, 54), minutes(sun.getSetHour(), sun.getSetMinute()), 2);
    }

    @Test
    public void polarDayAndNightHaveNoRiseAndTellDayFromNight() {
        // At 69.65° N, midsummer has no sunrise and isDaytime is true; midwinter at the same place
        // also has none but is night.
        SunriseSunsetCalculator midnightSun = new SunriseSunsetCalculator(69.65, 18.96, noonUtc(2024, Calendar.JUNE, 21), 2);
        assertEquals(-1, midnightSun.getRiseHour());
        assertTrue(midnightSun.isDaytime());
        SunriseSunsetCalculator polarNight = new SunriseSunsetCalculator(69.65, 18.96, noonUtc(2024, Calendar.DECEMBER, 21), 1);
        assertEquals(-1, polarNight.getRiseHour());
        assertFalse(polarNight.isDaytime());
    }
}
