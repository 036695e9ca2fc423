/*
 * Robolectric test that a system time-change broadcast makes the app schedule alarms that are
 * stored but not yet scheduled. An enabled one-off alarm three hours ahead is inserted straight
 * through the content resolver, so AlarmManager has nothing pending. After ACTION_TIME_CHANGED,
 * the next scheduled alarm must fire at exactly that hour and minute.
 */
package com.mitara.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmInitReceiverTest {
    @Test
    public void timeChangeReschedulesTheAlarms() {
        Application context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarmManager =
                shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // A stored alarm that nothing has scheduled yet.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 3);
        ContentValues values = new ContentValues();
        values.put(AlarmContract.HOUR, at.get(Calendar.HOUR_OF_DAY));
        values.put(AlarmContract.MINUTES, at.get(Calendar.MINUTE));
        values.put(AlarmContract.DAYS_OF_WEEK, 0);
        values.put(AlarmContract.ENABLED, 1);
        context.getContentResolver().insert(AlarmContract.CONTENT_URI, values);
        assertNull(alarmManager.peekNextScheduledAlarm());

        context.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // The receiver's work may be handed to other loopers, so the main looper and then every
        // known looper are idled before the schedule is checked.
        shadowOf(Looper.getMainLooper()).idle();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }

        // The alarm is stored by hour and minute only, so the expected instant drops seconds and
        // milliseconds. Calendar.add has already moved the date to tomorrow if the three hours
        // cross midnight.
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        assertEquals(at.getTimeInMillis(), alarmManager.peekNextScheduledAlarm().triggerAtTime);
    }
}
