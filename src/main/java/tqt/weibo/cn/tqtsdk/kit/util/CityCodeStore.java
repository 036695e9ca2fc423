/*
 * Reads the located city code from the default preferences; the result is an empty string when no
 * location was stored.
 */
package tqt.weibo.cn.tqtsdk.kit.util;

import android.content.Context;

public class CityCodeStore {
    public static String getLocateCityCode(Context context) {
        return SharedPrefsProvider.getDefaultPreferences(context).getString(
            "locate_citycode", "");
    }
}
