package com.mitara.clock.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.clock.R;
import com.mitara.clock.WorldClock;
import com.sun.net.httpserver.HttpServer;

import netserver.NetServer;
import netserver.WeatherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A world clock page's weather, from the weather stand-in, which the test hosts file points at
 * this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class WorldClockWeatherTest {

    private Application context;
    private HttpServer http;
    private WeatherServer weather;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The user allowed the location, which the weather needs (LocationGrantedListener).
        context.getSharedPreferences("ClockLocationManager", Context.MODE_PRIVATE).edit()
                .putBoolean("PREFERENCE_KEY_LOCATION", true).commit();
        // The app's weather requests reach this server on port 80.
        http = NetServer.bind(80);
        // The clock below asks for 35.69,139.70, not exactly this point, so the test passes only
        // if that request is answered with this observation.
        weather = new WeatherServer(http).observe(35.68, 139.69, 21.4f, "rain", "Rain")
                .observe(40.71, -74.01, 3f, "rain", "Rain");
        http.start();
    }

    @After
    public void tearDown() {
        http.stop(0);
    }

    private static String temperature(WorldClockViewGroup page) {
        return ((TextView) page.findViewById(R.id.temp)).getText().toString();
    }

    @Test
    public void aWorldClockShowsTheWeatherAtItsCoordinateAndKeepsItForAnHour() throws Exception {
        WorldClock tokyo = new WorldClock("JAXX0085", "Tokyo", "Asia/Tokyo", "35.69,139.70");
        WorldClockViewGroup page = WorldClockViewFactory.create(context, tokyo);
        // The weather is fetched off the main thread and shown on it.
        long end = System.currentTimeMillis() + 10000;
        // 21.4 from setUp is shown as "21", in whole degrees. Sleeping lets the fetch thread run;
        // idling the main looper then runs what it posted, which Robolectric's paused looper would
        // otherwise hold.
        while (!temperature(page).equals("21")) {
            assertTrue("no weather shown", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("\u00B0C", ((TextView) page.findViewById(R.id.temp_icon)).getText().toString());
        ImageView icon = page.findViewById(R.id.weather);
        // The icon depends on the hour in Tokyo, so the expected drawable is worked out when the
        // test runs.
        int expected = page.isNight(tokyo.getTimeZone()) ? R.drawable.rain_little_night : R.drawable.rain_little;
        assertEquals(expected, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // One request only, so the wait loop itself must not set off further fetches.
        assertEquals(1, weather.requests());

        // Within the hour another page of the clock shows the kept weather at once, asking nothing.
        WorldClockViewGroup again = WorldClockViewFactory.create(context, tokyo);
        // Read with no looper idling, so the kept value must be set while the page is built, not
        // posted.
        assertEquals("21", temperature(again));
        assertEquals(1, weather.requests());
    }
}
