/*
 * Robolectric tests that start ClockActivity on its world clock tab, through saved preferences and
 * the launcher intent as a user would reach it, and drive the pager, the list, the edit mode and
 * the city picker. Clocks are put into WorldClockDb before launch, and savedCityIds reads them
 * back in stored order, so that order shows adds, deletes and reorders. The view helpers find
 * views by type in depth-first order and place touches in list coordinates, and touch runs the
 * looper after each event so a gesture advances step by step. setUp clears static fields of app
 * classes that would otherwise carry over from earlier tests in the same process.
 */
package com.mitara.clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.clock.R;
import com.mitara.clock.ClickThrottle;
import com.mitara.clock.ClockUtils;
import com.mitara.clock.LocationHelper;
import com.mitara.clock.ShakeDetector;
import com.mitara.clock.WorldClock;
import com.mitara.clock.WorldClockDb;
import com.mitara.clock.drag.DragSortItemView;
import com.mitara.clock.pickcity.CityItem;
import com.mitara.clock.pickcity.CityPicker;
import com.mitara.clock.view.NullClockViewGroup;
import com.mitara.clock.view.SmallWorldClockImageView;
import com.mitara.clock.view.SmallWorldClockViewGroup;
import com.mitara.clock.view.WorldClockListView;
import com.mitara.clock.view.WorldClockViewGroup;
import com.mitara.clock.view.WorldClockViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** The world clock tab, started from ClockActivity as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.mitara.clock")
public class WorldClockPageTest {
    /**
     * The test application, shared by launches, preferences and database calls.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Static state of the app that a new process starts without, left by earlier tests. */
    @Before
    public void setUp() {
        resetAppStatics();
    }

    /**
     * Package-visible so other tests can reset the same static state; ClickThrottle's lastTime is
     * set through reflection and lastKey directly, both back to 0.
     */
    static void resetAppStatics() {
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastTime", 0L);
        ClickThrottle.lastKey = 0;
        SmallWorldClockImageView.clearPending();
        LocationHelper.lastLocation = null;
        ReflectionHelpers.setStaticField(ShakeDetector.class, "instance", null);
    }

    /**
     * Walks the tree depth-first, a parent before its children, adding each view of the type into
     * found and returning that same list.
     */
    static <T extends View> List<T> findAll(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * Returns the first match in the walk's order, or null when there is none, which the
     * empty-page test relies on.
     */
    static <T extends View> T find(View view, Class<T> type) {
        List<T> all = findAll(view, type, new ArrayList<T>());
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * Each string is id, name, zone and coordinates split on a literal bar (escaped because split
     * takes a regex); fewer than four fields throws. Clocks are inserted in argument order, which
     * is the order savedCityIds later reports.
     */
    private void addClocks(String... cities) {
        for (String city : cities) {
            String[] f = city.split("\\|");
            WorldClockDb.insertClock(app, new WorldClock(f[0], f[1], f[2], f[3]));
        }
    }

    private static final String LONDON = "L102|London|Europe/London|51.51,-0.13";
    private static final String TOKYO = "T102|Tokyo|Asia/Tokyo|35.68,139.69";
    private static final String NEW_YORK = "N102|New York|America/New_York|40.71,-74.01";

    /** Starts the app on the world tab; pageStatus -2 reopens the list, -1 the default pager. */
    private ClockActivity startOnWorldTab(int pageStatus) throws Exception {
        app.getSharedPreferences("LastActivity", Context.MODE_PRIVATE).edit()
                .putInt("PageIndex", ClockActivity.WORLD_TAB).putInt("WorldClockPageStatus", pageStatus).commit();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ClockActivity activity = ClockStart.launch(ClockActivity.class, intent).get();
        ClockStart.runMainLooper(3000);
        assertEquals(ClockActivity.WORLD_TAB, activity.getCurrentPage());
        return activity;
    }

    private static View page(ClockActivity activity) {
        return activity.pageViews[ClockActivity.WORLD_TAB];
    }

    /**
     * Asserts that a click listener actually ran, then gives its posted work 1000 ms of looper
     * time.
     */
    private static void click(ClockActivity activity, int id) throws Exception {
        assertTrue(page(activity).findViewById(id).performClick());
        ClockStart.runMainLooper(1000);
    }

    /**
     * Stored city ids in query order, for example [L102, T102] after London then Tokyo.
     */
    private List<String> savedCityIds() {
        List<String> ids = new ArrayList<String>();
        for (Object clock : WorldClockDb.queryWorldClocks(app.getContentResolver())) {
            ids.add(((WorldClock) clock).getCityId());
        }
        return ids;
    }

    private static List<SmallWorldClockViewGroup> rows(WorldClockListView list) {
        return findAll(list, SmallWorldClockViewGroup.class, new ArrayList<SmallWorldClockViewGroup>());
    }

    /**
     * Finds a row by the text of its city name; null if no laid-out row has that name.
     */
    private static SmallWorldClockViewGroup row(WorldClockListView list, String cityName) {
        for (SmallWorldClockViewGroup row : rows(list)) {
            if (row.cityName.getText().toString().equals(cityName)) {
                return row;
            }
        }
        return null;
    }

    /** Centre of a view in the list's coordinates. */
    private static int[] centre(ListView list, View view) {
        // getDrawingRect gives the view's own bounds, and offsetDescendantRectToMyCoords moves
        // them into the list's space, so events dispatched to the list land on the view.
        Rect r = new Rect();
        view.getDrawingRect(r);
        list.offsetDescendantRectToMyCoords(view, r);
        return new int[] {r.centerX(), r.centerY()};
    }

    /** Shown, and neither it nor a parent faded out. */
    private static boolean seen(View view) {
        // Climbs the parent chain while parents are views; a zero alpha anywhere hides the view
        // even though isShown can still be true.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getAlpha() == 0) {
                return false;
            }
        }
        return view.isShown();
    }

