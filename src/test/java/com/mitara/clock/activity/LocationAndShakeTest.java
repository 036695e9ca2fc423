/*
 * Covers how ClockActivity gets a location and what it does with it. With no fix, the sunrise and
 * sunset times used by the alarm faces come from a coordinate tied to the default time zone.
 * Agreeing to the in-app consent dialog starts network updates, and the first fix replaces those
 * times and is broadcast to the world page; refusing, or pressing back, leaves no request running.
 * A separate path checks that an accelerometer shake resets the world list's second-hand offset.
 * Every test resets app statics, seeds the sun times with -3 and pins the default zone to
 * Asia/Tokyo, so expected values can be computed on their own with SunriseSunsetCalculator.
 */
package com.mitara.clock.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;

import com.draberen.clock.R;
import com.mitara.clock.ClockUtils;
import com.mitara.clock.LocationHelper;
import com.mitara.clock.SunriseSunsetCalculator;
import com.mitara.clock.WorldClock;
import com.mitara.clock.WorldClockDb;
import com.mitara.clock.view.SmallWorldClockImageView;
import com.mitara.clock.view.SmallWorldClockViewGroup;
import com.mitara.clock.view.WorldClockListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** The in-app location consent, the sun times the alarm faces use, and the shake on the world list. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.mitara.clock")
public class LocationAndShakeTest {
    /**
     * Shared by the helpers and tests; the location manager is the shadowed system service, so the
     * tests can control its providers, listeners and fixes.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * Holds the JVM default zone from before setUp; tearDown puts it back so later tests don't
     * inherit Asia/Tokyo.
     */
    private TimeZone savedZone;

    @Before
    public void setUp() {
        WorldClockPageTest.resetAppStatics();
        // Seeds all four sun fields with -3, a value no hour or minute takes, so a test can tell
        // that the app wrote them.
        ClockUtils.setSuntimeForAlarm(new int[] {-3, -3, -3, -3});
        savedZone = TimeZone.getDefault();
        // Tokyo fixes both the zone coordinate the app falls back to and the raw offset that
        // sunTimes hands to the calculator.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // Enables the network provider, whose listeners the tests inspect after consent.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    /**
     * Writes the last-activity preferences with the chosen page index and a world page status of
     * -2. It then launches through the package's launcher intent and runs the main looper 3000 ms,
     * so startup work, including the consent dialog, has happened before the test looks.
     */
    private ClockActivity start(int page) throws Exception {
        app.getSharedPreferences("LastActivity", Context.MODE_PRIVATE).edit()
                .putInt("PageIndex", page).putInt("WorldClockPageStatus", -2).commit();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ClockActivity activity = ClockStart.launch(ClockActivity.class, intent).get();
        ClockStart.runMainLooper(3000);
        return activity;
    }

    /**
     * Reads ClockUtils' four private static sun fields by reflection, in the order rise hour, rise
     * minute, set hour, set minute, which matches the array sunTimes builds.
     */
    private static int[] savedSunTimes() {
        String[] names = {"sunRiseHAlarm", "sunRiseMAlarm", "sunSetHAlarm", "sunSetMAlarm"};
        int[] times = new int[4];
        for (int i = 0; i < 4; i++) {
            times[i] = ReflectionHelpers.<Integer>getStaticField(ClockUtils.class, names[i]);
        }
        return times;
    }

    /**
     * Computes the expected times for a coordinate on the shadow clock's current date. It passes
     * the default zone's raw offset in whole hours: Tokyo's 32,400,000 ms divides by 3,600,000 to
     * give 9.
     */
    private static int[] sunTimes(double lat, double lng) {
        SunriseSunsetCalculator sun = new SunriseSunsetCalculator(lat, lng, new Date(ShadowSystem.currentTimeMillis()),
                TimeZone.getDefault().getRawOffset() / 3600000);
        return new int[] {sun.getRiseHour(), sun.getRiseMinute(), sun.getSetHour(), sun.getSetMinute()};
    }

    /**
     * The latest dialog must be showing and carry the permission title; it is returned so the
     * caller can press one of its buttons.
     */
    private AlertDialog consentDialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.permission_grant_title), shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void withoutAFixTheSunTimesComeFromTheTimeZonesCoordinate() throws Exception {
        // Opens on the alarm tab and leaves the consent dialog unanswered, so no fix arrives and
        // the times come from the zone's coordinate.
        start(ClockActivity.ALARM_TAB);
        // coordinates.xml: Asia/Tokyo is 35.68,139.69.
        assertArrayEquals(sunTimes(35.68, 139.69), savedSunTimes());
    }

