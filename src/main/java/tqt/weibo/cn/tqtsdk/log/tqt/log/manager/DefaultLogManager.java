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

/**
 * Sends log work to two lazily created executors: one single thread that runs its tasks in
 * submission order, and a pool sized to the CPU count with no ordering between tasks.
 */
public class DefaultLogManager implements ILogManager {

    private ExecutorService singleExecutor = null;
    private ExecutorService poolExecutor = null;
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

    /**
     * Recreated after shutdown, so calls after shutdown still run. These checks are not
     * synchronized, so racing callers can create two executors.
     */
    private void ensureSingleExecutor() {
        if (this.singleExecutor == null || this.singleExecutor.isShutdown()) {
            this.singleExecutor = Executors.newSingleThreadExecutor(new SingleThreadFactory(this));
        }
    }

    private void ensurePoolExecutor() {
        if (this.poolExecutor == null || this.poolExecutor.isShutdown()) {
            // Only a negative size is corrected; newFixedThreadPool throws
            // IllegalArgumentException for zero.
            if (this.poolSize < 0) {
                this.poolSize = 1;
            }
            this.poolExecutor = Executors.newFixedThreadPool(this.poolSize, new PoolThreadFactory(this));
        }
    }

    /**
     * Lets queued tasks finish but accepts no new ones; the next submit builds a new executor.
     */
    @Override
    public void shutdown() {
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
    public void onLaunch(Context context) {
        submitPool(new PageEndTask(context));
    }

    @Override
    public void onEvent(Context context, String eventId) {
        submitPool(new EventTask(context, eventId, null));
    }

    @Override
    public boolean registerPrefsListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        submitPool(new ListenerRegisterTask(appContext, listener));
        return true;
    }

    @Override
    public boolean logPreference(SharedPreferences prefs, String key) {
        submitPool(new PreferenceKeyTask(prefs, key));
        return true;
    }

    @Override
    public boolean logEventById(String eventId) {
        submitSingle(new StatEventTask(appContext, null, eventId, (String[]) null));
        return true;
    }

    @Override
    public void onExit(Context context) {
        submitPool(new PageStartTask(context));
    }

    @Override
    public boolean flushLogs() {
        submitSingle(new InitStatisticsTask(appContext));
        return true;
    }

    @Override
    public boolean logEventCount(String message) {
        submitPool(new CrashUploadTask(appContext, message));
        return true;
    }

    @Override
    public void onProcessKill(Context context) {
        WBAgent.onKillProcess();
    }

    @Override
    public boolean recordTiming() {
        submitSingle(new FlushStatisticsTask());
        return true;
    }

    @Override
    public boolean logSession() {
        submitSingle(new PreferenceReportTask(appContext));
        return true;
    }

    @Override
    public boolean flushNow() {
        submitPool(new ManagerStartTask());
        return true;
    }

    @Override
    public boolean logTypeOne() {
        submitPool(new LaunchStatTask(appContext, 1));
        return true;
    }

    @Override
    public boolean logTypeTwo() {
        submitPool(new LaunchStatTask(appContext, 2));
        return true;
    }

    @Override
    public boolean logTypeThree() {
        submitPool(new LaunchStatTask(appContext, 3));
        return true;
    }

    @Override
    public boolean logTypeFour() {
        submitPool(new LaunchStatTask(appContext, 4));
        return true;
    }

    @Override
    public boolean logTypeFive() {
        submitPool(new LaunchStatTask(appContext, 5));
        return true;
    }

    @Override
    public boolean logTypeSix() {
        submitPool(new LaunchStatTask(appContext, 6));
        return true;
    }

    @Override
    public boolean logTypeSeven() {
        submitPool(new LaunchStatTask(appContext, 7));
        return true;
    }

    @Override
    public boolean logTypeEight() {
        submitPool(new LaunchStatTask(appContext, 8));
        return true;
    }

    @Override
    public boolean logTypeNine() {
        submitPool(new LaunchStatTask(appContext, 9));
        return true;
    }

    @Override
    public boolean logTypeTen() {
        submitPool(new LaunchStatTask(appContext, 10));
        return true;
    }

    @Override
    public boolean logTypeEleven() {
        submitPool(new LaunchStatTask(appContext, 11));
        return true;
    }

    @Override
    public boolean logTypeTwelve() {
        submitPool(new LaunchStatTask(appContext, 12));
        return true;
    }

    @Override
    public boolean logTypeThirteen() {
        submitPool(new LaunchStatTask(appContext, 13));
        return true;
    }

    @Override
    public void uploadCache() {
        submitPool(new DeviceStateTask(appContext));
    }

    @Override
    public void cleanOldLogs() {
        submitPool(new AppKeyTask(appContext));
    }

}