    private static void touch(View view, int action, long downTime, float x, float y) throws Exception {
        // All events of one gesture share the down time; each gets the current time as event time,
        // is recycled after dispatch, and is followed by 48 ms of looper time.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        ClockStart.runMainLooper(48);
    }

    @Test
    public void withoutClocksTheEmptyClockShowsTheLocalTime() throws Exception {
        // With no clocks the page shows the empty clock with the local time label and builds no
        // list.
        ClockActivity activity = startOnWorldTab(-1);
        NullClockViewGroup empty = find(page(activity), NullClockViewGroup.class);
        assertTrue(empty.isShown());
        assertEquals(ClockUtils.getNullClockTextView(app), ((TextView) empty.findViewById(R.id.label)).getText().toString());
        assertNull(find(page(activity), WorldClockListView.class));
    }

    @Test
    public void aCityPickedInThePickerIsAddedToThePager() throws Exception {
        ClockActivity activity = startOnWorldTab(-1);
        click(activity, R.id.add);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CityPicker.class.getName(), request.intent.getComponent().getClassName());

        // The picker is built from the intent the activity sent, and its result is then fed back
        // as if the picker had returned.
        CityPicker picker = Robolectric.buildActivity(CityPicker.class, request.intent).setup().get();
        ListView sections = (ListView) picker.findViewById(R.id.section_list_view);
        // Position 18 of the section list is London's row, as the greying test checks from the
        // row's text.
        int london = 18;
        sections.performItemClick(sections.getChildAt(0), london, london);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ClockStart.runMainLooper(2000);

