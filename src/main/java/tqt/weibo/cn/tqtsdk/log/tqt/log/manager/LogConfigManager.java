/*
 * Mirrors selected app settings into a separate report preference store under short keys, counts
 * events there, and ships the whole store on request. init must run first: it sets the static
 * context every other method needs, copies the current value of each mapped setting, and then
 * registers a listener so later changes can be fed to applyPreferenceChange. flushPendingLogs
 * merges the stored values with the basic network parameters, sends them through ActionSender and
 * empties the store. The four static maps translate a settings key into its report key and choose
 * how the value is derived: plain string, boolean flag, a slot combined from three settings, or
 * text with a location token.
 */
package tqt.weibo.cn.tqtsdk.log.tqt.log.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;

import tqt.weibo.cn.tqtsdk.kit.util.CityCodeStore;
import tqt.weibo.cn.tqtsdk.kit.util.NetworkUtils;
import tqt.weibo.cn.tqtsdk.kit.util.SharedPrefsHelper;
import tqt.weibo.cn.tqtsdk.kit.util.SharedPrefsProvider;

public final class LogConfigManager {

    /**
     * Each map goes from a key in the common preferences to the report key it is stored under;
     * several settings keys may share one report key, as in slotKeyMap.
     */
    private static final HashMap stringKeyMap = new HashMap();
    private static final HashMap slotKeyMap = new HashMap();
    private static final HashMap booleanKeyMap = new HashMap();
    private static final HashMap autoLocateKeys = new HashMap();
    /**
     * Package-visible so DefaultLogManager.initTqtStat can set it ahead of init; it must be set
     * before any preference accessor here is used.
     */
    static Context appContext;

    public static final void flushPendingLogs() {
        // Snapshot of everything recorded so far; the basic params added next overwrite any stored
        // entry with the same name.
        HashMap map = SharedPrefsHelper.toHashMap(getPrefs());
        List<NameValuePair> list = new ArrayList();
        NetworkUtils.addBasicParams(list, appContext);
        HashMap map1 = new HashMap();
        for (NameValuePair pair : list) {
            map1.put(pair.getName(), pair.getValue());
        }
        map.putAll(map1);
        String str = SharedPrefsHelper.mapToString(map);
        // The pair list is passed too, so the sender gets the basic params both inside the
        // serialized string and as separate pairs.
        ActionSender.send(appContext, str, list);
        // Clearing after the send starts a fresh collection period, so counters restart from zero.
        getPrefs().edit().clear().commit();
    }

