/*
 * Gathers the device, app and build identifiers that NetworkUtils sends as request parameters and
 * SystemInfo prints in its report. Some values are fixed strings. Others come from Build, Locale,
 * TimeZone, the package manager, the telephony and Wi-Fi services, or the default preferences
 * reached through SharedPrefsProvider. The carrier and network codes are derived from name strings
 * produced by NetworkUtils, so the two classes must agree on spellings such as wifi or 4G. The
 * class keeps no state; each call queries the system again.
 */
package tqt.weibo.cn.tqtsdk.kit.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.sina.deviceidjnisdk.DeviceIdFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo {
    public static String getProductCode() {
        return "tq";
    }

    /**
     * Masking with 0xFF maps negative bytes to 0..255, and single digits are padded. For example,
     * (byte) -1 gives ff and 10 gives 0a.
     */
    public static String toHex(byte i) {
        String s = Integer.toHexString(i & 0xFF);
        if (s.length() == 1) {
            s = "0" + s;
        }
        return s;
    }

    public static String getPid(Context context) {
        // Falls back to a fixed default when no pid has been saved.
        return SharedPrefsProvider.getDefaultPreferences(context).getString("pid", "S7588");
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the bytes, or null only when the MD5 algorithm
     * is unavailable.
     */
    public static String md5Hex(byte[] bytes) {
        try {
            MessageDigest i_md = MessageDigest.getInstance("MD5");
            i_md.update(bytes);
            bytes = i_md.digest();
            StringBuffer r_sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                r_sb.append(toHex(bytes[i]));
            }
            return r_sb.toString();
        } catch (NoSuchAlgorithmException ignore) {
        }
        return null;
    }

    public static String getPlatformId() {
        return "5010";
    }

    public static String getDeviceId2(Context context) {
        return DeviceIdFactory.getInstance(context).getDeviceId();
    }

    /**
     * The default city is fetched only while the user has no city of their own: none cached and
     * none located.
     */
    public static boolean shouldUpdateDefaultCity(Context context) {
        // The cached list is read directly and the located code through CityCodeStore. Both come
        // from the same default preferences, and a missing key counts as empty.
        return TextUtils.isEmpty(SharedPrefsProvider.getDefaultPreferences(context).getString("cached_citys", ""))
            && TextUtils.isEmpty(CityCodeStore.getLocateCityCode(context));
    }

    public static String getSdkVersion() {
        return "3.929";
    }

    public static String getImei(Context context) {
        // 设备号为空时取本地存储的临时值
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The result is null when the telephony id is empty and tempimei was never stored.
        String imei = tm.getDeviceId();
        if (TextUtils.isEmpty(imei)) {
            SharedPreferences preferences = SharedPrefsProvider.getDefaultPreferences(context);
            imei = preferences.getString("tempimei", null);
        }
        return imei;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getApnName(Context context) {
        // Yields Wi-Fi on Wi-Fi, the active network's extra info on other networks, and an empty
        // string with no connection.
        return NetworkUtils.getActiveNetworkType(context);
    }

    public static String getDeviceModel() {
        // 硬件型号,用以区分具体手机型号,包括型号和OS版本,
        return Build.MODEL + "/" + Build.VERSION.RELEASE;
    }

    public static String getResolution(Context mContext) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = mContext.getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        // Width comes first, joined by an asterisk, for example 1080*1920. Both numbers follow the
        // current orientation of the display metrics.
        return screenWidth + "*" + screenHeight;
    }

    public static String getDeviceModelNoSpaces() {
        // Spaces are removed from the model, and a null model yields unknown.
        return Build.MODEL != null ? Build.MODEL.replace(" ", "") : "unknown";
    }

    public static String getCarrierCode(Context context) {
        // Maps the three carrier names from NetworkUtils.getCarrierName to 1, 2 and 3. Anything
        // else stays 0, including the empty name returned on Wi-Fi or with no active network.
        String carrierCode = "0";
        String carrier = NetworkUtils.getCarrierName(context);
        if ("china_mobile".equals(carrier)) {
            carrierCode = "1";
        } else if ("china_unicom".equals(carrier)) {
            carrierCode = "2";
        } else if ("china_telecom".equals(carrier)) {
            carrierCode = "3";
        }
        return carrierCode;
    }

    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    public static String getNetworkType(Context context) {
        // wifi maps to 1 and the 2G, 3G and 4G names to 2, 3 and 4. No connection or an
        // unrecognised mobile subtype gives an empty name, which stays 0.
        String netType = "0";
        String network = NetworkUtils.getNetworkTypeName(context);
        if ("wifi".equals(network)) {
            netType = "1";
        } else if ("2G".equals(network)) {
            netType = "2";
        } else if ("3G".equals(network)) {
            netType = "3";
        } else if ("4G".equals(network)) {
            netType = "4";
        }
        return netType;
    }

    public static String getTimeZoneName() {
        TimeZone tz = TimeZone.getDefault();
        // Passing false for daylight always yields the standard-time short name. Locale.US fixes
        // the formatting whatever the device language.
        return tz.getDisplayName(false, TimeZone.SHORT, Locale.US);
    }

    public static boolean isSystemApp(Context context) {

        boolean isSystemApp = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // FLAG_SYSTEM is set for apps installed in the system image. Any lookup failure leaves
            // the result false.
            isSystemApp = ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0);
        } catch (NameNotFoundException e) {

        } catch (Exception e) {

        }
        return isSystemApp;
    }

    public static int getVersionCode(Context mContext) {
        // Stays 1 if the package lookup fails.
        int versionCode = 1;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),
                PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (NameNotFoundException e) {
        }
        return versionCode;
    }

    public static String getAbr() {
        return "0";
    }

    public static String getFromCode() {
        return "6539295010";
    }

    public static String getVersionName(Context context) {
        // Stays an empty string if the lookup fails. versionName itself can be null when the
        // manifest declares none.
        String versionName = "";
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionName
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (NameNotFoundException e) {
        }
        return versionName;
    }

    public static String getUniqueCode(Context context) {
        if (null == context){
            return null;
        }
        // Joins the IMEI value and the Wi-Fi MAC address with an underscore. A null IMEI is
        // concatenated as the text null.
        String iMEI = DeviceInfo.getImei(context);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        String macAddress = wifiInfo.getMacAddress();
        return iMEI + "_" + macAddress;
    }

    /**
     * 判断当前应用是否为指定包名且签名匹配的应用
     * 
     * @param context
     */
    public static boolean isWhitelistedDevice(Context context) {
        // True only for three fixed package names, each paired with an expected MD5 of the signing
        // certificate from getSignatureMd5. A matching name with a different signature, or a null
        // context, gives false.
        boolean whitelisted = false;
        if (context != null) {
            String packageName = context.getPackageName();
            String signature = getSignatureMd5(context);
            if ("com.mitara.home".equals(packageName) && "cf74803c4c4ab15f5a5e801ee47ff82e".equals(signature)) {
                whitelisted= true;
            } else if ("com.draberen.calendar".equals(packageName)
                && "be4876819bbcc05589c2fc6209f0a2cd".equals(signature)) {
                whitelisted = true;
            } else if ("com.draberen.clock".equals(packageName)
                && "cf74803c4c4ab15f5a5e801ee47ff82e".equals(signature)) {
                whitelisted = true;
            }
        }
        return whitelisted;

    }

    public static String getSignatureMd5(Context context) {
        String md5Signature = null;
        if (context != null) {
            String packageName = context.getPackageName();
            PackageManager manager = context.getPackageManager();
            PackageInfo pkgInfo;
            try {
                // Only the first signature is hashed. md5Signature stays null when the package is
                // not found or the array is empty.
                pkgInfo = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                Signature[] signatures = pkgInfo.signatures;
                if (signatures.length > 0) {
                    byte[] sig = signatures[0].toByteArray();
                    md5Signature = md5Hex(sig);
                }
            } catch (NameNotFoundException e) {

            }
        }
        return md5Signature;
    }
}
