/*
 * Tests the alarm editor as a user reaches it. ClockActivity is launched through ClockStart, a
 * button on the alarm tab is tapped, and AddAlarm is built from the intent that tap started.
 * Wheels, the repeat list and the holiday switch are driven with synthetic touch events. Dialogs
 * are answered through their buttons, and results are checked in AlarmStore. storeAlarm must run
 * before the first openEditor, so the tab shows that alarm. The clock is launched once per test
 * and reused, so a second openEditor picks up changed settings.
 */
package com.mitara.clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.clock.R;
import com.mitara.clock.Alarm;
import com.mitara.clock.AlarmStore;
import com.mitara.clock.ClickThrottle;
import com.mitara.clock.view.SmartisanNumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The alarm editor as the alarm tab opens it: the add button for a new alarm, the card's set button
 * for the stored one.
 */
@RunWith(RobolectricTestRunner.class)
public class AddAlarmTest {
    /**
     * Launched on the first openEditor and reused by later calls in the same test.
     */
    private ClockActivity clock;

    @Before
    public void setUp() {
        // Any sound can be opened, as on a device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /**
     * The launch also binds the timer service; 3000 ms of looper time lets the tabs load.
     */
    static ClockActivity launchClock() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ClockActivity clock = ClockStart.launch(ClockActivity.class, launch).get();
        ClockStart.runMainLooper(3000);
        return clock;
    }

    /** The view with this id that the user sees. */
    static View shown(View view, int id) {
        // Depth first, root included. A hidden view with the id is passed over, so among pages
        // holding the same id the shown one wins; with none shown it returns null.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap, a moment after the last one (the app drops taps that come quicker). */
    static void tap(View view) throws InterruptedException {
        // Sleeps in real time for the throttle's long interval plus 50 ms. performClick returns
        // false when no click listener is set, which fails the assert.
        Thread.sleep(ClickThrottle.longIntervalMs + 50);
        assertTrue(view.performClick());
    }

    /** Taps the view on the alarm tab and opens the editor with the intent the tap sent. */
    private AddAlarm openEditor(int buttonId) throws Exception {
        if (clock == null) {
            clock = launchClock();
        }
        // The tapped button only starts the editor. Robolectric does not run it, so the started
        // intent is fetched and built by hand.
        tap(shown(clock.pageViews[ClockActivity.ALARM_TAB], buttonId));
        Intent intent = shadowOf(clock).getNextStartedActivity();
        assertEquals(AddAlarm.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AddAlarm.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Alarm stored(Activity activity, int id) {
        // Linear scan of the store. It returns null once the alarm is deleted.
        for (Alarm alarm : AlarmStore.getAlarms(activity.getContentResolver())) {
            if (alarm.id == id) {
                return alarm;
            }
        }
        return null;
    }

    /** An alarm stored before the app starts, so the tab shows it (and no default alarm). */
    static Alarm storeAlarm(int hour, int minutes) {
        Alarm alarm = new Alarm();
        alarm.hour = hour;
        alarm.minutes = minutes;
        // The tests read alarm.id afterwards, so addAlarm gives this object its stored id.
        AlarmStore.addAlarm(RuntimeEnvironment.getApplication(), alarm);
        return alarm;
    }

    /** Drags the wheel up, as a finger does, until it has turned one row. */
    private static void turnOneRow(SmartisanNumberPicker wheel) {
        // Each move goes 4 px further up, 100 ms after the last. It stops once the value changes,
        // or after 99 moves (396 px). The lift is at 400 px above the centre, 20000 ms after the
        // press.
        int value = wheel.getValue();
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; wheel.getValue() == value && i < 100; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x, y - 4 * i, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20000, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    @Test
    public void newAlarmTakesThePickedTimeAndIsSaved() throws Exception {
        // The add button opens a new alarm, so there is nothing to delete.
        AddAlarm editor = openEditor(R.id.add);
        assertEquals(View.GONE, editor.findViewById(R.id.delete).getVisibility());
        assertEquals(editor.getString(R.string.default_alarm_ringtone), text(editor, R.id.ring_name));
        String leftBefore = text(editor, R.id.left_time);
        // Records the start values, so a turn of the wheel can be seen in the alarm and the
        // time-left text.
        int hour = editor.alarm.hour;

        turnOneRow((SmartisanNumberPicker) editor.findViewById(R.id.hour));
        assertNotEquals(hour, editor.alarm.hour);
        assertNotEquals(leftBefore, text(editor, R.id.left_time));

        tap(editor.findViewById(R.id.alarm_save));
        assertTrue(editor.isFinishing());
        // Two alarms: the one the first run creates plus the saved one.
        assertEquals(2, AlarmStore.getAlarms(editor.getContentResolver()).size());
        // The editor returns the saved alarm's id as the "_id" extra; -1 means it is absent.
        Alarm alarm = stored(editor, shadowOf(editor).getResultIntent().getIntExtra("_id", -1));
        assertEquals(editor.alarm.hour, alarm.hour);
        assertEquals(editor.alarm.minutes, alarm.minutes);
    }

    @Test
    public void timePickerFollowsThe12Or24HourSetting() throws Exception {
        // 17:05 shows as hour 5 with the am/pm wheel at 1 in 12-hour mode, and as hour 17 in
        // 24-hour mode.
        storeAlarm(17, 5);
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.TIME_12_24, "12");
        AddAlarm editor = openEditor(R.id.set);
        SmartisanNumberPicker amPm = (SmartisanNumberPicker) editor.findViewById(R.id.amPm);
        assertEquals(5, ((SmartisanNumberPicker) editor.findViewById(R.id.hour)).getValue());
        assertEquals(View.VISIBLE, amPm.getVisibility());
        assertEquals(1, amPm.getValue());

        // The second openEditor reuses the running clock and reads the new setting.
        Settings.System.putString(clock.getContentResolver(), Settings.System.TIME_12_24, "24");
        editor = openEditor(R.id.set);
        assertEquals(17, ((SmartisanNumberPicker) editor.findViewById(R.id.hour)).getValue());
        assertEquals(View.GONE, editor.findViewById(R.id.amPm).getVisibility());
    }

    /** Touches the list at the top of row from, moves to row to and lets go. */
    private static void dragAcross(ListView list, int from, int to) {
        // Presses 1 px below the top of row from, then steps to each row down to to, 50 ms apart.
        // The rows must already be laid out, since getChildAt reads the visible children.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y0 = list.getChildAt(from).getTop() + 1;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int row = from + 1; row <= to; row++) {
            float y = list.getChildAt(row).getTop() + 1;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * row, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * to + 50, MotionEvent.ACTION_UP, x,
                list.getChildAt(to).getTop() + 1, 0));
    }

    @Test
    public void editedRepeatHolidaysAndLabelAreSaved() throws Exception {
        Alarm alarm = storeAlarm(6, 30);
        AddAlarm editor = openEditor(R.id.set);
        assertEquals(alarm.id, editor.alarm.id);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.delete).getVisibility());

