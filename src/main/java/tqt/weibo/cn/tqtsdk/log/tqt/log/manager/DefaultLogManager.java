/*
 * Implements ILogManager by wrapping each statistics call in a task object and queuing it on one
 * of two lazily created executors, so callers return at once and the work runs on low-priority
 * background threads. The four Sina calls (init, record, exit, send) share a single-thread
 * executor and therefore run one at a time in submission order. The other calls, except
 * onDestroyActivityWbStat, go to a fixed pool sized to the processor count, where tasks may run
 * concurrently and in any order. shutdown stops and drops both executors, and the next submission
 * builds fresh ones. Every boolean method returns true as soon as its task is queued, not when it
 * has run.
 */
package tqt.weibo.cn.tqtsdk.log.tqt.log.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.statistic.WBAgent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tqt.weibo.cn.tqtsdk.log.tqt.log.stats.AppKeyTask;
import tqt.weibo.cn.tqtsdk.log.tqt.log.stats.CrashUploadTask;
import tqt.weibo.cn.tqtsdk.log.tqt.log.stats.DeviceStateTask;
import tqt.weibo.cn.tqtsdk.log.tqt.log.stats.EventTask;
import tqt.weibo.cn.tqtsdk.log.tqt.log.stats.FlushStatisticsTask;
import tqt.weibo.cn.tqtsdk.log.tqt.log.stats.InitStatisticsTask;
import tqt.weibo.cn.tqtsdk.log.tqt.log.stats.LaunchStatTask;
import tqt.weibo.cn.tqtsdk.log.tqt.log.stats.ListenerRegisterTask;
import tqt.weibo.cn.tqtsdk.log.tqt.log.stats.ManagerStartTask;
import tqt.weibo.cn.tqtsdk.log.tqt.log.stats.PageEndTask;
import tqt.weibo.cn.tqtsdk.log.tqt.log.stats.PageStartTask;
import tqt.weibo.cn.tqtsdk.log.tqt.log.stats.PreferenceKeyTask;
import tqt.weibo.cn.tqtsdk.log.tqt.log.stats.PreferenceReportTask;
import tqt.weibo.cn.tqtsdk.log.tqt.log.stats.StatEventTask;

public class DefaultLogManager implements ILogManager {

    /**
     * Null until first use and again after shutdown; the ensure methods rebuild both on demand.
     */
    private ExecutorService singleExecutor = null;
    private ExecutorService poolExecutor = null;
    /**
     * Read only when a pool is built, so a changed value takes effect only for a pool created
     * after the next shutdown.
     */
    private int poolSize = 1;

    private DefaultLogManager self = this;
    private Context appContext;

    DefaultLogManager(Context context) {
        this.appContext = context;
        this.poolSize = Runtime.getRuntime().availableProcessors();
    }

    private void submitSingle(Runnable runnable) {
        ensureSingleExecutor();
        this.singleExecutor.submit(runnable);
    }

    private void submitPool(Runnable runnable) {
        ensurePoolExecutor();
        this.poolExecutor.submit(runnable);
    }

    private void ensureSingleExecutor() {
        // Recreating a missing or shut-down executor lets a submit after shutdown() run instead of
        // hitting a stopped executor.
        if (this.singleExecutor == null || this.singleExecutor.isShutdown()) {
            this.singleExecutor = Executors.newSingleThreadExecutor(new SingleThreadFactory(this));
        }
    }

    private void ensurePoolExecutor() {
        if (this.poolExecutor == null || this.poolExecutor.isShutdown()) {
            // Only a negative size is replaced with 1; availableProcessors never returns less than
            // 1.
            if (this.poolSize < 0) {
                this.poolSize = 1;
            }
            this.poolExecutor = Executors.newFixedThreadPool(this.poolSize, new PoolThreadFactory(this));
        }
    }

    @Override
    public void shutdown() {
        // ExecutorService.shutdown lets already queued tasks finish but accepts no new ones;
        // nulling the field makes the next submit build a fresh executor.
        if (singleExecutor != null) {
            if (!singleExecutor.isShutdown()) {
                singleExecutor.shutdown();
            }
            singleExecutor = null;
        }

        if (poolExecutor != null) {
            if (!poolExecutor.isShutdown()) {
                poolExecutor.shutdown();
            }
            poolExecutor = null;
        }

        self = null;
    }

