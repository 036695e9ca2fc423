/*
 * Records app sessions, events and actions in local tables and uploads them in one gzipped JSON
 * POST. initialize(StatConfig) creates the singleton, opens the DbHelper cache and reads the
 * device details once. startSession then writes a launch row under a new session id and, when
 * autoSend is on, starts an UploadTask. Events are tagged with the current session id until
 * endSession writes the terminate row, clears the session state and drops the singleton, so
 * initialize must be called again before the next session. The upload runs in the background, and
 * on HTTP 200 the callback deletes the sent sessions' rows.
 */
package tqt.weibo.cn.tqtsdk.log.a.a.report;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tqt.weibo.cn.tqtsdk.kit.util.NetworkUtils;
import tqt.weibo.cn.tqtsdk.log.db.table.ActivitiesTable;
import tqt.weibo.cn.tqtsdk.log.db.table.DbHelper;
import tqt.weibo.cn.tqtsdk.log.db.table.EventsTable;
import tqt.weibo.cn.tqtsdk.log.db.table.LaunchTable;
import tqt.weibo.cn.tqtsdk.log.db.table.TerminateTable;

/**
 * 上报管理
 */
public class StatManager {
    private static StatManager instance = null;
    /**
     * Empty string used as the starting value of the text settings and as the payload when JSON
     * building fails.
     */
    private final String pendingTag = "";
    private String channel = pendingTag;
    private String from = pendingTag;
    private String appKey = pendingTag;
    private String wm = pendingTag;
    private final String statUrl = "http://stats.example/mstat";
    private final String osName = "Android OS";
    private final String sdkVersion = "3.0.1";
    Context context = null; // context passed in from outside
    /**
     * Static, so getCache works without an instance; each constructor call reassigns it with its
     * appId.
     */
    private static DbHelper cache = null;
    private String resolution = null;
    private String carrier = null;
    private String access = null;
    private String osVersion = null;
    private String mac = null;
    private String deviceId = null;
    private String imei = null;
    private String uid = null;
    private String newUid = null;
    private String model = null;
    private String sessionId = null;
    /**
     * Both counters rise on each insert and fall by the number of rows deleted after a successful
     * upload.
     */
    int eventCount = 0;
    int actionCount = 0;
    private long startTime = 0L;
    private long pauseTime = 0L;
    private long resumeTime = 0L;
    private boolean autoSend = true;
    private boolean sessionEnded = true;

    /**
     * private constructor, use initialize()
     */
    private StatManager(Context ctx, String appId) {
        context = ctx;
        // The cache is opened before loadDeviceInfo. Device values are read only here, so carrier
        // and access stay as they were when the manager was built.
        cache = DbHelper.getInstance(ctx, appId);
        loadDeviceInfo();
    }

    /**
     * record the session launch event
     * 
     * @param doSend whether to upload the cached data right away
     * @return result of the launch insert
     */
    private long recordLaunch(Boolean doSend) {
        // startTime is later written into the terminate row by terminateSession.
        startTime = System.currentTimeMillis();
        // The id is one random digit, then uid, then the current date-time. Digit 7 and uid "ab12"
        // give "7ab12" followed by the yyyy-MM-dd HH:mm:ss stamp.
        sessionId = String.format("%01d%s%s", new SecureRandom().nextInt(10), uid, DeviceInfo.nowDateTime());
        long r = LaunchTable.insertLaunch(sessionId);
        // The insert happens before the upload starts, so the new launch row is already in the
        // cache when the payload is built.
        if (doSend) {
            uploadEvents();
        }
        return r;
    }

    /**
     * build request json string
     *
     * @param dataList
     * @return json string
     */
    private String buildPayload(ArrayList dataList) {
        String data = pendingTag;
        JSONObject payload = new JSONObject();
        try {
            // Either caught error leaves data as the empty string, and uploadData still posts it.
            payload.put("body", buildBody(dataList));
            payload.put("header", buildHeader());
            data = payload.toString();
        } catch (JSONException e) {
        } catch (OutOfMemoryError e) {
        }
        return data;
    }

    /**
     * get singleton instance of StatManager
     *
     * @return StatManager instance
     */
    public static StatManager getInstance() {
        return instance;
    }

    /**
     * create and get instance of StatManager
     * 
     * @param ctx: the context
     * @param appId: the application id
     * @return instance of StatManager
     */
    private static StatManager createInstance(Context ctx, String appId) {
        // Double-checked locking: only the first call builds the manager. Later calls return it
        // and ignore ctx and appId.
        if (instance == null) {
            synchronized (StatManager.class) {
                if (instance == null) {
                    instance = new StatManager(ctx, appId);
                }
            }
        }
        return instance;
    }

