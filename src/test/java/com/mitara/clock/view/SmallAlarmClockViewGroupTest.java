/*
 * Checks the alarm list row for an enabled alarm that repeats every day. Switching the row off
 * opens a repeat dialog, and picking its first choice disables the stored alarm and sets
 * reopenTime to the next 7:30. The alarm is stored through AlarmStore first, so the row's change
 * can be read back through the content resolver.
 */
package com.mitara.clock.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.draberen.clock.R;
import com.mitara.clock.Alarm;
import com.mitara.clock.AlarmStore;
import com.mitara.clock.RepeatDays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SmallAlarmClockViewGroupTest {

    @Test
    public void switchingOffARepeatingAlarmInTheListCanReopenItOnItsNextDay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Alarm alarm = new Alarm();
        alarm.hour = 7;
        alarm.minutes = 30;
        alarm.enabled = true;
        alarm.daysOfWeek = new RepeatDays(0x7f);
        alarm.label = "Work";
        AlarmStore.addAlarm(activity, alarm);

        SmallAlarmClockViewGroup row = SmallAlarmClockViewGroup.create(activity, alarm);
        // Setting the switch directly fires its change handling, which the next assertion shows
        // opens the dialog.
        row.switchButton.setChecked(false);
        assertTrue(row.repeatDialog.isShowing());
        ListView choices = (ListView) row.repeatDialog.findViewById(R.id.content_list);
        shadowOf(choices).populateItems();
        // Row 0 is the first choice the dialog lists; the test expects it to be the reopen action.
        choices.getChildAt(0).performClick();

        Alarm stored = AlarmStore.getAlarms(activity.getContentResolver()).get(0);
        assertFalse(stored.enabled);
        // Every day repeats, so the alarm reopens at its next 7:30.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 7);
        next.set(Calendar.MINUTE, 30);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Example: run at 8:00, today's 7:30 has passed, so the expected time moves to 7:30
        // tomorrow; run at 6:00, it stays today.
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_YEAR, 1);
        }
        assertEquals(next.getTimeInMillis(), stored.reopenTime);
    }
}
