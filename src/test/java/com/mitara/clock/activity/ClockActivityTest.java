/*
 * Tests how ClockActivity picks and switches its four pages. Each test launches it through
 * ClockStart.launch with the launcher intent and runs the main looper for frames of clock time.
 * assertShown then requires the current page's container to be the only visible one and its page
 * to be added. The tests cover the first run with its default alarm, reopening on the tab saved in
 * the LastActivity preferences (and -1 there), and each tab-bar button.
 */
package com.mitara.clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.draberen.clock.R;
import com.mitara.clock.Alarm;
import com.mitara.clock.AlarmStore;
import com.mitara.clock.view.AlarmViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClockActivityTest {

    /**
     * The intent the launcher would use for this app's own package.
     */
    private static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Depth first, root included: the first view of the type, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The one page container that shows, which must be the current page's. */
    private static void assertShown(ClockActivity activity, int page) {
        assertEquals(page, activity.getCurrentPage());
        // Exactly one of the four containers is visible, the one at index page.
        for (int i = 0; i < 4; i++) {
            assertEquals("container " + i, i == page, activity.pageViews[i].getVisibility() == View.VISIBLE);
        }
        // The page object for that index must be attached as well as shown.
        assertTrue(activity.pages[page].isAdded());
    }

    @Test
    public void firstRunShowsTheAlarmTabWithTheDefaultAlarm() throws Exception {
        ClockActivity activity = ClockStart.launch(ClockActivity.class, launcherIntent()).get();
        ClockStart.runMainLooper(3000);

        assertShown(activity, ClockActivity.ALARM_TAB);
        List<Alarm> alarms = AlarmStore.getAlarms(activity.getContentResolver());
        // A first run finds an empty store and adds one alarm.
        assertEquals(1, alarms.size());
        AlarmViewPager pager = find(activity.pageViews[ClockActivity.ALARM_TAB], AlarmViewPager.class);
        assertNotNull(pager);
        assertTrue(pager.isShown());
        // The pager holds one item, matching that single alarm.
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void reopensOnTheTabLastShown() throws Exception {
        ActivityController<ClockActivity> first = ClockStart.launch(ClockActivity.class, launcherIntent());
        ClockStart.runMainLooper(3000);
        // 2000 ms of looper time let the switch finish before the pause saves the page.
        first.get().switchPage(ClockActivity.TIMER_TAB);
        ClockStart.runMainLooper(2000);
        // Pausing saves the shown page, which the next launch reopens.
        first.pause().stop().destroy();

        ActivityController<ClockActivity> second = ClockStart.launch(ClockActivity.class, launcherIntent());
        ClockStart.runMainLooper(3000);
        assertShown(second.get(), ClockActivity.TIMER_TAB);
        second.pause().stop().destroy();

        // -1, stored by an activity that paused before it showed a page, opens the alarm tab.
        RuntimeEnvironment.getApplication().getSharedPreferences("LastActivity", Context.MODE_PRIVATE)
                .edit().putInt("PageIndex", -1).commit();
        // -1 is read from PageIndex and mapped to the alarm tab.
        ClockActivity activity = ClockStart.launch(ClockActivity.class, launcherIntent()).get();
        ClockStart.runMainLooper(3000);
        assertShown(activity, ClockActivity.ALARM_TAB);
    }

    @Test
    public void eachTabBarButtonSwitchesThePage() throws Exception {
        ClockActivity activity = ClockStart.launch(ClockActivity.class, launcherIntent()).get();
        ClockStart.runMainLooper(3000);
        // The first page is enabled from a background thread that waits in real time.
        long deadline = System.nanoTime() + 10_000_000_000L;
        // Polls for up to 10 s of real time. Each round runs 16 ms of looper time and sleeps 10
        // ms, so the background thread can post its result.
        while (!activity.pages[activity.getCurrentPage()].isEnabled() && System.nanoTime() < deadline) {
            ClockStart.runMainLooper(16);
            Thread.sleep(10);
        }
        // Button id and the tab it must open. The list ends back on the alarm tab.
        int[][] clicks = {
                {R.id.tab_bar_stopwatch, ClockActivity.STOPWATCH_TAB},
                {R.id.tab_bar_timer, ClockActivity.TIMER_TAB},
                {R.id.tab_bar_world_clock, ClockActivity.WORLD_TAB},
                {R.id.tab_bar_alarm, ClockActivity.ALARM_TAB},
        };
        for (int[] click : clicks) {
            // Looked up in the current page's container, so the tapped button is the one the user
            // sees.
            View button = activity.pageViews[activity.getCurrentPage()].findViewById(click[0]);
            assertTrue(button.performClick());
            ClockStart.runMainLooper(3000);
            assertShown(activity, click[1]);
        }
    }
}