    /**
     * create and get instance of StatManager after configure your parameters
     *
     * @param config, all required params
     * @return instance of StatManager
     */
    public static StatManager initialize(StatConfig config) {
        // The config values are copied on every call, even when the manager already existed, so a
        // second initialize replaces the first one's key, from, wm, autoSend and channel.
        createInstance(config.getContext(), config.getAppId());
        if (instance != null) {
            instance.appKey = config.getAppKey();
            instance.from = config.getFrom();
            instance.wm = config.getWm();
            instance.autoSend = config.getAutoSend();
            instance.channel = config.getChannel();
        }
        return getInstance();
    }

    /**
     * pack data from cache to body json format
     * 
     * @param dataList
     * @return body of json format
     */
    private JSONObject buildBody(ArrayList dataList) {
        JSONObject body = new JSONObject();
        try {
            // The same dataList goes to all three table queries, and later to the upload callback
            // as the session ids to delete; the launch query also gets the current sessionId. Any
            // exception keeps the keys added so far, so a body can lack the later sections.
            body.put("terminate", TerminateTable.queryTerminate(dataList));
            body.put("event", EventsTable.queryEvents(dataList));
            body.put("launch", LaunchTable.queryLaunch(dataList, sessionId));
        } catch (Exception e) {
        }
        return body;
    }

    /**
     * this is the method that user should call on terminate of the app.
     */
    public static void endSession() {
        // Does nothing before initialize or after an earlier endSession, and swallows every
        // exception.
        try {
            if (instance != null) {
                instance.terminateSession();
            }
        } catch (Exception e) {
        }
    }

    /**
     * this is the method that user should call on launch of the app.
     */
    public static void startSession() {
        try {
            // Like endSession, this does nothing without a live instance and hides failures.
            if (instance != null) {
                instance.launchSession();
            }
        } catch (Exception e) {

        }
    }

    /**
     * return DbHelper's instance
     *
     * @return DbHelper instance
     */
    public static DbHelper getCache() {
        return cache;
    }

    /**
     * load device info
     */
    private void loadDeviceInfo() {
        DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
        resolution = deviceInfo.getResolution();
        carrier = deviceInfo.getCarrier();
        access = deviceInfo.getAccessType();
        osVersion = Build.VERSION.RELEASE;
        mac = deviceInfo.getMacAddress();
        model = Build.MODEL;
        deviceId = deviceInfo.getHashedDeviceId();
        imei = deviceInfo.getImei();
        // uid reuses the hashed device id, and newUid comes from the device id factory, so the
        // header carries both ids.
        uid = deviceId;
        newUid = deviceInfo.getFactoryDeviceId();
    }

    /**
     * reset session
     */
    private void resetSession() {
        // Clears the timing values, the id and the counters. terminateSession has already used
        // startTime and sessionId before this runs.
        startTime = 0L;
        pauseTime = 0L;
        resumeTime = 0L;
        sessionId = null;
        eventCount = 0;
        actionCount = 0;
    }

    /**
     * build header json data
     * 
     * @return header json data
     */
    private JSONObject buildHeader() {
        JSONObject header = new JSONObject();
        try {
            // Values come from the loadDeviceInfo snapshot and the config copied in initialize. A
            // null value makes JSONObject.put drop that key.
            header.put("resolution", resolution);
            header.put("carrier", carrier);
            header.put("access", access);
            header.put("chwm", channel);
            header.put("os", osName);
            header.put("os_version", osVersion);
            header.put("from", from);
            header.put("stat_version", sdkVersion);
            header.put("appkey", appKey);
            header.put("mac", mac);
            header.put("device_id", deviceId);
            header.put("wm", wm);
            header.put("imei", imei);
            header.put("uid", uid);
            header.put("new_uid", newUid);
            header.put("model", model);
        } catch (JSONException e) {

        }
        return header;
    }

    /**
     * record a user event
     *
     * @param cate: category
     * @param val: value
     * @param attrAndValues: attribute names and values
     * @return result of the event insert
     */
    public long recordEvent(String cate, String val, String... attrAndValues) {
        // The event is stored under the current sessionId, which is null before the first launch
        // and after terminateSession.
        ++eventCount;
        return EventsTable.insertEvent(sessionId, cate, val, attrAndValues);
    }

    /**
     * this session has been restarted up
     *
     * @return result of the launch insert
     */
    public long launchSession() {
        return recordLaunch(autoSend);
    }