    @Override
    public void execute() {
        // Running this manager as a task means stopping its executors.
        shutdown();
    }

    @Override
    public void onPauseActivityWbStat(Context context) {
        submitPool(new PageEndTask(context));
    }

    @Override
    public void recordWbStat(Context context, String eventId) {
        submitPool(new EventTask(context, eventId, null));
    }

    @Override
    public boolean initTqtStat(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Set here as well, so counters incremented on the caller's thread before the task runs
        // have a context.
        LogConfigManager.appContext = appContext.getApplicationContext();
        submitPool(new ListenerRegisterTask(appContext, listener));
        return true;
    }

    @Override
    public boolean onPreferenceChanged(SharedPreferences prefs, String key) {
        submitPool(new PreferenceKeyTask(prefs, key));
        return true;
    }

    @Override
    public boolean recordSinaStat(String eventId) {
        // On the single thread, so it runs after any earlier initSinaStat task and before a later
        // exitSinaStat flush.
        submitSingle(new StatEventTask(appContext, null, eventId, (String[]) null));
        return true;
    }

    @Override
    public void onResumeActivityWbStat(Context context) {
        submitPool(new PageStartTask(context));
    }

    @Override
    public boolean initSinaStat() {
        submitSingle(new InitStatisticsTask(appContext));
        return true;
    }

    @Override
    public boolean logEventCount(String message) {
        // Called from CrashCollector on the crashing thread; it only queues the upload and does
        // not wait for it.
        submitPool(new CrashUploadTask(appContext, message));
        return true;
    }

    @Override
    public void onDestroyActivityWbStat(Context context) {
        // The only method that does its work on the caller's thread instead of an executor.
        WBAgent.onKillProcess();
    }

    @Override
    public boolean exitSinaStat() {
        submitSingle(new FlushStatisticsTask());
        return true;
    }

    @Override
    public boolean sendSinaStat() {
        submitSingle(new PreferenceReportTask(appContext));
        return true;
    }

    @Override
    public boolean sendTqtStat() {
        submitPool(new ManagerStartTask());
        return true;
    }

    @Override
    public boolean enterMainKpStat() {
        // The launch-stat methods differ only in the code handed to LaunchStatTask, one distinct
        // value from 1 to 13 per method.
        submitPool(new LaunchStatTask(appContext, 1));
        return true;
    }

    @Override
    public boolean autoRefreshKpStat() {
        submitPool(new LaunchStatTask(appContext, 2));
        return true;
    }

    @Override
    public boolean userRefreshKpStat() {
        submitPool(new LaunchStatTask(appContext, 3));
        return true;
    }

    @Override
    public boolean usingWeatherNotiKpStat() {
        submitPool(new LaunchStatTask(appContext, 4));
        return true;
    }

    @Override
    public boolean usingWidgetKpStat() {
        submitPool(new LaunchStatTask(appContext, 5));
        return true;
    }

    @Override
    public boolean launchBySolarTermsNotiKpStat() {
        submitPool(new LaunchStatTask(appContext, 6));
        return true;
    }

    @Override
    public boolean launchByAbnormalNotiKpStat() {
        submitPool(new LaunchStatTask(appContext, 7));
        return true;
    }

    @Override
    public boolean launchByWidgetKpStat() {
        submitPool(new LaunchStatTask(appContext, 8));
        return true;
    }

    @Override
    public boolean launchByAlarmKpStat() {
        submitPool(new LaunchStatTask(appContext, 9));
        return true;
    }

    @Override
    public boolean launchByOperationNotiKpStat() {
        submitPool(new LaunchStatTask(appContext, 10));
        return true;
    }

    @Override
    public boolean launchByWeatherNotiKpStat() {
        submitPool(new LaunchStatTask(appContext, 11));
        return true;
    }

    @Override
    public boolean launchByAdvanceWarningNotiKpStat() {
        submitPool(new LaunchStatTask(appContext, 12));
        return true;
    }

    @Override
    public boolean launchBySubwayNotiKpStat() {
        submitPool(new LaunchStatTask(appContext, 13));
        return true;
    }

    @Override
    public void sendWbStat() {
        submitPool(new DeviceStateTask(appContext));
    }

    @Override
    public void initWbStat() {
        submitPool(new AppKeyTask(appContext));
    }

}
