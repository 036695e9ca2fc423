/*
 * Interface of the statistics manager, which is also a Task. Its methods fall into groups that
 * share a name prefix or suffix (Tqt, Sina, Wb, Kp), and within the Tqt and Sina groups there are
 * init, record, send and exit steps. The Tqt, Sina and Kp methods, and logEventCount, return a
 * boolean to the caller, while the Wb methods and shutdown return nothing.
 */
package tqt.weibo.cn.tqtsdk.log.tqt.log.manager;

import android.content.Context;
import android.content.SharedPreferences;

import tqt.weibo.cn.tqtsdk.executor.Task;

/**
 * The process-wide log manager that ManagerProvider hands out: one method per stat call of
 * SmartisanStatManager, each run as a background task.
 */
public interface ILogManager extends Task {

    void shutdown();

    /**
     * Takes a shared-preference change listener. onPreferenceChanged below has the same two
     * parameters as that listener's callback.
     */
    boolean initTqtStat(SharedPreferences.OnSharedPreferenceChangeListener listener);

    boolean onPreferenceChanged(SharedPreferences prefs, String key);

    boolean sendTqtStat();

    boolean initSinaStat();

    boolean recordSinaStat(String eventId);

    boolean sendSinaStat();

    boolean exitSinaStat();

    void initWbStat();

    void sendWbStat();

    /**
     * The Wb record and activity calls take a Context, and the activity calls come in resume,
     * pause and destroy form.
     */
    void recordWbStat(Context context, String eventId);

    void onResumeActivityWbStat(Context context);

    void onPauseActivityWbStat(Context context);

    void onDestroyActivityWbStat(Context context);

    boolean logEventCount(String message);

    boolean enterMainKpStat();

    boolean autoRefreshKpStat();

    boolean userRefreshKpStat();

    boolean usingWeatherNotiKpStat();

    boolean usingWidgetKpStat();

    boolean launchBySolarTermsNotiKpStat();

    boolean launchByAbnormalNotiKpStat();

    boolean launchByWidgetKpStat();

    boolean launchByAlarmKpStat();

    boolean launchByOperationNotiKpStat();

    boolean launchByWeatherNotiKpStat();

    boolean launchByAdvanceWarningNotiKpStat();

    boolean launchBySubwayNotiKpStat();
}
