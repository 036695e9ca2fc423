/*
 * Wraps LogConfigManager.init in a Runnable so the context and preference listener are handed over
 * on whichever thread runs it.
 */
package tqt.weibo.cn.tqtsdk.log.tqt.log.stats;

import android.content.Context;
import android.content.SharedPreferences;

import tqt.weibo.cn.tqtsdk.log.tqt.log.manager.LogConfigManager;

public class ListenerRegisterTask implements Runnable {

    private Context context;
    private SharedPreferences.OnSharedPreferenceChangeListener listener;

    public ListenerRegisterTask(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        LogConfigManager.init(context, listener);
    }


}
