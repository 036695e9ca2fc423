/*
 * Runs HolidaysDownloader.checkForUpdate against a HolidayServer on a local HttpServer bound to
 * port 80, then checks which paths were requested, which files landed in the app's files directory
 * and which preferences were saved. setUp resets the downloader's static state and makes
 * AsyncTasks run inline, so a check completes within check()'s main-looper idle. /version.txt is
 * fetched first, and the two holiday files only when the served version is newer than the held
 * one. The first test also adds a skipHolidays alarm to show that the downloaded file moves its
 * ring.
 */
package com.mitara.clock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import netserver.HolidayServer;
import netserver.NetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The holiday download as ClockActivity starts it, against the holiday stand-in, which the test
 * hosts file points at this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class HolidaysDownloaderTest {
    /**
     * Holds the holiday files the server hands out; JUnit deletes them after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application context;
    private HttpServer http;
    private HolidayServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // These statics outlive a test, so they are reset here: a lastCheckTime of 0 lets the
        // first check go ahead.
        HolidaysDownloader.lastCheckTime = 0;
        HolidaysDownloader.BASE_FOLDER = null;
        // Runs background work on the calling thread, so the download finishes before idle
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        http = NetServer.bind(80);
        server = new HolidayServer(http);
        http.start();
    }

    @After
    public void tearDown() {
        // Frees port 80 for the next test's bind.
        http.stop(0);
    }

    /**
     * Formats a time as yyyy-MM-dd in the default time zone, the same date format the holiday
     * files use.
     */
    private static String dateOf(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
    }

    private File holidayFile(String name, String date) throws Exception {
        File file = tmp.newFile(name);
        Files.writeString(file.toPath(), "<holidays><holiday date=\"" + date + "\"/></holidays>");
        return file;
    }

    /**
     * Returns whether checkForUpdate started a check, after idling the main looper so its posted
     * results are delivered.
     */
    private boolean check() {
        boolean started = HolidaysDownloader.checkForUpdate(context);
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    @Test
    public void downloadSavesTheFilesOnceADayAndAnAlarmSkipsTheirDays() throws Exception {
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 60);
        Alarm alarm = new Alarm();
        alarm.hour = soon.get(Calendar.HOUR_OF_DAY);
        alarm.minutes = soon.get(Calendar.MINUTE);
        alarm.daysOfWeek = new RepeatDays(0x7F);
        alarm.skipHolidays = true;
        // The first ring is computed before the files are written, so holidays.xml names exactly
        // that day.
        long firstRing = AlarmStore.calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis();
        File holidays = holidayFile("holidays.xml", dateOf(firstRing));
        File holidaysJa = holidayFile("holidays_ja.xml", "2027-01-01");
        server.serve(2027, holidays, holidaysJa);

        assertTrue(check());
        // The version is asked for first, then both holiday files, in this order.
        assertEquals(Arrays.asList("/version.txt", "/holidays.xml", "/holidays_ja.xml"), server.requests());
        assertArrayEquals(Files.readAllBytes(holidays.toPath()),
                Files.readAllBytes(new File(context.getFilesDir(), "holidays.xml").toPath()));
        // The served holidays_ja.xml is stored under the name holidays-JP.xml.
        assertArrayEquals(Files.readAllBytes(holidaysJa.toPath()),
                Files.readAllBytes(new File(context.getFilesDir(), "holidays-JP.xml").toPath()));
        // The served version is saved in this preference, against which later checks compare.
        assertEquals(2027, ClockUtils.getPreferences(context).getInt("preferences_holidays_lastest_year", 0));

        // Once a day: the same day asks nothing more.
        assertFalse(check());
        assertEquals(3, server.requests().size());

        // The alarm passes over the downloaded day off to the same time a day later.
        AlarmStore.addAlarm(context, alarm);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(firstRing);
        next.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(next.getTimeInMillis(), shadowOf(am).peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void aVersionNoNewerThanTheHeldOneIsNotDownloaded() throws Exception {
        // A version lower than the one already held.
        server.serve(2020, holidayFile("holidays.xml", "2026-10-01"), holidayFile("holidays_ja.xml", "2027-01-01"));
        assertTrue(check());
        // Only the version is fetched; no holiday file is requested or saved.
        assertEquals(Arrays.asList("/version.txt"), server.requests());
        assertFalse(new File(context.getFilesDir(), "holidays.xml").exists());
        // The check time is still saved, so this check counts as done.
        assertTrue(ClockUtils.getPreferences(context).getLong("preferences_last_time_download", 0) > 0);
    }
}
