/*
 * Gathers device and network details for statistics reports, and also provides helpers for random
 * send delays, date strings and gzip. A DeviceInfo singleton keeps the application Context in a
 * static field, and every instance method reads system services through it, so getInstance(ctx)
 * must run before any of them. getCarrier caches its answer in networkType for the life of the
 * instance. getHashedDeviceId combines getImei and getMacAddress with the build values and
 * shortens the result through Md5Util.
 */
package tqt.weibo.cn.tqtsdk.log.a.a.report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.sina.deviceidjnisdk.DeviceIdFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

public class DeviceInfo {
    private static DeviceInfo instance = null;
    private String networkType = null;
    private static Context appContext = null;

    /**
     * Returns a delay in milliseconds. With no previous exit time (offAppAt <= 0) it picks a
     * random value in the upper half of a fixed window: 20 s at launch, 20 min otherwise. For
     * example, upper 20000 and nextInt 6000 give (20000+6000)>>1 = 13000. With an exit time, the
     * elapsed time is returned as is unless it exceeds 30 min at launch or 4 h otherwise. Then
     * that cap becomes the window: 2,000,000 ms elapsed at launch gives a result between 900000
     * and 1799999.
     */
    public static long computeDelay(long offAppAt, Boolean isLaunch) {
        long delay = 0;
        int upper = 0;
        SecureRandom sr = new SecureRandom();
        if (offAppAt <= 0L) {
            if (isLaunch) {
                upper = 20 * 1000;
            } else {
                upper = 20 * 60 * 1000;
            }
        } else {
            // Math.abs keeps the elapsed time positive even when offAppAt lies in the future.
            delay = Math.abs(System.currentTimeMillis() - offAppAt);
            if (isLaunch) {
                if (delay > 1800 * 1000L) {
                    upper = 1800 * 1000;
                }
            } else {
                if (delay > 14400 * 1000L) {
                    upper = 14400 * 1000;
                }
            }
        }
        // upper stays 0 when the elapsed time is under its cap, so delay stays equal to that time.
        // Otherwise upper plus a value below upper is halved, which puts the result in [upper/2,
        // upper).
        if (upper != 0) {
            delay = (upper + sr.nextInt(upper)) >> 1;
        }
        return delay;
    }

    public static String nowDateTime() {
        return formatDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * A null date gives the empty string. A new SimpleDateFormat is built on each call, so no
     * formatter is shared between callers.
     */
    public static String formatDate(Date date, String format) {
        String value = "";
        if (date != null) {
            SimpleDateFormat dateFormat = new java.text.SimpleDateFormat(format, Locale.SIMPLIFIED_CHINESE);
            value = dateFormat.format(date);
        }
        return value;
    }

    public static DeviceInfo getInstance(Context ctx) {
        // Once a Context is stored, later calls return the same instance and ignore their ctx. A
        // null ctx leaves appContext null, so the next call replaces the instance again.
        if (instance == null || appContext == null) {
            instance = new DeviceInfo();
            appContext = ctx;
        }
        return instance;
    }

    public static byte[] gzip(byte[] data) throws IOException {
        // Null or empty input is returned unchanged, with no gzip header. Closing the
        // GZIPOutputStream writes the gzip trailer, so it must happen before toByteArray.
        if (data != null && data.length != 0) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gos = new GZIPOutputStream(bos);
            gos.write(data);
            gos.close();
            bos.flush();
            data = bos.toByteArray();
            bos.close();
        }
        return data;
    }

    public static String today() {
        return formatDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd");
    }

    public static String nowTime() {
        return formatDate(new Date(System.currentTimeMillis()), "HH:mm:ss");
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (cm != null) ? cm.getActiveNetworkInfo() : null;
        return info;
    }

    private String wifiSsid() {
        WifiManager wm = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        String ssid = wi.getSSID();
        if (ssid != null) {
            // getSSID can return the name in double quotes; they are removed so getAccessType
            // shows the bare name.
            ssid = ssid.replace("\"", "");
        }
        return ssid;
    }

    public String getResolution() {
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        int mWidth = metrics.widthPixels;
        int mHeigh = metrics.heightPixels;
        int[] res = new int[] { mWidth, mHeigh };
        // Width comes first: 1080 wide and 1920 high give "1080 x 1920".
        String value = res[0] + " x " + res[1];
        return value;
    }

