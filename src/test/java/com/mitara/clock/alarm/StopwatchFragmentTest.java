/*
 * Robolectric tests that drive the stopwatch tab (tab 2) of ClockActivity the way a user would,
 * through the Tabs helpers: taps on the centre, left and right buttons, clicks on the lighter and
 * tab bar, and a long press on the lap tape. They then read back the fragment's state, laps list
 * and shown time. Each test first calls start(), which sets the activity and page fields that
 * button() and time() rely on. Time moves on by running the main looper for a set number of
 * milliseconds, or, for the hundred-hour limit, by moving the shadow system clock forward. In
 * these tests state 1 follows a start tap, 2 a pause or the limit, and 0 a reset.
 */
package com.mitara.clock.alarm;

import static com.mitara.clock.alarm.Tabs.click;
import static com.mitara.clock.alarm.Tabs.run;
import static com.mitara.clock.alarm.Tabs.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.clock.R;
import com.mitara.clock.activity.ClockActivity;
import com.mitara.clock.activity.ClockStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.mitara.clock")
public class StopwatchFragmentTest {
    private ClockActivity activity;
    private StopwatchFragment page;

    /**
     * Must run before button() or time(), which read page and would otherwise fail on null; 2 is
     * both the "show_tab_at" extra and the content slot the fragment sits in.
     */
    private void start() throws InterruptedException {
        activity = Tabs.start(2);
        page = Tabs.page(activity, 2);
    }

    private View button(int id) {
        // Searches only the fragment's root view; findViewById gives null for an id that is not
        // under it.
        return page.rootView.findViewById(id);
    }

    private String time() {
        // Tests compare this text as a string, which orders times correctly only while both sides
        // are zero-padded and in one format, e.g. "00:02.10" > "00:01.95".
        return ((TextView) button(R.id.stopwatch_time_show)).getText().toString();
    }

    @Test
    public void startLapPauseResumeReset() throws Exception {
        start();
        View center = button(R.id.button_stopwatch_center);
        // tap sends down and up at once without running the looper, so it needs none of the
        // one-second gap that click waits for.
        tap(center);
        run(1000);
        assertEquals(1, page.state);
        assertNotEquals("00:00.00", time());

        // The left button while running adds one entry to laps.
        tap(button(R.id.button_stopwatch_left));
        assertEquals(1, page.laps.size());

        // A second centre tap pauses: state 2, and the shown time stays frozen over the next
        // second.
        tap(center);
        assertEquals(2, page.state);
        String paused = time();
        run(1000);
        assertEquals(paused, time());

        // A third tap resumes from the paused value, so after a second the text is greater than
        // the paused one.
        tap(center);
        run(1000);
        assertEquals(1, page.state);
        assertTrue(time().compareTo(paused) > 0);

        // Pause first, then the right button resets the state, clears the laps and zeroes the
        // display.
        tap(center);
        tap(button(R.id.button_stopwatch_right));
        run(1000);
        assertEquals(0, page.state);
        assertTrue(page.laps.isEmpty());
        assertEquals("00:00.00", time());
    }

    @Test
    public void aPressDraggedOffTheButtonIsNoTap() throws Exception {
        start();
        View center = button(R.id.button_stopwatch_center);
        // Every event shares this down time, so the three make up one gesture; x 400 is taken to
        // lie off the button, and lifting there must not start the stopwatch.
        long down = SystemClock.uptimeMillis();
        Tabs.touch(center, down, MotionEvent.ACTION_DOWN, 10, 10);
        Tabs.touch(center, down, MotionEvent.ACTION_MOVE, 400, 10);
        Tabs.touch(center, down, MotionEvent.ACTION_UP, 400, 10);
        assertEquals(0, page.state);
    }

    @Test
    public void theStopwatchStopsAtOneHundredHours() throws Exception {
        start();
        View center = button(R.id.button_stopwatch_center);
        tap(center);
        run(200);
        // After 200 ms of running, the clock jumps 100 hours; the next looper run sees the total
        // past the limit.
        ShadowSystemClock.advanceBy(Duration.ofHours(100));
        run(500);
        // At the limit the stopwatch pauses itself and shows hours, minutes and seconds, and a
        // further centre tap does not resume it.
        assertEquals(2, page.state);
        assertEquals("99:59:59", time());
        tap(center);
        assertEquals(2, page.state);
    }

