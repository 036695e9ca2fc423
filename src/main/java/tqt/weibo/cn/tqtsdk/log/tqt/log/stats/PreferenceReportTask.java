package tqt.weibo.cn.tqtsdk.log.tqt.log.stats;

import android.content.Context;

import tqt.weibo.cn.tqtsdk.log.a.a.report.StatManager;

/**
 * Runnable that uploads the cached Sina statistics.
 */
public class PreferenceReportTask implements Runnable {

    private Context context;

    /**
     * The context is kept for run(), where it is used only when no statistics instance exists yet.
     */
    public PreferenceReportTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Without an instance, initialising starts a session, which uploads the cache itself.
        if (StatManager.getInstance() == null) {
            InitStatisticsTask.initStatistics(context);
        } else {
            StatManager.getInstance().uploadEvents();
        }
    }
}
