/*
 * Exercises the SDK facade from SmartisanManager.getManager through its init, stat, send and
 * lifecycle calls. Robolectric shadows replace HTTP requests, downloads and WBAgent calls with
 * recorders that append strings to two static lists. setUp rebuilds a fresh process state before
 * each test: it drains the daemon executor, shuts down the previous ILogManager's executors,
 * clears static singletons by reflection and routes AsyncTask work into uploads instead of running
 * it. Tests then call the manager and poll with await until the effects show up in preferences,
 * the stats database, the request list or the recorded calls.
 */
package tqt.weibo.cn.tqtsdk.log.tqt.log.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;

import com.sina.weibo.sdk.statistic.WBAgent;

import java.io.File;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import tqt.weibo.cn.tqtsdk.executor.DaemonManager;
import tqt.weibo.cn.tqtsdk.http.HttpHelper;
import tqt.weibo.cn.tqtsdk.log.a.a.report.DeviceInfo;
import tqt.weibo.cn.tqtsdk.log.a.a.report.StatManager;
import tqt.weibo.cn.tqtsdk.log.db.table.DbHelper;
import tqt.weibo.cn.tqtsdk.net.download.CancelToken;
import tqt.weibo.cn.tqtsdk.net.download.ConnectionConfigurer;
import tqt.weibo.cn.tqtsdk.net.download.DownloadListener;
import tqt.weibo.cn.tqtsdk.net.download.DownloadManager2;
import tqt.weibo.cn.tqtsdk.net.model.FetchResult;

