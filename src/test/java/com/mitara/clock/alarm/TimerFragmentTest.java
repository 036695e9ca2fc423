/*
 * Robolectric tests of the timer tab (tab 3): a downward drag on the ruler sets a duration and
 * starts a countdown that the page's timerService reports as running. The tests then pause,
 * cancel, fling the ruler upward, drag past its end and send the end-of-countdown broadcast, and
 * check timerState, timerId, the ruler's time and the "mm:ss" display. In these tests timerState 1
 * means counting, 2 paused and 0 reset with timerId 0.
 */
package com.mitara.clock.alarm;

import static com.mitara.clock.alarm.Tabs.click;
import static com.mitara.clock.alarm.Tabs.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.draberen.clock.R;
import com.mitara.clock.activity.ClockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.mitara.clock")
public class TimerFragmentTest {
    private ClockActivity activity;
    private TimerFragment page;

    private void start() throws InterruptedException {
        activity = Tabs.start(3);
        page = Tabs.page(activity, 3);
    }

    private String time() {
        return ((TextView) page.getView().findViewById(R.id.timer_time_show)).getText().toString();
    }

    /** Drags the ruler down by the given part of its length, as long as an hour. */
    private void dragRuler(double part) throws InterruptedException {
        float length = activity.getResources().getDimensionPixelSize(R.dimen.ruler_length);
        float x = page.ruler.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        // The down event must be handled, or the ruler would not receive the moves that follow.
        assertTrue(Tabs.touch(page.ruler, down, MotionEvent.ACTION_DOWN, x, 1));
        run(300);
        Tabs.touch(page.ruler, down, MotionEvent.ACTION_MOVE, x, 1 + (float) (length * part / 2));
        run(100);
        Tabs.touch(page.ruler, down, MotionEvent.ACTION_MOVE, x, 1 + (float) (length * part));
        Tabs.touch(page.ruler, down, MotionEvent.ACTION_UP, x, 1 + (float) (length * part));
        // Lets the ruler settle and the countdown start before the caller's checks.
        run(500);
    }

    @Test
    public void theRulerSetsAndStartsACountdownThatRunsDownThroughTheService() throws Exception {
        start();
        dragRuler(1 / 6.0);
        assertEquals(1, page.timerState);
        assertTrue(page.timerService.isTimerRunning(page.timerId));
        // Prints the shown time and the ruler's time to the test log.
        System.out.println("ruler " + time() + " " + page.ruler.getTime());
        assertEquals(10 * 60000, page.duration);

        run(3000);
        String running = time();
        // After 3 s of a 10-minute countdown the display lies between 09:50 (not included) and
        // 09:58 (included).
        assertTrue(running, running.compareTo("09:58") <= 0 && running.compareTo("09:50") > 0);

        // While the countdown runs, cancel leaves the timer running in the service.
        click(page.getView().findViewById(R.id.timer_cancel));
        assertTrue("no reset while running", page.timerService.isTimerRunning(page.timerId));

        // The play button pauses: state 2, the service no longer runs this id, and the display
        // stays frozen for 3 s.
        click(page.playButton);
        assertEquals(2, page.timerState);
        assertFalse(page.timerService.isTimerRunning(page.timerId));
        String paused = time();
        run(3000);
        assertEquals(paused, time());

        // Cancel while paused clears both the state and the id and shows 00:00.
        click(page.getView().findViewById(R.id.timer_cancel));
        assertEquals(0, page.timerState);
        assertEquals(0, page.timerId);
        assertEquals("00:00", time());
    }

    @Test
    public void anUpwardFlingOfTheRulerCancelsTheCountdown() throws Exception {
        start();
        dragRuler(1 / 6.0);
        // Kept because timerId drops to 0 once the countdown is cancelled.
        long timer = page.timerId;
        float x = page.ruler.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        assertTrue(Tabs.touch(page.ruler, down, MotionEvent.ACTION_DOWN, x, 60));
        run(250);
        // Moves to y 50, 25 and 0, each 5 ms apart: a short, fast upward drag.
        for (int y = 50; y >= 0; y -= 25) {
            run(5);
            Tabs.touch(page.ruler, down, MotionEvent.ACTION_MOVE, x, y);
        }
        Tabs.touch(page.ruler, down, MotionEvent.ACTION_UP, x, 0);
        run(1000);
        assertEquals(0, page.timerState);
        assertEquals(0, page.timerId);
        assertEquals("00:00", time());
        try {
            // The service throws RemoteException for the old id, showing that the countdown was
            // removed there too.
            page.timerService.getTimerValue(timer);
            fail("the countdown is still in the service");
        } catch (RemoteException expected) {
        }
    }

    @Test
    public void theRulerStopsAtOneHour() throws Exception {
        start();
        // Twice the ruler's length is capped at one hour, 3600000 ms, shown as "60:00".
        dragRuler(2);
        assertEquals(3600000, page.ruler.getTime());
        assertEquals("60:00", time());
    }

    @Test
    public void theCountdownEndResetsThePage() throws Exception {
        start();
        // A sixtieth of an hour is a one-minute countdown.
        dragRuler(1 / 60.0);
        assertEquals(1, page.timerState);
        run(1000);
        // Sends the countdown-end broadcast directly; afterwards the page, its id, the display and
        // the ruler are all back to zero.
        activity.sendBroadcast(new Intent("com.mitara.clock.Fragment.TimerFragment.broadcast_end_countdown")
                .setPackage(activity.getPackageName()));
        run(1000);
        assertEquals(0, page.timerState);
        assertEquals(0, page.timerId);
        assertEquals("00:00", time());
        assertEquals(0, page.ruler.getTime());
    }
}