    /** The system tells no connection of an unbinding that the app asked for itself. */
    @Test
    public void aRunningStopwatchGoesOnWhenTheAppIsStartedAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        // Launched without Tabs.start so that the controller is kept for the pause, stop and
        // destroy calls below.
        ActivityController<ClockActivity> first =
                ClockStart.launch(ClockActivity.class, Tabs.launcher().putExtra("show_tab_at", 2));
        run(3000);
        page = Tabs.page(first.get(), 2);
        tap(button(R.id.button_stopwatch_center));
        run(1000);
        tap(button(R.id.button_stopwatch_left));
        // The first activity is destroyed while the stopwatch runs with one lap; a second passes
        // before the app starts again.
        first.pause().stop().destroy();
        run(1000);

        start();
        assertEquals(1, page.state);
        assertEquals(1, page.laps.size());
        // About five seconds pass in all (1 s, 1 s, and the 3 s settle in start), so any value
        // past "00:02" shows the count went on; the message prints the time if it fails.
        assertTrue(time(), time().compareTo("00:02") > 0);
    }

    @Test
    public void theTapeHoldsNinetyNineLapsAtMost() throws Exception {
        start();
        tap(button(R.id.button_stopwatch_center));
        // 100 lap taps 20 ms apart; the tape keeps 99, and the refused hundredth shows the
        // mark_toast text.
        for (int i = 0; i < 100; i++) {
            run(20);
            tap(button(R.id.button_stopwatch_left));
        }
        assertEquals(99, page.laps.size());
        assertEquals(activity.getString(R.string.mark_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLighterKeepsTheScreenOn() throws Exception {
        start();
        // click waits a second on each side of the press, so the second toggle is not dropped as a
        // quick repeat.
        click(button(R.id.lighter));
        // The first click sets FLAG_KEEP_SCREEN_ON on the window and toasts stopwatch_on; the
        // second clears it and toasts stopwatch_off.
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(activity.getString(R.string.stopwatch_on), ShadowToast.getTextOfLatestToast());

        click(button(R.id.lighter));
        assertEquals(0, activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(activity.getString(R.string.stopwatch_off), ShadowToast.getTextOfLatestToast());
    }

    /** Holds a finger on the tape until the menu opens, and picks one of its entries. */
    private void pickFromTapeMenu(int entry) throws InterruptedException {
        View tape = button(R.id.stopwatchListView);
        long down = SystemClock.uptimeMillis();
        // The finger stays down for a second, long enough for the menu dialog to show, and is only
        // lifted after the check.
        Tabs.touch(tape, down, MotionEvent.ACTION_DOWN, 20, 20);
        run(1000);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        Tabs.touch(tape, down, MotionEvent.ACTION_UP, 20, 20);
        ListView entries = menu.findViewById(R.id.content_list);
        // The entry's view is built from the menu's adapter and clicked directly; entry 0 copies
        // and entry 1 shares, as the test below uses them.
        entries.getAdapter().getView(entry, null, entries).performClick();
        run(500);
    }

    @Test
    public void longPressOnThePausedTapeCopiesOrSharesTheRecord() throws Exception {
        start();
        View center = button(R.id.button_stopwatch_center);
        // Two laps 500 ms apart, then a pause, so the record holds "#1 " and "#2 ".
        tap(center);
        run(1000);
        tap(button(R.id.button_stopwatch_left));
        run(500);
        tap(button(R.id.button_stopwatch_left));
        tap(center);
        run(1000);

        pickFromTapeMenu(0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String record = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(record, record.contains("#1 ") && record.contains("#2 "));

        pickFromTapeMenu(1);
        // Sharing starts a chooser whose wrapped send intent carries the very text that was
        // copied.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(record, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aRunningStopwatchKeepsItsStateAcrossLeavingTheTab() throws Exception {
        start();
        tap(button(R.id.button_stopwatch_center));
        run(500);
        tap(button(R.id.button_stopwatch_left));
        // The timer tab button lives in the stopwatch page's view; clicking it moves to page 3,
        // and the stopwatch tab button on page 3 brings it back.
        click(button(R.id.tab_bar_timer));
        run(2000);
        assertEquals(3, activity.getCurrentPage());

        View tabs = Tabs.page(activity, 3).getView();
        click(tabs.findViewById(R.id.tab_bar_stopwatch));
        run(2000);
        assertEquals(2, activity.getCurrentPage());
        assertEquals(1, page.state);
        assertEquals(1, page.laps.size());
        // About 6.5 s have passed since the start tap, so the text must not sort before "00:03",
        // and the running state and lap must survive the tab change.
        assertFalse(time().compareTo("00:03") < 0);
    }
}