/**
 * The SDK's jobs as the app reaches them, through SmartisanManager.getManager(context). Requests
 * stop where they would leave the machine: the shadows below record them instead, and the stats
 * upload (an AsyncTask) is queued but not run. A plain Application hosts them, so the app's own
 * start-up calls do not run the SDK first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = {"tqt.weibo.cn.tqtsdk", "com.sina.weibo.sdk.statistic"},
        shadows = {SmartisanManagerTest.RecordingHttpHelper.class, SmartisanManagerTest.RecordingDownloadManager.class,
                SmartisanManagerTest.RecordingWBAgent.class})
public class SmartisanManagerTest {

    // Static so the shadow classes, which hold no reference to the test instance, can append to
    // it; copy-on-write so executor threads can append while the test thread iterates.
    static final List<String> requests = new CopyOnWriteArrayList<String>();
    static final List<String> wbCalls = new CopyOnWriteArrayList<String>();
    // Each AsyncTask submitted after setUp lands here unrun, so tests count queued uploads by the
    // list size.
    final List<Runnable> uploads = new CopyOnWriteArrayList<Runnable>();
    // Assigned last in setUp, after every static has been cleared.
    Application app;

    // Replaces HttpHelper.execute: the URL built from the bundle is recorded and null is returned
    // as the fetch result.
    @Implements(HttpHelper.class)
    public static class RecordingHttpHelper {
        @Implementation
        protected static FetchResult execute(Bundle bundle, Context context) {
            requests.add(HttpHelper.toUrl(bundle).toString());
            return null;
        }
    }

    // Replaces the instance download method with one that only records; the listener is never
    // called back.
    @Implements(DownloadManager2.class)
    public static class RecordingDownloadManager {
        @Implementation
        protected void download(Context context, String url, byte[] body, int method, boolean overwrite, File file,
                DownloadListener listener, CancelToken cancelToken, boolean checkNetwork, ConnectionConfigurer configurer)
                throws Exception {
            // Decoding the UTF-8 body and joining it to the URL with ? gives one searchable
            // string; newlines in the decoded body are kept, which the action.php checks rely on.
            requests.add(url + "?" + URLDecoder.decode(new String(body, "UTF-8"), "UTF-8"));
        }
    }

    // Each entry is a short word plus its argument, such as "event 275" or "start Activity", and
    // tests match these strings exactly.
    @Implements(WBAgent.class)
    public static class RecordingWBAgent {
        @Implementation
        protected static void onEvent(Context context, String eventId, Map<String, String> extra) {
            wbCalls.add("event " + eventId);
        }

        @Implementation
        protected static void onPageStart(Context context) {
            // The simple class name is recorded, so a plain Activity gives "start Activity".
            wbCalls.add("start " + context.getClass().getSimpleName());
        }

        @Implementation
        protected static void onPageEnd(Context context) {
            wbCalls.add("end " + context.getClass().getSimpleName());
        }

        @Implementation
        protected static void uploadLogs(Context context) {
            wbCalls.add("upload");
        }

        @Implementation
        protected static void onKillProcess() {
            wbCalls.add("kill");
        }
    }

    /** The SDK keeps its state in statics; each test starts from a fresh process's state. */
    @Before
    public void setUp() throws Exception {
        // Drained first so daemon tasks queued by the previous test finish before the statics they
        // use are cleared.
        drainDaemon();
        // An earlier test's tasks still running would write into the new state.
        Object old = ReflectionHelpers.getStaticField(ManagerProvider.class, "instance");
        if (old != null) {
            ExecutorService single = ReflectionHelpers.getField(old, "singleExecutor");
            ExecutorService pool = ReflectionHelpers.getField(old, "poolExecutor");
            ((ILogManager) old).shutdown();
            for (ExecutorService executor : new ExecutorService[]{single, pool}) {
                if (executor != null) {
                    // awaitTermination returns false on timeout, which fails setUp instead of
                    // letting a stray task write into the next test's state.
                    assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
                }
            }
        }
        ReflectionHelpers.setStaticField(ManagerProvider.class, "instance", null);
        ReflectionHelpers.setStaticField(SmartisanManager.class, "sManager", null);
        // The old helper is closed before its singleton is dropped, so its connection is not left
        // open when a new helper is created.
        DbHelper db = ReflectionHelpers.getStaticField(DbHelper.class, "instance");
        if (db != null) {
            db.close();
        }
        ReflectionHelpers.setStaticField(StatManager.class, "instance", null);
        ReflectionHelpers.setStaticField(StatManager.class, "cache", null);
        ReflectionHelpers.setStaticField(DbHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceInfo.class, "appContext", null);
        LogConfigManager.appContext = null;
        requests.clear();
        wbCalls.clear();
        // Replaces the AsyncTask executor with uploads::add, so submitted tasks are collected but
        // never run.
        ShadowPausedAsyncTask.overrideExecutor(uploads::add);
        app = RuntimeEnvironment.getApplication();
    }

    // Goes through getManager on every call, as the app does, instead of caching the result.
    private ISmartisanManager manager() {
        return SmartisanManager.getManager(app);
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // Polls every 20 ms for up to 10 s; a condition still false at the deadline fails the test
    // with "timed out".
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits for DaemonManager's serial executor to run what was queued before. */
    private static void drainDaemon() throws InterruptedException {
        // The latch task is queued behind the earlier work, so its count-down means that work has
        // run; if it does not count down within 10 s the assertion fails.
        CountDownLatch latch = new CountDownLatch(1);
        DaemonManager.getInstance().submitToSingle(latch::countDown);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    // Returns the first recorded request containing part, or null; tests pass distinctive
    // fragments such as a script name or a t= parameter so that only one request can match.
    private static String request(String part) {
        for (String r : requests) {
            if (r.contains(part)) {
                return r;
            }
        }
        return null;
    }

    // count(*) always yields one row, so moveToFirst has a value to read; the table name is
    // concatenated into the SQL, so callers pass fixed names only.
    private static int count(String table) {
        Cursor c = StatManager.getCache().openDatabase().rawQuery("select count(*) from " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void initCopiesTheBundleIntoTheDefaultPrefs() {
        Bundle bundle = new Bundle();
        // Each INIT_ entry lands under a different key in tqt_default_sp, and the city array is
        // joined with a slash: CHXX0008 and CHXX0133 become "CHXX0008/CHXX0133".
        bundle.putBoolean("INIT_BOOLEAN_AUTO_UPDATE_ACTIVATE", true);
        bundle.putStringArray("INIT_STRING_ARRAY_ALL_CITY_CODES", new String[]{"CHXX0008", "CHXX0133"});
        bundle.putString("INIT_STRING_WIDGET_CITYCODE", "CHXX0133");
        bundle.putLong("INIT_LONG_TIMES_APP_START", 42L);
        manager().init(bundle);

        SharedPreferences sp = prefs("tqt_default_sp");
        assertTrue(sp.getBoolean("sina.mobile.tianqitong.action.auto_update", false));
        assertEquals("CHXX0008/CHXX0133", sp.getString("cached_citys", null));
        assertEquals("CHXX0133", sp.getString("widget_city", null));
        assertEquals(42L, sp.getLong("spkey_string_end_launch_time", 0));
    }

    @Test
    public void initFetchesTheDefaultCityOnlyWhileNoCityIsKnown() throws Exception {
        // With a located city already known, init is expected to skip the default-city fetch.
        prefs("tqt_default_sp").edit().putString("locate_citycode", "CHXX0133").commit();
        manager().init(null);
        // Drained so any fetch init queued on the daemon executor has run before the check,
        // leaving a null result meaning nothing was requested.
        drainDaemon();
        assertNull(request("update.php"));

        // With the prefs cleared no city is known, so init must request the default city, which
        // shows up as city=CHXX0008 in the URL.
        prefs("tqt_default_sp").edit().clear().commit();
        manager().init(new Bundle());
        drainDaemon();
        String url = request("update.php");
        assertTrue(url, url.startsWith("http://update.weather.example/app/update.php?"));
        assertTrue(url, url.contains("city=CHXX0008"));
        assertTrue(url, url.contains("&sign="));
    }

    @Test
    public void initTqtStatMirrorsThePrefsAndFollowsTheirChanges() throws Exception {
        SharedPreferences common = prefs("tqt_default_sp");
        // The source prefs are committed before initTqtStat, so the copy into the log prefs sees
        // these values.
        common.edit().putString("used_tts_id", "tts7").putBoolean("weather_animation", true).commit();
        manager().initTqtStat();

        SharedPreferences log = prefs("sina.mobile.tianqitong.uadaily");
        // s3a is awaited as the sign that the copy has written the log prefs; the assertions after
        // it read values from that same copy.
        await(() -> log.contains("s3a"));
        assertEquals("tts7", log.getString("siocutp", null));
        assertTrue(log.getBoolean("biuaa", false));
        assertFalse(log.getBoolean("binwa", true));
        assertEquals("f_12345_12:04", log.getString("s1a", null));

        // The listener is registered after the copy, on the same task.
        await(() -> !((Map<?, ?>) ReflectionHelpers.getField(common, "mListeners")).isEmpty());
        common.edit().putBoolean("first_play", true).putString("first_tts_time", "_0730").commit();
        // A change committed after registration must rewrite s1a from the earlier value to the one
        // built from the new prefs.
        await(() -> "t_12345_07:30".equals(log.getString("s1a", null)));
    }

    @Test
    public void initSinaStatStartsASessionAndQueuesTheUpload() throws Exception {
        manager().initSinaStat();
        // getInstance and the launch row are polled together because both appear asynchronously;
        // the single queued upload shows the AsyncTask was submitted but, by setUp's executor, not
        // run.
        await(() -> StatManager.getInstance() != null && count("launch") == 1);
        await(() -> uploads.size() == 1);
    }

    @Test
    public void appIconLaunchRecordsOnEveryChannel() throws Exception {
        Bundle param = new Bundle();
        param.putInt("SINA_INT_APP_ICON_INTO_TQT", 1);
        param.putInt("TQT_INT_APP_ICON_INTO_TQT", 1);
        param.putInt("WB_INT_APP_ICON_INTO_TQT", 1);
        manager().initTqtStat();
        // Counted on the caller's thread, possibly before the mirroring task has run.
        manager().someTqtStat(param);
        manager().initSinaStat();
        manager().someSinaStat(param);
        manager().someWbStat(param);
        manager().enterMainKpStat();

        // Read without waiting, matching the same-thread counting noted above.
        assertEquals(1, prefs("sina.mobile.tianqitong.uadaily").getInt("itoltvi", 0));
        // Rows are ordered by event_id as strings, so "174" comes before "275"; only the first
        // row's tag is checked.
        await(() -> StatManager.getInstance() != null && count("events") == 2);
        Cursor c = StatManager.getCache().openDatabase().rawQuery("select tag, event_id from events order by event_id", null);
        assertTrue(c.moveToFirst());
        assertEquals("useraction", c.getString(0));
        assertEquals("174", c.getString(1));
        assertTrue(c.moveToNext());
        assertEquals("275", c.getString(1));
        c.close();
        await(() -> wbCalls.contains("event 275"));
        // Awaited before the prefix check because the request is recorded off the test thread.
        await(() -> request("t=tqt_launch&") != null);
        assertTrue(request("t=tqt_launch&").startsWith("http://api.weather.example/app/overall/stat.php?"));
    }

    @Test
    public void sendStatsPostsTheActionLogAndUploadsTheOtherChannels() throws Exception {
        manager().initTqtStat();
        SharedPreferences log = prefs("sina.mobile.tianqitong.uadaily");
        // Waiting for s3a lets the mirroring task finish before the refresh is counted.
        await(() -> log.contains("s3a"));
        Bundle refresh = new Bundle();
        refresh.putInt("TQT_INT_REFRESH_MANUALLY", 1);
        manager().someTqtStat(refresh);
        manager().initSinaStat();
        await(() -> uploads.size() == 1);

        // None of the three sends has to finish on the caller's thread, so each effect below is
        // awaited.
        manager().sendSinaStat();
        manager().sendTqtStat();
        manager().sendWbStat();

        await(() -> request("action.php") != null);
        String post = request("action.php");
        assertTrue(post, post.startsWith("http://api.weather.example/app/action.php?content="));
        // The surrounding newlines make each match a whole line of the decoded body, not part of a
        // longer line.
        assertTrue(post, post.contains("\nsyxl=1\n"));
        assertTrue(post, post.contains("\npd=tq\n"));
        // An empty log prefs file shows the posted entries were cleared after the post.
        await(() -> log.getAll().isEmpty());
        // The count rises from the one upload queued by initSinaStat to two, showing sendSinaStat
        // queued another.
        await(() -> uploads.size() == 2);
        await(() -> wbCalls.contains("upload"));
    }

    @Test
    public void activityLifecycleIsTrackedOnWeibo() throws Exception {
        // Built but not set up, so the activity's own lifecycle does not run; only the manager
        // calls below produce recorded entries.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        manager().onResumeActivityWbStat(activity);
        await(() -> wbCalls.contains("start Activity"));
        manager().onPauseActivityWbStat(activity);
        await(() -> wbCalls.contains("end Activity"));
        manager().onDestroyActivityWbStat(activity);
        // Checked without waiting, so onDestroyActivityWbStat must record kill before it returns,
        // and kill must be the latest entry.
        assertEquals("kill", wbCalls.get(wbCalls.size() - 1));
    }

    @Test
    public void exitSinaStatEndsTheSession() throws Exception {
        manager().initSinaStat();
        manager().exitSinaStat();
        // All three must hold together: the cache still exists, one terminate row is written, and
        // exitSinaStat has cleared the instance.
        await(() -> StatManager.getCache() != null && count("terminate") == 1 && StatManager.getInstance() == null);
        // The launch row stays after exit, so ending a session adds a terminate row rather than
        // replacing the launch.
        assertEquals(1, count("launch"));
    }

    @Test
    public void autoRefreshReportsTheAutoRefreshStat() throws Exception {
        manager().autoRefreshKpStat();
        await(() -> request("t=tqt_auto_rfr&") != null);
        String url = request("t=tqt_auto_rfr&");
        assertTrue(url, url.startsWith("http://api.weather.example/app/overall/stat.php?"));
        assertTrue(url, url.contains("&sign="));
    }

    @Test
    public void theStatsUploadCarriesEndedSessionsWholeAndOnlyTheEventsOfTheCurrentOne() throws Exception {
        manager().initSinaStat();
        manager().exitSinaStat();
        // A session id is one random digit and the start second: the next session starts a second later.
        await(() -> StatManager.getCache() != null && count("terminate") == 1 && StatManager.getInstance() == null);
        // Without this step both sessions could start in the same second and share an id, and the
        // checks below could not tell the ended session from the current one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        manager().initSinaStat();
        Bundle refresh = new Bundle();
        refresh.putInt("SINA_INT_REFRESH_MANUALLY", 1);
        manager().someSinaStat(refresh);
        await(() -> StatManager.getInstance() != null && count("events") == 1);

        ArrayList<String> sessionIds = new ArrayList<String>();
        // buildPayload is called by reflection and fills sessionIds with the ids it includes, two
        // here: the ended session and the current one.
        JSONObject payload = new JSONObject((String) ReflectionHelpers.callInstanceMethod(StatManager.getInstance(),
                "buildPayload", ClassParameter.from(ArrayList.class, sessionIds)));
        JSONObject body = payload.getJSONObject("body");
        String ended = body.getJSONArray("terminate").getJSONObject(0).getString("session_id");
        assertEquals(1, body.getJSONArray("terminate").length());
        assertEquals(1, body.getJSONArray("launch").length());
        // The single launch entry carries the ended session's id, so the current session's launch
        // is left out while its event is included.
        assertEquals(ended, body.getJSONArray("launch").getJSONObject(0).getString("session_id"));
        assertEquals("11G", body.getJSONArray("event").getJSONObject(0).getString("event_id"));
        assertEquals(2, sessionIds.size());
        assertEquals("6539295010", payload.getJSONObject("header").getString("from"));
    }
}
