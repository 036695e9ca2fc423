/*
 * Defers a single preference change to LogConfigManager.applyPreferenceChange, carrying the
 * preferences and changed key until the task runs.
 */
package tqt.weibo.cn.tqtsdk.log.tqt.log.stats;

import android.content.SharedPreferences;

import tqt.weibo.cn.tqtsdk.log.tqt.log.manager.LogConfigManager;

public class PreferenceKeyTask implements Runnable {

    private SharedPreferences prefs;
    private String key;

    public PreferenceKeyTask(SharedPreferences prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    @Override
    public void run() {
        LogConfigManager.applyPreferenceChange(prefs, key);
    }


}
