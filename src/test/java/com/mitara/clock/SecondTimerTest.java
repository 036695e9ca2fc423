/*
 * Checks that a SecondTimer made by create and started with schedule runs its tick repeatedly on
 * the main looper, and that cancel stops further ticks; tearDown calls SecondTimer.finish after
 * each test. runUntil advances Robolectric's SystemClock, idles the main looper and also sleeps
 * real time in 20 ms steps, so ticks paced by either clock can arrive.
 */
package com.mitara.clock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SecondTimerTest {

    @After
    public void tearDown() {
        SecondTimer.finish();
    }

    /** Runs the main looper for up to ms of clock time, until the count reaches want. */
    private static void runUntil(AtomicInteger count, int want, long ms) throws InterruptedException {
        // Stops early once the count reaches want; passing Integer.MAX_VALUE makes it wait the
        // full ms.
        for (long t = 0; t < ms && count.get() < want; t += 20) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void scheduledTaskTicksOnTheMainLooperUntilCancelled() throws Exception {
        AtomicInteger ticks = new AtomicInteger();
        Runnable tick = () -> {
            // Each tick checks it runs on the main looper, then counts itself.
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            ticks.incrementAndGet();
        };
        SecondTimer timer = SecondTimer.create(tick);
        timer.schedule();
        runUntil(ticks, 2, 5000);
        assertTrue("ticks: " + ticks.get(), ticks.get() >= 2);

        timer.cancel();
        // The first wait lets any tick already queued at cancel time run; the count is then taken,
        // and the second wait must add none.
        runUntil(ticks, Integer.MAX_VALUE, 1500);
        int after = ticks.get();
        runUntil(ticks, Integer.MAX_VALUE, 1500);
        assertTrue(ticks.get() == after);
    }
}
