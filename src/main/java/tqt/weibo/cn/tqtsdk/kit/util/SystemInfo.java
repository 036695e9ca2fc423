/*
 * Builds a multi-line text report of app, device, account, network and memory details, one
 * key:value pair per line under a header line. The values come from DeviceInfo, ScreenUtils,
 * PhoneInfo, NetworkUtils, AccountPrefs and the default preferences. Each is queried fresh on
 * every call, so the report reflects the moment it is built.
 */
package tqt.weibo.cn.tqtsdk.kit.util;

import android.content.Context;

import tqt.weibo.cn.tqtsdk.kit.account.AccountPrefs;

public class SystemInfo {

    public static String buildReport(Context context) {
        String s = "\n#-------system info-------\n";
        s += "version_name:" + DeviceInfo.getVersionName(context) + "\n";
        s += "version_code:" + DeviceInfo.getVersionCode(context) + "\n";
        s += "system_version:" + DeviceInfo.getOsVersion() + "\n";
        s += "model:" + DeviceInfo.getDeviceModelNoSpaces() + "\n";
        s += "density:" + ScreenUtils.getScreenDensity(context) + "\n";
        // A missing value is printed as the text null, for example imei:null when neither
        // telephony nor tempimei supplies one.
        s += "imei:" + DeviceInfo.getImei(context) + "\n";
        s += "screen_height:" + ScreenUtils.getScreenHeight(context) + "\n";
        s += "screen_width:" + ScreenUtils.getScreenWidth(context) + "\n";
        s += "unique_code:" + DeviceInfo.getUniqueCode(context) + "\n";
        s += "mobile:" + PhoneInfo.getMobile(context) + "\n";
        s += "imsi:" + PhoneInfo.getImsi(context) + "\n";
        s += "isWifi:" + NetworkUtils.isWifiConnected(context) + "\n";
        s += "pid:" + DeviceInfo.getPid(context) + "\n";
        s += "pv:" + DeviceInfo.getSdkVersion() + "\n";
        s += "pd:" + DeviceInfo.getProductCode() + "\n";
        s += "ABR:" + DeviceInfo.getAbr() + "\n";
        s += "apn-name:" + DeviceInfo.getApnName(context) + "\n";
        s += "from:" + DeviceInfo.getFromCode() + "\n";
        s += "memory_class:" + PhoneInfo.getMemoryClass(context) + "\n";
        s += "weibo_uid:" + AccountPrefs.getAccountUid(context) + "\n";
        s += "is_weibo_guest_uid:" + AccountPrefs.isTokenGuest(context) + "\n";
        // These two lines read the same keys that DeviceInfo.shouldUpdateDefaultCity checks, so
        // both being empty means a default city would be fetched.
        s += "cached_citys:" + SharedPrefsProvider.getDefaultPreferences(context).getString("cached_citys", "") + "\n";
        s += "autolocate:" + SharedPrefsProvider.getDefaultPreferences(context).getString("locate_citycode", "") + "\n";
        s += "processors:" + Runtime.getRuntime().availableProcessors() + "\n";
        // The Runtime figures are in bytes. freeMemory is unused space in the current heap,
        // totalMemory is the current heap size, and maxMemory is the limit the heap may grow to.
        s += "freeMemory:" + (Runtime.getRuntime().freeMemory()) + "\n";
        s += "maxMemory:" + (Runtime.getRuntime().maxMemory()) + "\n";
        s += "totalMemory:" + (Runtime.getRuntime().totalMemory()) + "\n";

        return s;
    }
}
