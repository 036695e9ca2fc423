package tqt.weibo.cn.tqtsdk.log.tqt.log.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import netserver.NetServer;
import netserver.StatsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import tqt.weibo.cn.tqtsdk.kit.util.DeviceInfo;
import tqt.weibo.cn.tqtsdk.log.a.a.report.StatManager;
import tqt.weibo.cn.tqtsdk.log.db.table.DbHelper;

/**
 * The SDK's stats as the app sends them through SmartisanManager.getManager(context), arriving at
 * the stats stand-in, which the test hosts file points at this machine. A plain Application hosts
 * them, so the app's own start-up does not start the SDK first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartisanManagerUploadTest {

    private Application app;
    private HttpServer http;
    private StatsServer server;

    /** The SDK keeps its state in statics; each test starts from a fresh process's state. */
    @Before
    public void setUp() throws Exception {
        // Let what the application or an earlier test started finish first.
        Object old = ReflectionHelpers.getStaticField(ManagerProvider.class, "instance");
        if (old != null) {
            ExecutorService single = ReflectionHelpers.getField(old, "singleExecutor");
            ExecutorService pool = ReflectionHelpers.getField(old, "poolExecutor");
            ((ILogManager) old).shutdown();
            for (ExecutorService executor : new ExecutorService[]{single, pool}) {
                if (executor != null) {
                    // A task still running after 10 s does not fail the test here.
                    executor.awaitTermination(10, TimeUnit.SECONDS);
                }
            }
        }
        // The start's session upload runs on AsyncTask's serial executor and answers on the main looper.
        CountDownLatch uploaded = new CountDownLatch(1);
        // Runs only after every task queued earlier on the serial executor; idling the main looper
        // then handles their answers.
        AsyncTask.SERIAL_EXECUTOR.execute(uploaded::countDown);
        assertTrue(uploaded.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        ReflectionHelpers.setStaticField(ManagerProvider.class, "instance", null);
        ReflectionHelpers.setStaticField(SmartisanManager.class, "sManager", null);
        DbHelper db = ReflectionHelpers.getStaticField(DbHelper.class, "instance");
        if (db != null) {
            db.close();
        }
        ReflectionHelpers.setStaticField(StatManager.class, "instance", null);
        ReflectionHelpers.setStaticField(StatManager.class, "cache", null);
        ReflectionHelpers.setStaticField(DbHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(tqt.weibo.cn.tqtsdk.log.a.a.report.DeviceInfo.class, "appContext", null);
        LogConfigManager.appContext = null;
        // The session upload runs where the SDK starts it, on its own worker thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        http = NetServer.bind(80);
        server = new StatsServer(http);
        http.start();
    }

    @After
    public void tearDown() {
        http.stop(0);
    }

    private ISmartisanManager manager() {
        return SmartisanManager.getManager(app);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static int count(String table) {
        Cursor c = StatManager.getCache().openDatabase().rawQuery("select count(*) from " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /**
     * The first report on the path that this app sent, or null: tests that started the app in
     * another sandbox, out of this setUp's reach, may still be sending theirs.
     */
    private StatsServer.Report report(String path) {
        for (StatsServer.Report r : server.reports()) {
            if (r.path.equals(path) && DeviceInfo.getDeviceId2(app).equals(r.params.get("device_id"))) {
                return r;
            }
        }
        return null;
    }

    /** The session upload that carries the ended session, or null. */
    private StatsServer.Report endedSessionUpload(String session) {
        for (StatsServer.Report r : server.reports()) {
            // Needs a non-empty terminate array that names the session; an upload that only
            // carries launches does not match.
            if (r.path.equals("/mstat") && r.body.contains("\"terminate\":[{") && r.body.contains(session)) {
                return r;
            }
        }
        return null;
    }

    private void assertAppParams(Map<String, String> params) {
        assertEquals("YOUR_API_KEY", params.get("api_key"));
        assertEquals(DeviceInfo.getDeviceId2(app), params.get("device_id"));
        assertEquals("tq", params.get("pd"));
        assertEquals("S7588", params.get("pid"));
        assertEquals("5010", params.get("pt"));
        assertEquals("3.929", params.get("pv"));
    }

    @Test
    public void launchStatsArriveAtTheirStandIns() throws Exception {
        // The last run's session, ended as ClockActivity.onDestroy ends it, goes up with the next launch.
        manager().initSinaStat();
        manager().exitSinaStat();
        // A session id is one random digit and the start second: the next session starts in a later second.
        await(() -> StatManager.getCache() != null && count("terminate") == 1 && StatManager.getInstance() == null);
        Cursor c = StatManager.getCache().openDatabase().rawQuery("select session_id from terminate", null);
        c.moveToFirst();
        String session = c.getString(0);
        c.close();
        // Polling until nowDateTime changes ends as soon as the second turns, so the next session
        // id has a different second.
        String endSecond = tqt.weibo.cn.tqtsdk.log.a.a.report.DeviceInfo.nowDateTime();
        await(() -> !endSecond.equals(tqt.weibo.cn.tqtsdk.log.a.a.report.DeviceInfo.nowDateTime()));
        manager().initSinaStat();
        manager().enterMainKpStat();

        // Both reports come from separate requests and may arrive in either order.
        await(() -> report("/app/overall/stat.php") != null && endedSessionUpload(session) != null);
        StatsServer.Report stat = report("/app/overall/stat.php");
        assertEquals("api.weather.example", stat.host);
        assertEquals("tqt_launch", stat.params.get("t"));
        assertAppParams(stat.params);
        // Only the form is checked: 32 lowercase hex digits.
        assertTrue(stat.params.get("sign").matches("[0-9a-f]{32}"));

        StatsServer.Report upload = endedSessionUpload(session);
        assertEquals("stats.example", upload.host);
        JSONObject payload = new JSONObject(upload.body);
        JSONObject body = payload.getJSONObject("body");
        String ended = body.getJSONArray("terminate").getJSONObject(0).getString("session_id");
        // Matched as text, since the launch array may also hold other sessions.
        assertTrue(body.getJSONArray("launch").toString().contains("\"session_id\":\"" + ended + "\""));
        assertEquals("6539295010", payload.getJSONObject("header").getString("from"));
        assertEquals("S7588", payload.getJSONObject("header").getString("wm"));

        // Taken by the server: the sent session leaves the cache once the answer is handled on the main
        // looper, the running one stays.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return count("launch") != 2;
        });
        assertEquals(1, count("launch"));
    }

    @Test
    public void actionStatsArriveAtTheirStandIn() throws Exception {
        manager().initTqtStat();
        SharedPreferences log = app.getSharedPreferences("sina.mobile.tianqitong.uadaily", Context.MODE_PRIVATE);
        await(() -> log.contains("s3a"));
        Bundle refresh = new Bundle();
        refresh.putInt("TQT_INT_REFRESH_MANUALLY", 1);
        manager().someTqtStat(refresh);
        manager().sendTqtStat();

        await(() -> report("/app/action.php") != null);
        StatsServer.Report action = report("/app/action.php");
        assertEquals("api.weather.example", action.host);
        assertAppParams(action.params);
        // Split into lines so whole lines are compared: "syxl=1" does not match "syxl=10".
        List<String> content = List.of(action.params.get("content").split("\n"));
        assertTrue(content.toString(), content.contains("syxl=1"));
        assertTrue(content.toString(), content.contains("pd=tq"));
        // The log prefs are emptied once the post has been sent.
        await(() -> log.getAll().isEmpty());
    }
}
