/*
 * Dumps SharedPreferences and writes values only when they change. toHashMap copies every entry
 * into a HashMap, mapToString renders such a map as key=value lines sorted by key, and each
 * put...IfChanged method skips the edit when the stored value already matches.
 */
package tqt.weibo.cn.tqtsdk.kit.util;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SharedPrefsHelper {

    public static String mapToString(final HashMap map) {
        final StringBuilder stringBufBuilder = new StringBuilder();
        final ArrayList<String> keyList = new ArrayList<String>();
        // Every key is cast to String, so a non-String key throws ClassCastException.
        for (final Object keyObj : map.keySet()) {
            final String keyStr = (String) keyObj;
            keyList.add(keyStr);
        }
        // Sorting fixes the output order regardless of HashMap iteration; for example, {b=2, a=1}
        // renders as a=1, newline, b=2, newline.
        Collections.sort(keyList);
        for (final String key : keyList) {
            stringBufBuilder.append(key + "=" + map.get(key) + "\n");
        }
        return stringBufBuilder.toString();
    }

    public static HashMap toHashMap(final SharedPreferences sharedPreferences) {
        final Map map = sharedPreferences.getAll();
        final HashMap hashMap = new HashMap();
        hashMap.putAll(map);
        return hashMap;
    }

    /**
     * Only put if new value is different with old value
     */
    public static final void putLongIfChanged(final SharedPreferences sp, final String key,
            final long value) {
        // contains is checked first because a missing key reads as Long.MIN_VALUE, so without it,
        // storing MIN_VALUE under a new key would be skipped; apply writes in the background.
        if (!sp.contains(key) || sp.getLong(key, Long.MIN_VALUE) != value) {
            final SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    /**
     * Only put if new value is different with old value
     */
    public static final void putStringIfChanged(final SharedPreferences sp, final String key,
            final String value) {
        // A null value never equals the stored string, so it always reaches putString, where the
        // editor treats null as a removal of the key.
        if (!sp.contains(key) || !sp.getString(key, "").equals(value)) {
            final SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    /**
     * Only put if new value is different with old value
     */
    public static final void putBooleanIfChanged(final SharedPreferences sp, final String key,
            final boolean value) {
        // Without contains, storing false under a missing key would be skipped, because the
        // default false already matches.
        if (!sp.contains(key) || sp.getBoolean(key, false) != value) {
            final SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

}