    public String getCarrier() {
        // The lookup runs only while networkType is null or empty, so a failed or empty lookup is
        // tried again on the next call.
        if (networkType == null || networkType.equals("")) {
            NetworkInfo info = activeNetwork();
            // An active Wi-Fi connection is reported as WiFi without reading the SIM at all.
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "WiFi";
            } else {
                // Any exception from the telephony calls is swallowed and leaves networkType
                // unset, so the method returns MOBILE.
                try {
                    final String[] types = { "中国移动", "中国联通", "中国电信" };
                    int ind = -1;
                    TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
                    String IMSI = tm.getSubscriberId();
                    // The subscriber id prefix is checked first to pick an index into types. The
                    // SIM operator code is checked only when ind is still -1.
                    if (IMSI != null) {
                        if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                            ind = 0;
                        } else if (IMSI.startsWith("46001")) {
                            ind = 1;
                        } else if (IMSI.startsWith("46003")) {
                            ind = 2;
                        }
                    }
                    String op = tm.getSimOperator();
                    if ((ind < 0) && (op != null)) {
                        if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
                            ind = 0;
                        } else if (op.equals("46001")) {
                            ind = 1;
                        } else if (op.equals("46003")) {
                            ind = 2;
                        }
                    }
                    // Codes not listed fall back to the operator name the SIM reports, which may
                    // be empty.
                    if (ind >= 0 && ind < types.length) {
                        networkType = types[ind];
                    } else {
                        networkType = tm.getSimOperatorName();
                    }
                } catch (Exception e) {
                }
            }
        }
        // Callers never get null or an empty string; MOBILE is the fallback.
        return (networkType != null && !networkType.equals("")) ? networkType : "MOBILE";
    }

    public String getAccessType() {
        // NotReachable is returned when there is no active network, or when its type is neither
        // Wi-Fi nor mobile.
        String accessType = "NotReachable";
        NetworkInfo info = activeNetwork();
        if (info != null) {
            int type = info.getType();
            int subtype = info.getSubtype();
            if (type == ConnectivityManager.TYPE_WIFI) {
                String name = wifiSsid();
                // An SSID of "home" gives WiFi(home); a null SSID gives WiFi(null).
                accessType = "WiFi" + "(" + name + ")";
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                // Only these six subtypes are labelled 3g; every other mobile subtype is labelled
                // 2g.
                if (subtype == TelephonyManager.NETWORK_TYPE_UMTS || subtype == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subtype == TelephonyManager.NETWORK_TYPE_HSPA || subtype == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || subtype == TelephonyManager.NETWORK_TYPE_EVDO_A || subtype == TelephonyManager.NETWORK_TYPE_1xRTT) {
                    accessType = "WWAN(3g)";
                } else {
                    accessType = "WWAN(2g)";
                }
            }
        }
        return accessType;
    }

    public String getImei() {
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        // A null device id becomes not_available, so the header and the hashed id always contain
        // text.
        if (imei == null) {
            imei = "not_available";
        }
        return imei;
    }

    public String getMacAddress() {
        WifiManager wm = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        // Returns null when there is no connection info; getHashedDeviceId then formats it as the
        // text null.
        return (wi != null ? wi.getMacAddress() : null);
    }

    public String getHashedDeviceId() {
        String imei = getImei();
        String mac = getMacAddress();
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Joins the four values as imei_mac_manufacturer_model and hashes them. Characters 8 to 23
        // of the 32-character hex digest form a 16-character id. If hashing fails, md5 returns its
        // input unchanged, and that input is cut the same way when it is at least 32 characters
        // long.
        String cks = java.lang.String.format("%s_%s_%s_%s", imei, mac, manufacturer, model);
        cks = Md5Util.md5(cks);
        if (cks.length() >= 32) {
            cks = cks.substring(8, 24);
        }
        return cks;
    }

    public String getFactoryDeviceId() {
        String deviceId = "";

        // The id comes from DeviceIdFactory, which is given the stored application Context.
        DeviceIdFactory factory = DeviceIdFactory.getInstance(DeviceInfo.appContext);
        deviceId = factory.getDeviceId();

        return deviceId;
    }
}