        editor.findViewById(R.id.repeat).performClick();
        AlertDialog repeat = ShadowAlertDialog.getLatestAlertDialog();
        ListView days = repeat.getListView();
        // Lets the dialog lay out its list rows before they are touched.
        ClockStart.runMainLooper(100);
        // Drags across rows 0 to 2, selecting three days; the saved mask 0x7 has exactly those
        // three low bits.
        dragAcross(days, 0, 2);
        View holidays = repeat.findViewById(R.id.switch_button);
        long t = SystemClock.uptimeMillis();
        // Slides the holiday switch from x 30 to x 90, which turns it on, as the saved
        // skipHolidays shows.
        holidays.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 10, 0));
        holidays.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 90, 10, 0));
        holidays.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 90, 10, 0));
        ClockStart.runMainLooper(100);
        // Only the positive button applies the dialog's choices to the editor.
        repeat.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ClockStart.runMainLooper(100);
        assertTrue(text(editor, R.id.repeat_name).endsWith(editor.getString(R.string.close_alarm_in_holiday)));
        // Before the label dialog, the label shows the default text.
        assertEquals(editor.getString(R.string.default_repeat_label), text(editor, R.id.label_name));

        editor.findViewById(R.id.label).performClick();
        AlertDialog labelDialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText label = (EditText) labelDialog.findViewById(R.id.add_edit);
        assertEquals(editor.getString(R.string.default_repeat_label), label.getText().toString());
        // A blank label keeps OK disabled; any visible text enables it.
        label.setText("   ");
        assertFalse(labelDialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        label.setText("Gym");
        assertTrue(labelDialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        labelDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ClockStart.runMainLooper(100);
        assertEquals("Gym", text(editor, R.id.label_name));

        tap(editor.findViewById(R.id.alarm_save));
        Alarm saved = stored(editor, alarm.id);
        assertEquals("Gym", saved.label);
        assertTrue(saved.skipHolidays);
        // Days from the drag, the holiday switch and the label all reach the store only on save.
        assertEquals(0x7, saved.daysOfWeek.getMask());
    }

    @Test
    public void revertKeepsTheAlarmAndDeleteRemovesItAndTellsTheApp() throws Exception {
        Alarm alarm = storeAlarm(6, 30);
        AddAlarm editor = openEditor(R.id.set);
        // Changes the minute, then reverts. The store must keep 30.
        turnOneRow((SmartisanNumberPicker) editor.findViewById(R.id.minute));
        tap(editor.findViewById(R.id.alarm_revert));
        assertTrue(editor.isFinishing());
        assertEquals(30, stored(editor, alarm.id).minutes);

        editor = openEditor(R.id.set);
        // A plain click suffices here, as it is the first tap on this editor.
        editor.findViewById(R.id.delete).performClick();
        assertTrue(editor.isFinishing());
        assertNull(stored(editor, alarm.id));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The deletion broadcast is the last one sent; it carries the deleted Alarm as a
        // parcelable.
        Intent deleted = sent.get(sent.size() - 1);
        assertEquals("com.draberen.clock.deletealarm", deleted.getAction());
        assertEquals(alarm.id, ((Alarm) deleted.getParcelableExtra("delete_alarm_id")).id);
    }

    @Test
    public void the37thAlarmIsNotSaved() throws Exception {
        // The editor opens while only the first-run alarm exists. The loop adds 35 more, 36 in
        // all, so the save is refused: the count stays 36, a toast shows and no result is set.
        AddAlarm editor = openEditor(R.id.add);
        for (int i = 1; i < 36; i++) {
            storeAlarm(i % 24, i);
        }
        tap(editor.findViewById(R.id.alarm_save));
        assertEquals(36, AlarmStore.getAlarmCount(editor.getContentResolver()));
        assertEquals(editor.getString(R.string.alarm_count_over_limit), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getResultIntent());
    }
}
