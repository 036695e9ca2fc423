/*
 * Robolectric tests of the alarm tab inside ClockActivity: switching between the card pager and
 * the list, the on-off switch with its menu for repeating alarms, edit-mode and swipe deletion,
 * the add limit, and opening the tab on a given alarm from an intent. Alarms go into AlarmStore
 * before launch, and stored reads them back by id, so a null result proves a deletion. A fresh
 * launch already holds one stored alarm, which repeats and is off, and several tests rely on it.
 * Touches are placed on list rows in list coordinates, and looper time is run after each step so
 * animations and posted work end before the asserts.
 */
package com.mitara.clock.alarm;

import static com.mitara.clock.alarm.Tabs.click;
import static com.mitara.clock.alarm.Tabs.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.clock.R;
import com.mitara.clock.Alarm;
import com.mitara.clock.AlarmStore;
import com.mitara.clock.RepeatDays;
import com.mitara.clock.activity.AddAlarm;
import com.mitara.clock.activity.ClockActivity;
import com.mitara.clock.activity.ClockStart;
import com.mitara.clock.view.AlarmClockViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Each test launches the activity through Tabs and keeps the activity and its alarm page in fields
 * for the helpers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.mitara.clock")
public class AlarmFragmentTest {
    /**
     * Page index of the alarm tab in ClockActivity.
     */
    private static final int ALARM_TAB = 1;
    private ClockActivity activity;
    private AlarmFragment page;

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Stores an alarm with the given hour and repeat-days value, then returns the first stored
     * alarm with that hour, so the result carries the id the store gave it; two alarms with the
     * same hour would return the earlier one.
     */
    private static Alarm addAlarm(int hour, int repeatDays) {
        Alarm alarm = new Alarm();
        alarm.hour = hour;
        alarm.daysOfWeek = new RepeatDays(repeatDays);
        AlarmStore.addAlarm(app(), alarm);
        List<Alarm> alarms = AlarmStore.getAlarms(app().getContentResolver());
        for (Alarm stored : alarms) {
            if (stored.hour == hour) {
                return stored;
            }
        }
        throw new AssertionError("alarm not stored");
    }

    /**
     * Null once the alarm is gone, which is how the delete tests prove a deletion.
     */
    private static Alarm stored(int id) {
        for (Alarm alarm : AlarmStore.getAlarms(app().getContentResolver())) {
            if (alarm.id == id) {
                return alarm;
            }
        }
        return null;
    }

    private void start(Intent intent) throws InterruptedException {
        activity = Tabs.start(intent);
        page = Tabs.page(activity, ALARM_TAB);
    }

    /** Starts in the list view, as the page reopens when it was left in the list. */
    private void startInList() throws InterruptedException {
        // AlarmPageStatus -2 makes the page reopen in list view; commit writes it before the
        // launch reads it.
        app().getSharedPreferences("LastActivity", Context.MODE_PRIVATE).edit()
                .putInt("AlarmPageStatus", -2).commit();
        start(Tabs.launcher());
        assertEquals(ViewMode.LIST_VIEW, page.viewMode);
    }

    /** The card that the pager shows. */
    private AlarmClockViewGroup card() {
        // The pager holds more than one card as children, so the shown card is matched by the
        // pager's current alarm id.
        int id = page.alarmViewPager.getCurAlarmId();
        for (int i = 0; i < page.alarmViewPager.getChildCount(); i++) {
            AlarmClockViewGroup card = (AlarmClockViewGroup) page.alarmViewPager.getChildAt(i);
            if (card.getAlarm().id == id) {
                return card;
            }
        }
        throw new AssertionError("no card for alarm " + id);
    }

    /** The list row of the alarm at the given place in the list. */
    private View row(int index) {
        ListView list = page.alarmListView;
        // Maps a place in the list to a child index by adding the header count and removing the
        // first visible position; only valid while that row is laid out.
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }

    private boolean touchList(long down, int action, float x, View row) {
        // Aims at the vertical middle of the row, in the list's own coordinates, at the given x.
        return Tabs.touch(page.alarmListView, down, action, x, row.getTop() + row.getHeight() / 2f);
    }

    private void tapList(float x, View row) throws InterruptedException {
        // Down and up share one down time, 50 ms apart, which keeps it a tap rather than a long
        // press; 1000 ms follows for the result to settle.
        long down = SystemClock.uptimeMillis();
        touchList(down, MotionEvent.ACTION_DOWN, x, row);
        run(50);
        touchList(down, MotionEvent.ACTION_UP, x, row);
        run(1000);
    }