        // The picked city is stored with its id and coordinates, and the pager replaces the empty
        // clock with one page.
        assertEquals(Arrays.asList("L102"), savedCityIds());
        assertEquals("51.51,-0.13", ((WorldClock) WorldClockDb.queryWorldClocks(app.getContentResolver()).get(0)).getCoor());
        WorldClockViewPager pager = find(page(activity), WorldClockViewPager.class);
        assertTrue(pager.isShown());
        assertEquals(1, pager.getAdapter().getCount());
        assertFalse(find(page(activity), NullClockViewGroup.class).isShown());
    }

    /**
     * Sets the search text, then alternates 20 ms of real time with 32 ms of looper time twenty
     * times, so the results are in place before the caller checks.
     */
    private static void search(CityPicker picker, String text) throws Exception {
        ((EditText) picker.findViewById(R.id.search_key)).setText(text);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ClockStart.runMainLooper(32);
        }
    }

    private static List<String> results(ListView list) {
        List<String> names = new ArrayList<String>();
        // Starts after the header views so only city items are read; getCount includes headers, so
        // the loop still reaches the last item.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            names.add(((CityItem) list.getAdapter().getItem(i)).cityName);
        }
        return names;
    }

    @Test
    public void thePickerGreysAnAddedCityAndFindsCitiesByName() throws Exception {
        // London is already stored, so the picker must show it as added and refuse to pick it.
        addClocks(LONDON);
        ClockActivity activity = startOnWorldTab(-1);
        click(activity, R.id.add);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        CityPicker picker = Robolectric.buildActivity(CityPicker.class, request.intent).setup().get();
        ListView sections = (ListView) picker.findViewById(R.id.section_list_view);
        ListView found = (ListView) picker.findViewById(R.id.listview);
        int london = 18;
        // isEnabled false is how the adapter stops a stored city being picked a second time.
        assertFalse(sections.getAdapter().isEnabled(london));
        sections.setSelection(london);
        ClockStart.runMainLooper(200);
        View row = sections.getChildAt(london - sections.getFirstVisiblePosition());
        assertTrue(((TextView) row.findViewById(R.id.example_text_view)).getText().toString().startsWith("London"));
        assertTrue(row.findViewById(R.id.added_text_view).isShown());

        search(picker, "lon");
        assertTrue(found.isShown());
        assertFalse(sections.isShown());
        assertEquals(Arrays.asList("London"), results(found));
        // The first search result after the headers is London, disabled for the same reason.
        assertFalse(found.getAdapter().isEnabled(found.getHeaderViewsCount()));
        search(picker, "zzz");
        assertTrue(picker.findViewById(R.id.search_empty_view).isShown());
        // A blank search brings the sections back.
        search(picker, "");
        assertTrue(sections.isShown());
        assertFalse(found.isShown());

        search(picker, "tok");
        assertEquals(Arrays.asList("Tokyo"), results(found));
        // Tokyo's result is picked, so it is stored after London.
        found.performItemClick(null, found.getHeaderViewsCount(), 0);
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ClockStart.runMainLooper(2000);
        assertEquals(Arrays.asList("L102", "T102"), savedCityIds());
    }

    @Test
    public void atTheLimitOfCitiesAddShowsAToastInsteadOfThePicker() throws Exception {
        // The city data has 35 cities; the 36th clock is added through the provider.
        List<?> cities = com.mitara.clock.WorldCityRepository.getWorldCities(app);
        for (Object city : cities) {
            CityItem item = (CityItem) city;
            WorldClockDb.insertClock(app, new WorldClock(item.cityId, item.cityName, item.timeZone, "0,0"));
        }
        addClocks(LONDON);
        ClockActivity activity = startOnWorldTab(-1);
        click(activity, R.id.add);
        // At the limit no activity starts; only the over-limit toast appears.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.city_count_over_limit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePagerListButtonShowsTheListAndARowTapOpensItsCityOnThePager() throws Exception {
        addClocks(LONDON, TOKYO, NEW_YORK);
        ClockActivity activity = startOnWorldTab(-1);
        WorldClockViewPager pager = find(page(activity), WorldClockViewPager.class);
        assertTrue(pager.isShown());
        // The list button sits inside the pager, so it is found from the pager rather than the
        // page.
        assertTrue(pager.findViewById(R.id.list).performClick());
        ClockStart.runMainLooper(2000);
        WorldClockListView list = find(page(activity), WorldClockListView.class);
        assertTrue(list.isShown());
        assertFalse(pager.isShown());

        SmallWorldClockViewGroup tokyo = row(list, "Tokyo");
        View item = (View) tokyo.getParent();
        // Clicks through the list's item-click path with the row's real position and adapter id.
        list.performItemClick(item, list.getPositionForView(item), list.getAdapter().getItemId(list.getPositionForView(item)));
        ClockStart.runMainLooper(2000);
        assertTrue(pager.isShown());
        assertFalse(list.isShown());
        // The pager opens on Tokyo, the second stored clock.
        assertEquals(WorldClockDb.queryWorldClocks(app.getContentResolver()).get(1).getId(), pager.getCurId());
    }

    @Test
    public void thePagersDeleteButtonDeletesItsCityAfterConfirmation() throws Exception {
        addClocks(LONDON, TOKYO);
        ClockActivity activity = startOnWorldTab(-1);
        WorldClockViewPager pager = find(page(activity), WorldClockViewPager.class);
        View london = null;
        for (WorldClockViewGroup card : findAll(pager, WorldClockViewGroup.class, new ArrayList<WorldClockViewGroup>())) {
            if (((TextView) card.findViewById(R.id.city_name)).getText().toString().equals("London")) {
                london = card;
            }
        }
        // The set button on a card asks to delete that card's city, with the city name in the
        // dialog title.
        assertTrue(london.findViewById(R.id.set).performClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(String.format(app.getString(R.string.delete_city_title), "London"),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        ClockStart.runMainLooper(2000);
        assertEquals(Arrays.asList("T102"), savedCityIds());
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void editModeDeletesTheSelectedCitiesAfterConfirmation() throws Exception {
        addClocks(LONDON, TOKYO, NEW_YORK);
        // Status -2 opens the list rather than the pager.
        ClockActivity activity = startOnWorldTab(-2);
        WorldClockListView list = find(page(activity), WorldClockListView.class);
        assertTrue(list.isShown());
        click(activity, R.id.edit);
        View delete = page(activity).findViewById(R.id.delete);
        assertTrue(delete.isShown());
        // Nothing selected: delete stays off.
        assertFalse(delete.isEnabled());

        // Each tap in edit mode selects a row; two selections give the plural dialog title.
        for (String name : new String[] {"London", "New York"}) {
            View item = (View) row(list, name).getParent();
            int pos = list.getPositionForView(item);
            list.performItemClick(item, pos, list.getAdapter().getItemId(pos));
            ClockStart.runMainLooper(600);
        }
        assertTrue(delete.isEnabled());
        click(activity, R.id.delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.delete_citylist_title_plural),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        ClockStart.runMainLooper(2000);
        assertEquals(Arrays.asList("T102"), savedCityIds());
        // Only Tokyo stays, in the database and as a list row.
        assertEquals(1, rows(list).size());
    }

    @Test
    public void inEditModeDraggingARowByItsHandleSavesTheNewOrder() throws Exception {
        addClocks(LONDON, TOKYO, NEW_YORK);
        ClockActivity activity = startOnWorldTab(-2);
        WorldClockListView list = find(page(activity), WorldClockListView.class);
        click(activity, R.id.edit);
        View handle = row(list, "New York").findViewById(R.id.handler);
        assertTrue(seen(handle));
        assertTrue(seen(row(list, "New York").cityName));
        // The drag starts at New York's handle and ends 10 px above the centre of London's handle,
        // reached in ten equal moves; for example, from y 300 to a target of 100, each move rises
        // 20 px.
        int[] from = centre(list, handle);
        int[] to = centre(list, row(list, "London").findViewById(R.id.handler));
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, down, from[0], from[1]);
        for (int i = 1; i <= 10; i++) {
            touch(list, MotionEvent.ACTION_MOVE, down, from[0], from[1] + (to[1] - 10 - from[1]) * i / 10);
        }
        touch(list, MotionEvent.ACTION_UP, down, from[0], to[1] - 10);
        ClockStart.runMainLooper(1500);
        // New York moves to the top and the other two keep their order.
        assertEquals(Arrays.asList("N102", "L102", "T102"), savedCityIds());
        // The list's refresh after the move leaves the page in edit mode: no edit button over delete.
        assertFalse(page(activity).findViewById(R.id.edit).isShown());

        // Back leaves edit mode, not the app.
        activity.onBackPressed();
        ClockStart.runMainLooper(500);
        // Back in edit mode only leaves edit mode, so the activity keeps running and the handles
        // hide.
        assertFalse(activity.isFinishing());
        assertTrue(page(activity).findViewById(R.id.edit).isShown());
        assertFalse(handle.isShown());
    }

    @Test
    public void aLongPressOnARowHintsAtTheSwipe() throws Exception {
        addClocks(LONDON);
        ClockActivity activity = startOnWorldTab(-2);
        WorldClockListView list = find(page(activity), WorldClockListView.class);
        int[] at = centre(list, row(list, "London"));
        long down = SystemClock.uptimeMillis();
        // Holding 1000 ms of looper time between down and up counts as a long press, which shows
        // the swipe hint.
        touch(list, MotionEvent.ACTION_DOWN, down, at[0], at[1]);
        ClockStart.runMainLooper(1000);
        touch(list, MotionEvent.ACTION_UP, down, at[0], at[1]);
        assertEquals(app.getString(R.string.right_draw_for_shortcuts), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowSwipedRightShowsADeleteButtonThatDeletesItsCity() throws Exception {
        addClocks(LONDON, TOKYO);
        ClockActivity activity = startOnWorldTab(-2);
        WorldClockListView list = find(page(activity), WorldClockListView.class);
        int[] at = centre(list, row(list, "London"));
        float density = app.getResources().getDisplayMetrics().density;
        long down = SystemClock.uptimeMillis();
        // The swipe starts 20 dp from the left and moves 15 dp per step over eight moves to 140
        // dp, scaled by density so the distance is the same on any screen.
        touch(list, MotionEvent.ACTION_DOWN, down, 20 * density, at[1]);
        for (int i = 1; i <= 8; i++) {
            touch(list, MotionEvent.ACTION_MOVE, down, 20 * density + 15 * density * i, at[1]);
        }
        touch(list, MotionEvent.ACTION_UP, down, 140 * density, at[1]);
        ClockStart.runMainLooper(500);
        assertTrue(list.swipeOpen);

        down = SystemClock.uptimeMillis();
        // Once the row is open, a tap at 50 dp lands on the revealed delete button and deletes
        // London.
        touch(list, MotionEvent.ACTION_DOWN, down, 50 * density, at[1]);
        touch(list, MotionEvent.ACTION_UP, down, 50 * density, at[1]);
        ClockStart.runMainLooper(2000);
        assertEquals(Arrays.asList("T102"), savedCityIds());
    }

    private static void setZone(String id) {
        // Changes the JVM default zone, which the page reads when it formats days and differences.
        TimeZone.setDefault(TimeZone.getTimeZone(id));
    }

    @Test
    public void eachRowTellsTheDayAndTheTimeDifferenceThereAndFollowsAZoneChange() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        // The default zone is restored in finally so later tests keep their own zone.
        try {
            // At UTC-12 Auckland (UTC+12/+13) is always a day ahead, Honolulu (UTC-10) 2 hours.
            setZone("Etc/GMT+12");
            addClocks("A104|Auckland|Pacific/Auckland|-36.85,174.76", "H102|Honolulu|Pacific/Honolulu|21.31,-157.86");
            ClockActivity activity = startOnWorldTab(-2);
            WorldClockListView list = find(page(activity), WorldClockListView.class);
            assertEquals(app.getString(R.string.tomorrow), row(list, "Auckland").dayText.getText().toString());
            assertEquals(String.format(app.getString(R.string.before_us), String.format(app.getString(R.string.hours), 2)),
                    row(list, "Honolulu").relativeTimeText.getText().toString());

            // At UTC+14 Honolulu is always the day before, 24 hours behind.
            setZone("Etc/GMT-14");
            // The broadcast tells the running page to redo its rows for the new zone.
            activity.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            ClockStart.runMainLooper(1000);
            assertEquals(app.getString(R.string.yesterday), row(list, "Honolulu").dayText.getText().toString());
            assertEquals(String.format(app.getString(R.string.after_us), String.format(app.getString(R.string.hours), 24)),
                    row(list, "Honolulu").relativeTimeText.getText().toString());

            setZone("Pacific/Honolulu");
            activity.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            ClockStart.runMainLooper(1000);
            // In Honolulu's own zone the Honolulu row reads today.
            assertEquals(app.getString(R.string.today), row(list, "Honolulu").dayText.getText().toString());
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
