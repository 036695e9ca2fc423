/*
 * Opens three app-private SharedPreferences files by fixed names, so every caller that uses the
 * same getter shares one store.
 */
package tqt.weibo.cn.tqtsdk.kit.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsProvider {

    public static SharedPreferences getUadailyPreferences(final Context context) {
        // MODE_PRIVATE limits access to this app, and the platform caches each file by name, so
        // repeated calls return the same instance.
        final SharedPreferences sharedPreferences = context.getSharedPreferences(
                "sina.mobile.tianqitong.uadaily", Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    public static SharedPreferences getWeiboPreferences(final Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(
                "tqt_weibo", Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    public static SharedPreferences getDefaultPreferences(final Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(
                "tqt_default_sp", Context.MODE_PRIVATE);
        return sharedPreferences;
    }
}
