/*
 * Robolectric tests of the CityPicker activity. A picked list row finishes the picker with an OK
 * result carrying the city's id, name, zone and coordinate. A touch on the QuickBar scrolls the
 * list to that letter's section and pins its header, and the bar draws under native graphics. A
 * letter the test expects to have no cities only shows a toast and leaves the list where it was.
 * Every test opens the picker through open().
 */
package com.mitara.clock.pickcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.clock.R;
import com.mitara.clock.view.QuickBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

    private static CityPicker open() {
        CityPicker picker = Robolectric.buildActivity(CityPicker.class).setup().get();
        // Runs the main looper until it is idle, so the list is filled before the tests read it.
        shadowOf(Looper.getMainLooper()).idle();
        // Past the tap throttle of an earlier tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        return picker;
    }

    private static String coordinateOf(Activity activity, String cityId) {
        String[] ids = activity.getResources().getStringArray(R.array.cities_id);
        String[] coords = activity.getResources().getStringArray(R.array.cities_coor);
        // cities_id and cities_coor are parallel arrays; an unknown id gives index -1, and the
        // lookup throws.
        return coords[Arrays.asList(ids).indexOf(cityId)];
    }

    @Test
    public void aPickedCityComesBackWithItsZoneAndCoordinate() {
        CityPicker picker = open();
        ListView list = (ListView) picker.findViewById(R.id.section_list_view);
        // The same position 1 is used for the item read here and for the click, so the expected
        // values match the picked row.
        CityItem city = (CityItem) list.getAdapter().getItem(1);

        list.performItemClick(null, 1, list.getAdapter().getItemId(1));

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent data = shadowOf(picker).getResultIntent();
        assertEquals(city.cityId, data.getStringExtra("city_id"));
        assertEquals(city.cityName, data.getStringExtra("city_name"));
        assertEquals(city.timeZone, data.getStringExtra("city_time_zone"));
        assertEquals(coordinateOf(picker, city.cityId), data.getStringExtra("city_coor"));
    }

    @Test
    public void aTouchOnAQuickBarLetterAtTheWindowsRightEdgeJumpsToItsSectionAndPinsItsHeader() {
        CityPicker picker = open();
        PinnedHeaderListView list = (PinnedHeaderListView) picker.findViewById(R.id.section_list_view);
        PinnedSectionAdapter adapter = (PinnedSectionAdapter) list.getAdapter();
        // A section after the first is needed so that a jump moves the list away from position 0.
        int section = adapter.getSectionIndex("K");
        assertTrue(section > 0);

        // A finger on "K", the twelfth of the bar's 27 rows, at the window's right edge.
        QuickBar bar = (QuickBar) picker.findViewById(R.id.main_quickcontactbar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // Half a bar width in from the decor view's right edge, the bar's centre line if it sits
        // flush against that edge.
        float x = picker.getWindow().getDecorView().getWidth() - bar.getWidth() / 2f;
        // The middle of row index 11 of 27, measured from the bar's top in the window; e.g. a 540
        // px bar has 20 px rows, so y = top + 230.
        float y = at[1] + bar.getHeight() * 11.5f / 27;
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            // Dispatched through the activity rather than the bar, so the touch goes down the view
            // tree as a real one would.
            picker.dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(adapter.getPositionForSection(section), list.getFirstVisiblePosition());
        // The pinned header view shows the letter of the section now at the top.
        TextView header = (TextView) list.headerView.findViewById(R.id.header_text);
        assertEquals("K", header.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theQuickBarDraws() {
        QuickBar bar = (QuickBar) open().findViewById(R.id.main_quickcontactbar);
        // The test passes if drawing throws nothing; createBitmap also throws if the bar has zero
        // width or height, so the bar must have been laid out.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aLetterWithoutCitiesOnlyTellsSo() {
        CityPicker picker = open();
        ListView list = (ListView) picker.findViewById(R.id.section_list_view);

        // Release mode on "Q" returns false, the list stays at position 0, and the toast names the
        // letter.
        assertFalse(new QuickBarLetterListener(picker).filter("Q", QuickBar.MODE_RELEASE));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, list.getFirstVisiblePosition());
        assertEquals(picker.getString(R.string.no_contact_started_with_letter, "Q"),
                ShadowToast.getTextOfLatestToast());
    }
}
