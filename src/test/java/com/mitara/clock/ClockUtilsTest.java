/*
 * Checks ClockUtils' time helpers against the app's English strings: getAlarmLeftTimeString turns
 * a minute count into a "Rings in" phrase, giving "less than 1 minute" for 0, picking singular or
 * plural for each unit and leaving out a zero part. is24HourMode follows the system 12/24-hour
 * setting, which the test switches through ShadowSettings.
 */
package com.mitara.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class ClockUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void timeLeftTextPicksSingularAndPlural() {
        assertEquals("Rings in less than 1 minute", ClockUtils.getAlarmLeftTimeString(context, 0));
        assertEquals("Rings in 1 minute", ClockUtils.getAlarmLeftTimeString(context, 1));
        assertEquals("Rings in 59 minutes", ClockUtils.getAlarmLeftTimeString(context, 59));
        assertEquals("Rings in 1 hour", ClockUtils.getAlarmLeftTimeString(context, 60));
        // 61 minutes splits into 1 hour and 1 minute, both singular; 121 gives 2 hours and 1
        // minute.
        assertEquals("Rings in 1 hour 1 minute", ClockUtils.getAlarmLeftTimeString(context, 61));
        assertEquals("Rings in 1 hour 30 minutes", ClockUtils.getAlarmLeftTimeString(context, 90));
        assertEquals("Rings in 2 hours 1 minute", ClockUtils.getAlarmLeftTimeString(context, 121));
        assertEquals("Rings in 3 hours", ClockUtils.getAlarmLeftTimeString(context, 180));
        // 1439 minutes, the largest count checked, splits into 23 hours and 59 minutes.
        assertEquals("Rings in 23 hours 59 minutes", ClockUtils.getAlarmLeftTimeString(context, 23 * 60 + 59));
    }

    @Test
    public void followsTheSystem12Or24HourSetting() {
        ShadowSettings.set24HourTimeFormat(true);
        assertTrue(ClockUtils.is24HourMode(context));
        ShadowSettings.set24HourTimeFormat(false);
        assertFalse(ClockUtils.is24HourMode(context));
        // Hours are shown unpadded, minutes padded.
        assertEquals("7:05", ClockUtils.formatTime(7, 5));
        assertEquals("13:45", ClockUtils.formatTime(13, 45));
    }
}
