/*
 * Checks that dragging SwitchEx's thumb changes its checked state and reports each change to its
 * listener. The drag helper feeds a down, move and up event sequence straight into onTouchEvent,
 * then advances the main looper so the switch has settled before it is read.
 */
package com.mitara.clock.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwitchExTest {
    private final SwitchEx switchEx = new SwitchEx(RuntimeEnvironment.getApplication());

    // Drags the thumb by dx pixels, slowly enough not to count as a tap, then lets the switch settle.
    private void drag(float dx) {
        long down = SystemClock.uptimeMillis();
        switchEx.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 30, 10, 0));
        switchEx.onTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_MOVE, 30 + dx, 10, 0));
        switchEx.onTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, 30 + dx, 10, 0));
        // Advancing the paused main looper by 50 ms runs what the switch posted after the up
        // event, before isChecked is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    @Test
    public void draggingTheThumbAcrossSwitchesItAndTellsTheListener() {
        List<Boolean> heard = new ArrayList<>();
        switchEx.setOnCheckedChangeListener((button, checked) -> heard.add(checked));
        drag(60);
        assertTrue(switchEx.isChecked());
        drag(-60);
        assertFalse(switchEx.isChecked());
        // One entry per drag shows the listener fired once per change, carrying the new state each
        // time.
        assertEquals(List.of(true, false), heard);
    }
}