    public static final void init(Context context, SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        // The application context is kept so that an activity passed in is not retained by the
        // static field.
        appContext = context.getApplicationContext();
        // Must follow the assignment above, because initMaps writes through getPrefs, which reads
        // appContext.
        initMaps();
        // Registered after the initial copy, so the seeded values are in place before change
        // events arrive.
        getCommonPrefs().registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    public static void applyPreferenceChange(SharedPreferences prefs, String key) {
        // Each map is checked on its own, so one settings key could update several report entries.
        String enUk = (String) stringKeyMap.get(key);
        if (enUk != null) {
            putStringValue(enUk, prefs.getString(key, ""));
        }

        enUk = (String) booleanKeyMap.get(key);
        if (enUk != null) {
            if (prefs.getBoolean(key, false)) {
                enableFlag(enUk);
            } else {
                disableFlag(enUk);
            }
        }

        enUk = (String) slotKeyMap.get(key);
        if (enUk != null) {
            String cn = "";
            String hk = "";
            String tw = "";
            if (enUk.equals("s1a")) {
                cn = "first_play";
                hk = "first_tts_repeat";
                tw = "first_tts_time";
            } else if (enUk.equals("s2a")) {
                cn = "second_play";
                hk = "second_tts_repeat";
                tw = "second_tts_time";
            } else if (enUk.equals("s3a")) {
                cn = "third_play";
                hk = "third_tts_repeat";
                tw = "third_tts_time";
            }
            // Any of a slot's three settings recomputes the whole slot from all three. With
            // play=true and the defaults, "t" + "_12345" + "_" + "12:04" gives "t_12345_12:04".
            String tt = prefs.getBoolean(cn, false) ? "t" : "f";
            String zh_CN = prefs.getString(hk, "_12345");
            String time_code = prefs.getString(tw, "_1204");
            // Requires at least five characters, one leading character followed by HHMM: "_1204"
            // becomes "12:04", and a shorter value throws StringIndexOutOfBoundsException.
            time_code = time_code.substring(1, 3) + ":" + time_code.substring(3, 5);
            putStringValue(enUk, tt + zh_CN + "_" + time_code);
        }

        enUk = (String) autoLocateKeys.get(key);
        if (enUk != null) {
            // Each AUTOLOCATE token becomes "L" followed by the located city code from
            // CityCodeStore.
            String auto_locate = prefs.getString(key, "").replace("AUTOLOCATE", "L" + CityCodeStore.getLocateCityCode(appContext));
            putStringValue(enUk, auto_locate);
        }
    }

    public static void enableFlag(String str) {
        // checkKey returns the exception instead of throwing it, so the caller throws it; only a
        // null key is rejected.
        RuntimeException exception = checkKey(str, "setTrue");
        if (exception != null) {
            throw exception;
        }
        getPrefs().edit().putBoolean(str, true).commit();
    }

    /**
     * Synchronized on the class; commit writes to storage before returning.
     */
    public static synchronized void putStringValue(String str, String str2) {
        RuntimeException exception = checkKey(str, "setString");
        if (exception != null) {
            throw exception;
        }
        getPrefs().edit().putString(str, str2).commit();
    }

    static SharedPreferences getPrefs() {
        return SharedPrefsProvider.getUadailyPreferences(appContext);
    }

    private synchronized static RuntimeException checkKey(String str, String str2) {
        if (str == null) {
            // The message names the operation passed in, e.g. "Argument(s) of
            // Manager.setString(int,String) should not be null."
            return new IllegalArgumentException("Argument(s) of Manager." + str2 + "(int,String) should not be null.");
        }
        return null;
    }

    public static void disableFlag(String str) {
        RuntimeException exception = checkKey(str, "setFalse");
        if (exception != null) {
            throw exception;
        }
        getPrefs().edit().putBoolean(str, false).commit();
    }

    static SharedPreferences getCommonPrefs() {
        return SharedPrefsProvider.getDefaultPreferences(appContext);
    }

    public static void incrementCounter(String str) {
        RuntimeException exception = checkKey(str, "increaseOne");
        if (exception != null) {
            throw exception;
        }
        SharedPreferences prefs = getPrefs();
        // A missing key reads as 0, so the first call stores 1; the read and the write are
        // separate steps.
        int i = prefs.getInt(str, 0) + 1;
        prefs.edit().putInt(str, i).commit();
    }

    private static void initMaps() {

        // Rows are {report key, settings key}; the loops below invert them into settings key to
        // report key.
        String[][] strArrArr = new String[][]{
                new String[]{"s1a", "first_play"},
                new String[]{"s1a", "first_tts_repeat"},
                new String[]{"s1a", "first_tts_time"},
                new String[]{"s2a", "second_play"},
                new String[]{"s2a", "second_tts_repeat"},
                new String[]{"s2a", "second_tts_time"},
                new String[]{"s3a", "third_play"},
                new String[]{"s3a", "third_tts_repeat"},
                new String[]{"s3a", "third_tts_time"}};
        for (int i = 0; i < strArrArr.length; i++) {
            slotKeyMap.put(strArrArr[i][1], strArrArr[i][0]);
        }

        strArrArr = new String[][]{
                new String[]{"siocutp", "used_tts_id"},
                new String[]{"siocubp", "used_background_id"}};
        for (int i = 0; i < strArrArr.length; i++) {
            stringKeyMap.put(strArrArr[i][1], strArrArr[i][0]);
        }

        strArrArr = new String[][]{
                new String[]{"biuaa", "weather_animation"},
                new String[]{"binwa", "sina.mobile.tianqitong.spkey_boolean_use_weather_notification_current_weather"},
                new String[]{"zdldbg", "phone_area"}};
        // Rows whose settings key is null are skipped, since a null map key could never match a
        // preference change.
        for (int i = 0; i < strArrArr.length; i++) {
            if (strArrArr[i][1] != null) {
                booleanKeyMap.put(strArrArr[i][1], strArrArr[i][0]);
            }
        }

        // Seeds the store from current settings with the same derivations as
        // applyPreferenceChange, but reads the common preferences directly.
        for (String key : (Set<String>) stringKeyMap.keySet()) {
            String enUk = (String) stringKeyMap.get(key);
            if (enUk != null) {
                putStringValue(enUk, getCommonPrefs().getString(key, ""));
            }
        }

        for (String key : (Set<String>) booleanKeyMap.keySet()) {
            String enUk = (String) booleanKeyMap.get(key);
            if (enUk != null) {
                if (getCommonPrefs().getBoolean(key, false)) {
                    enableFlag(enUk);
                } else {
                    disableFlag(enUk);
                }
            }
        }

        // Runs once per settings key, so each slot is computed three times with the same result.
        for (String key : (Set<String>) slotKeyMap.keySet()) {
            String enUk = (String) slotKeyMap.get(key);
            if (enUk != null) {
                String cn = "";
                String hk = "";
                String tw = "";
                if (enUk.equals("s1a")) {
                    cn = "first_play";
                    hk = "first_tts_repeat";
                    tw = "first_tts_time";
                } else if (enUk.equals("s2a")) {
                    cn = "second_play";
                    hk = "second_tts_repeat";
                    tw = "second_tts_time";
                } else if (enUk.equals("s3a")) {
                    cn = "third_play";
                    hk = "third_tts_repeat";
                    tw = "third_tts_time";
                }
                String tt = getCommonPrefs().getBoolean(cn, false) ? "t" : "f";
                String zh_CN = getCommonPrefs().getString(hk, "_12345");
                String time_code = getCommonPrefs().getString(tw, "_1204");
                time_code = time_code.substring(1, 3) + ":" + time_code.substring(3, 5);
                putStringValue(enUk, tt + zh_CN + "_" + time_code);
            }
        }

        for (String key : (Set<String>) autoLocateKeys.keySet()) {
            String enUk = (String) autoLocateKeys.get(key);
            if (enUk != null) {
                // Here the city code comes from the locate_citycode setting, whereas
                // applyPreferenceChange asks CityCodeStore.
                String auto_locate = getCommonPrefs().getString(key, "").replace("AUTOLOCATE", "L" + getCommonPrefs().getString("locate_citycode", ""));
                putStringValue(enUk, auto_locate);
            }
        }

    }
}