    @Test
    public void theCardAndTheListSwitchWithTheTransition() throws Exception {
        addAlarm(7, 0);
        Alarm second = addAlarm(9, 0);
        start(Tabs.launcher());
        assertEquals(ViewMode.VIEW_PAGER, page.viewMode);
        assertTrue(page.alarmViewPager.isShown());

        // The list button on the shown card switches to the list; 2000 ms covers the transition.
        click(card().findViewById(R.id.list));
        run(2000);
        assertEquals(ViewMode.LIST_VIEW, page.viewMode);
        assertTrue(page.alarmListView.isShown());
        assertFalse(page.alarmViewPager.isShown());

        // Row 1 is the 9:00 alarm, so tapping it opens the pager on that alarm.
        tapList(page.alarmListView.getWidth() / 2f, row(1));
        run(2000);
        assertEquals(ViewMode.VIEW_PAGER, page.viewMode);
        assertTrue(page.alarmViewPager.isShown());
        assertFalse(page.alarmListView.isShown());
        assertEquals(second.id, page.alarmViewPager.getCurAlarmId());
    }

    /**
     * Taps the card's switch. Its thumb moves a step at each frame it draws, which Robolectric
     * does not do by itself: the screen's frames are drawn here.
     */
    private void tapSwitch() throws InterruptedException {
        View sw = card().findViewById(R.id.swtich);
        Tabs.tap(sw);
        Canvas screen = new Canvas(Bitmap.createBitmap(sw.getWidth(), sw.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty frames of 16 ms, about 960 ms, each drawn onto a bitmap the size of the switch.
        for (int frame = 0; frame < 60; frame++) {
            run(16);
            sw.draw(screen);
        }
        run(500);
    }

    private void pickFromMenu(int entry) throws InterruptedException {
        // The menu must be showing with exactly two entries, and the chosen one is clicked on a
        // view the adapter makes rather than one in the list.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        ListView entries = menu.findViewById(R.id.content_list);
        assertEquals(2, entries.getAdapter().getCount());
        entries.getAdapter().getView(entry, null, entries).performClick();
        run(1000);
    }

    @Test
    public void aRepeatingAlarmSwitchedOffReopensOnItsNextDayOrClosesItsRepeat() throws Exception {
        start(Tabs.launcher());
        // The alarm present at first launch, which repeats and starts off.
        Alarm alarm = AlarmStore.getAlarms(app().getContentResolver()).get(0);
        assertTrue(alarm.daysOfWeek.hasRepeat());
        assertFalse(alarm.enabled);

        tapSwitch();
        assertTrue(stored(alarm.id).enabled);
        tapSwitch();
        assertFalse(stored(alarm.id).enabled);
        // Entry 0 keeps the alarm off and sets a reopen time within the next 24 hours (86,400,000
        // ms).
        pickFromMenu(0);
        long now = ShadowSystem.currentTimeMillis();
        long reopen = stored(alarm.id).reopenTime;
        assertTrue(reopen > now && reopen <= now + 24 * 3600 * 1000L);
        assertFalse(stored(alarm.id).enabled);

        tapSwitch();
        assertTrue(stored(alarm.id).enabled);
        // Switching it back on clears the reopen time.
        assertEquals(0, stored(alarm.id).reopenTime);
        tapSwitch();
        // Entry 1 turns it off with no reopen time.
        pickFromMenu(1);
        assertFalse(stored(alarm.id).enabled);
        assertEquals(0, stored(alarm.id).reopenTime);

        tapSwitch();
        tapSwitch();
        // Cancelling the menu leaves the alarm on.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_right));
        assertTrue("cancel keeps it on", stored(alarm.id).enabled);
    }

    @Test
    public void editModeDeletesTheSelectedAlarmsAfterConfirmation() throws Exception {
        Alarm first = addAlarm(7, 0);
        Alarm second = addAlarm(9, 0);
        startInList();

        click(page.editButton);
        assertTrue(page.editing);
        assertEquals(View.VISIBLE, page.deleteButton.getVisibility());
        assertFalse("nothing selected yet", page.deleteButton.isEnabled());

        View box = row(1).findViewById(R.id.check_box);
        // The x is the row's left plus the check box's left plus half its width, which is the
        // centre of the box.
        tapList(row(1).getLeft() + box.getLeft() + box.getWidth() / 2f, row(1));
        assertTrue(page.deleteButton.isEnabled());

        click(page.deleteButton);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // One selected alarm gives the singular dialog title, and only the 9:00 alarm is removed.
        assertEquals(activity.getString(R.string.delete_alarmlist_title_singular),
                ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        click(confirm.findViewById(R.id.btn_ok));
        run(1000);
        assertNull(stored(second.id));
        assertNotNull(stored(first.id));
    }

    @Test
    public void withItsLastAlarmDeletedThePageShowsTheEmptyClock() throws Exception {
        // Only the alarm present at launch exists, so deleting it empties the store and the page
        // must leave edit mode and show the empty clock.
        startInList();
        click(page.editButton);
        View box = row(0).findViewById(R.id.check_box);
        tapList(row(0).getLeft() + box.getLeft() + box.getWidth() / 2f, row(0));
        click(page.deleteButton);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        run(2000);
        assertEquals(0, AlarmStore.getAlarmCount(app().getContentResolver()));
        assertFalse(page.editing);
        assertTrue(page.nullClockView.isShown());
        assertFalse(page.alarmListView.isShown());
    }

    private void swipeRight(View row, float density) throws InterruptedException {
        // Moves from 10 dp to 160 dp in ten 15 dp steps with 16 ms between them, then asserts that
        // the row is left open.
        long down = SystemClock.uptimeMillis();
        touchList(down, MotionEvent.ACTION_DOWN, 10 * density, row);
        for (int step = 1; step <= 10; step++) {
            run(16);
            touchList(down, MotionEvent.ACTION_MOVE, (10 + 15 * step) * density, row);
        }
        touchList(down, MotionEvent.ACTION_UP, 160 * density, row);
        run(1000);
        assertTrue(page.alarmListView.isInMiddle);
    }

    @Test
    public void swipingARowRightRevealsItsDeleteButton() throws Exception {
        Alarm first = addAlarm(7, 0);
        Alarm second = addAlarm(9, 0);
        startInList();

        float density = activity.getResources().getDisplayMetrics().density;
        View row = row(0);
        swipeRight(row, density);
        // A touch on the button that is cancelled, not released, only closes the row.
        long down = SystemClock.uptimeMillis();
        touchList(down, MotionEvent.ACTION_DOWN, 50 * density, row);
        run(50);
        touchList(down, MotionEvent.ACTION_CANCEL, 50 * density, row);
        run(3000);
        assertFalse(page.alarmListView.isInMiddle);
        assertNotNull(stored(first.id));

        swipeRight(row, density);
        // After a second swipe, a tap at 50 dp reaches the delete button and removes only that
        // row's alarm.
        tapList(50 * density, row);
        run(2000);
        assertNull(stored(first.id));
        assertNotNull(stored(second.id));
    }

    @Test
    public void addOpensTheEditorForANewAlarmUpToThirtySix() throws Exception {
        start(Tabs.launcher());
        click(page.addButton);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddAlarm.class.getName(), editor.getComponent().getClassName());
        // The add button sends an alarm with id -1 under the new-alarm extra.
        Alarm created = editor.getParcelableExtra("intent.extra.alarm.new");
        assertEquals(-1, created.id);

        // Thirty-five more alarms plus the one present at launch make thirty-six, after which add
        // starts nothing and shows the over-limit toast.
        for (int hour = 0; hour < 35; hour++) {
            addAlarm(hour, 0);
        }
        click(page.addButton);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.alarm_count_over_limit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCardsSetButtonOpensTheEditorForItsAlarm() throws Exception {
        start(Tabs.launcher());
        int id = page.alarmViewPager.getCurAlarmId();
        click(card().findViewById(R.id.set));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddAlarm.class.getName(), editor.getComponent().getClassName());
        // The set button sends the shown card's alarm under the existing-alarm extra.
        assertEquals(id, ((Alarm) editor.getParcelableExtra("intent.extra.alarm")).id);
    }

    @Test
    public void anAlarmsIntentOpensTheAppOnThatAlarm() throws Exception {
        addAlarm(7, 0);
        Alarm second = addAlarm(9, 0);
        addAlarm(11, 0);
        // The saved page index points at tab 2, so landing on the alarm tab shows that the alarm
        // extra wins over the saved page.
        app().getSharedPreferences("LastActivity", Context.MODE_PRIVATE).edit()
                .putInt("PageIndex", 2).commit();
        start(Tabs.launcher().putExtra("intent.extra.alarm", second));
        run(2000);
        assertEquals(ALARM_TAB, activity.getCurrentPage());
        assertEquals(ViewMode.VIEW_PAGER, page.viewMode);
        assertEquals(second.id, page.alarmViewPager.getCurAlarmId());
    }

    @Test
    public void anAlarmsIntentTurnsTheRunningAppToThatAlarm() throws Exception {
        addAlarm(7, 0);
        Alarm second = addAlarm(9, 0);
        ActivityController<ClockActivity> running =
                ClockStart.launch(ClockActivity.class, Tabs.launcher().putExtra("show_tab_at", 2));
        run(3000);
        activity = running.get();
        assertEquals(2, activity.getCurrentPage());

        // A new intent to the running activity must switch it to the alarm tab and that alarm's
        // card.
        running.newIntent(Tabs.launcher().putExtra("intent.extra.alarm", second));
        run(3000);
        page = Tabs.page(activity, ALARM_TAB);
        assertEquals(ALARM_TAB, activity.getCurrentPage());
        assertEquals(second.id, page.alarmViewPager.getCurAlarmId());
    }
}