    /**
     * terminate the session started with launchSession()
     *
     * @return
     */
    public long terminateSession() {
        sessionEnded = true;
        // The terminate row is written with the current id and start time before resetSession
        // clears them. The singleton is then dropped, so getInstance returns null until initialize
        // runs again.
        long result = TerminateTable.upsertTerminate(sessionId, startTime);
        resetSession();
        instance = null;
        return result;
    }

    /**
     * upload the cached data and remove the uploaded sessions on success
     */
    public void uploadEvents() {
        // Runs on the main thread after the upload. Only on success are the listed sessions' rows
        // removed from all four tables, and the counters lowered by the deleted event and activity
        // counts; after a failure the rows stay for the next upload.
        UploadCallback cb = new UploadCallback() {
            @Override
            public void onUploadResult(boolean status, ArrayList sessionIds) {
                if (status) {
                    try {
                        eventCount -= EventsTable.deleteBySessionIds(sessionIds);
                        actionCount -= ActivitiesTable.deleteBySessionIds(sessionIds);
                        LaunchTable.deleteBySessionIds(sessionIds);
                        TerminateTable.deleteBySessionIds(sessionIds);
                    } catch (Exception e) {

                    }
                }
            }
        };
        // AsyncTask runs uploadData in the background, and onPostExecute passes its result to cb
        // on the main thread.
        new UploadTask(cb).execute();
    }

    /**
     * record user action
     *
     * @param activityName: the activity name
     * @return result of the event insert
     */
    public long recordAction(String activityName) {
        ++eventCount;
        return EventsTable.insertEvent(sessionId, "useraction", activityName);
    }

    /**
     * 提交统计
     * 
     */
    class UploadTask extends AsyncTask<Void, Void, Boolean> {
        private UploadCallback callback = null;
        /**
         * This list goes to buildPayload and then to the callback, so the callback is handed the
         * same list object that the table queries were given.
         */
        private ArrayList sessionIds = new ArrayList(2);

        public UploadTask(UploadCallback cb) {
            callback = cb;
        }

        /**
         * 请求网络
         * 
         * @param params
         * @return
         */
        protected Boolean uploadData(Void... params) {
            boolean status = false;
            HttpURLConnection conn = null;
            try {
                URL url = new URL(statUrl);
                // Behind a WAP proxy, plain http requests go to the gateway address with the
                // original path, and the host moves into X-Online-Host; https connects directly.
                if (NetworkUtils.isWapProxy(context)) {
                    String s = url.toString();
                    int l = s.startsWith("https") ? 8 : 7;
                    if (l == 7) { // http connection
                        // we truncate host from url, then set it as Online-Host in header
                        int index = s.indexOf('/', l);
                        StringBuffer sb = new StringBuffer("http://10.0.0.172").append(s.substring(index));
                        conn = (HttpURLConnection) (new URL(sb.toString())).openConnection();
                        conn.setRequestProperty("X-Online-Host", s.substring(l, index));
                    } else {
                        conn = (HttpURLConnection) url.openConnection();
                    }
                } else {
                    // Otherwise a configured proxy host and port are used when present. A
                    // non-numeric port throws, and the upload reports failure.
                    String[] hp = NetworkUtils.getProxyHostPort(context);
                    String host = hp[0];
                    int port = Integer.parseInt(hp[1]);
                    if (host != null && !host.isEmpty() && port != -1) {
                        SocketAddress sa = new InetSocketAddress(host, port);
                        Proxy proxy = new Proxy(Proxy.Type.HTTP, sa);
                        conn = (HttpURLConnection) url.openConnection(proxy);
                    } else {
                        conn = (HttpURLConnection) url.openConnection();
                    }
                }
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setInstanceFollowRedirects(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Charset", "UTF-8");
                // The payload is encoded as UTF-8 and then gzipped; the Content-Encoding header
                // tells the server the body is gzip data.
                String payload = buildPayload(sessionIds);
                byte[] data = payload.getBytes("utf-8");
                conn.setRequestProperty("Content-Encoding", "gzip");
                conn.setRequestProperty("Accept-Encoding", "gzip");
                data = DeviceInfo.gzip(data);
                OutputStream out = conn.getOutputStream();
                out.write(data);
                out.flush();
                // Only HTTP 200 counts as success, and the response body is never read. Any
                // exception before this point leaves status false.
                int code = conn.getResponseCode();
                status = (code == HttpURLConnection.HTTP_OK);
            } catch (Exception e) {

            } finally {
                try {
                    InputStream is = null;
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                }
                try {
                    BufferedReader br = null;
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                }
                // The connection is released whether or not the post succeeded.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return status;
        }

        /**
         * hands the upload result to the callback
         */
        protected void onUploadFinished(Boolean status) {
            callback.onUploadResult(status, sessionIds);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return uploadData(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onUploadFinished(result);
        }
    }
}
