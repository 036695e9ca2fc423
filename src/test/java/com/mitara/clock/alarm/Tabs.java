package com.mitara.clock.alarm;

import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.draberen.clock.R;
import com.mitara.clock.ClickThrottle;
import com.mitara.clock.activity.ClockActivity;
import com.mitara.clock.activity.ClockStart;

import org.robolectric.RuntimeEnvironment;

/** What the tab tests do as a user: start the app on a tab, tap and click its views. */
final class Tabs {
    /**
     * Indexed by tab number, so page() accepts only tabs 0 to 3; any other tab throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] CONTENT = {R.id.content0, R.id.content1, R.id.content2, R.id.content3};

    /**
     * The launch intent of the app's own package, as a home-screen tap sends it; callers add
     * extras such as "show_tab_at" to it.
     */
    static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Starts the app with the intent and lets it settle. The tap throttle keeps its last tap in a
     * static that an earlier test may have left at this same clock time: a tap here makes the
     * next click, a second later, count afresh.
     */
    static ClockActivity start(Intent intent) throws InterruptedException {
        ClockActivity activity = ClockStart.launch(ClockActivity.class, intent).get();
        run(3000);
        ClickThrottle.isWithinLongInterval();
        return activity;
    }

    /** Starts the app on a tab, as its "show_tab_at" extra asks. */
    static ClockActivity start(int tab) throws InterruptedException {
        return start(launcher().putExtra("show_tab_at", tab));
    }

    /**
     * The caller picks T. A fragment of another type fails with ClassCastException where the
     * result is assigned, and an empty container gives null.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(ClockActivity activity, int tab) {
        return (T) activity.getFragmentManager().findFragmentById(CONTENT[tab]);
    }

    static void run(long ms) throws InterruptedException {
        ClockStart.runMainLooper(ms);
    }

    /** A click, a second after the last one (quick repeat taps are dropped). */
    static void click(View view) throws InterruptedException {
        run(1000);
        view.performClick();
        run(1000);
    }

    /** A finger down and up at one point of the view. */
    static void tap(View view) {
        // Both events share one down time and one point, so the view sees a single tap rather than
        // a drag.
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, t, MotionEvent.ACTION_UP, 10, 10);
    }

    static boolean touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        // Events from obtain() come from a pool and go back once dispatch is done. The result is
        // read before that.
        event.recycle();
        return handled;
    }
}