    @Test
    public void agreeingStartsNetworkUpdatesAndTheFirstFixSetsTheSunTimesAndTellsTheWorldPage() throws Exception {
        // Adds London to the world list so the page has a row whose relative-time text can change
        // once the phone is placed there.
        WorldClockDb.insertClock(app, new WorldClock("L102", "London", "Europe/London", "51.51,-0.13"));
        ClockActivity activity = start(ClockActivity.WORLD_TAB);
        // Agreeing turns the location setting on and registers exactly one network listener, as
        // the next lines check.
        consentDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ClockStart.runMainLooper(500);
        assertTrue(new LocationHelper(app).isLocationEnabled());
        List<?> listeners = shadowOf(locationManager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER);
        assertEquals(1, listeners.size());

        // A fix close to London's stored coordinate of 51.51,-0.13, stamped with the current time.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.1);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        ClockStart.runMainLooper(1000);

        assertArrayEquals(sunTimes(51.5, -0.1), savedSunTimes());
        // Guards against both sides still holding Tokyo's values: the sunrise hours of the two
        // places differ.
        assertNotEquals(sunTimes(35.68, 139.69)[0], savedSunTimes()[0]);
        // The last broadcast the application sent must carry the fix's latitude and longitude, in
        // that order.
        Intent told = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.draberen.get.location", told.getAction());
        assertArrayEquals(new double[] {51.5, -0.1}, told.getDoubleArrayExtra("get_location_extra"), 0);
        // The world page refreshed: London is where the phone is.
        WorldClockListView list = WorldClockPageTest.find(activity.pageViews[0], WorldClockListView.class);
        // London, the only city inserted, is expected to be the first clock group the search
        // reaches in the list.
        SmallWorldClockViewGroup london = WorldClockPageTest.find(list, SmallWorldClockViewGroup.class);
        assertEquals(app.getString(R.string.no_worldclock_net_active), london.relativeTimeText.getText().toString());
        // Updates stop after the first fix.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
    }

    @Test
    public void disagreeingRequestsNoLocationAndBackLeavesTheApp() throws Exception {
        ClockActivity activity = start(ClockActivity.ALARM_TAB);
        AlertDialog dialog = consentDialog();
        // Refusing closes the dialog, leaves the location setting off and registers no listener on
        // any provider, while the activity stays open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ClockStart.runMainLooper(500);
        assertFalse(dialog.isShowing());
        assertFalse(new LocationHelper(app).isLocationEnabled());
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        assertFalse(activity.isFinishing());

        // The next request asks again; back on the dialog leaves.
        activity.requestLocation();
        dialog = consentDialog();
        // A back key-down sent to the dialog itself finishes the activity, and still no listener
        // is registered.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void shakingThePhoneSettlesTheWorldListsSecondHands() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's sensor manager has no accelerometer until one is added; the single
        // listener checked below is registered against it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // Tokyo is inserted so the list holds a clock whose second hands can settle.
        WorldClockDb.insertClock(app, new WorldClock("T102", "Tokyo", "Asia/Tokyo", "35.68,139.69"));
        ClockActivity activity = start(ClockActivity.WORLD_TAB);
        // Refusing consent dismisses the dialog before the list is inspected.
        consentDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        WorldClockListView list = WorldClockPageTest.find(activity.pageViews[0], WorldClockListView.class);
        SmallWorldClockImageView hands = WorldClockPageTest.find(list, SmallWorldClockImageView.class);
        // Before the shake, the hands carry a nonzero random offset.
        assertNotEquals(0f, hands.randomOffset, 0f);
        assertEquals(1, shadowOf(sensors).getListeners().size());

        // Two readings 80 ms apart, with the shadow clock advanced between them. The first rests
        // at 9.8 on z; the second jumps to 15, 12, -9.8, a change of 15, 12 and 19.6 on the three
        // axes, which the detector takes as a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.8f}).build());
        ShadowSystemClock.advanceBy(Duration.ofMillis(80));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {15, 12, -9.8f}).build());
        ClockStart.runMainLooper(100);
        // The next frame of the list starts the hands' settling.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        ClockStart.runMainLooper(1500);
        assertEquals(0f, hands.randomOffset, 0f);
        // One shake: the detector lets go of the sensor.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
