package tqt.weibo.cn.tqtsdk.log.tqt.log.stats;

import android.content.Context;

import tqt.weibo.cn.tqtsdk.kit.constants.KitConstants;
import tqt.weibo.cn.tqtsdk.kit.util.DeviceInfo;
import tqt.weibo.cn.tqtsdk.log.a.a.report.StatConfig;
import tqt.weibo.cn.tqtsdk.log.a.a.report.StatManager;

/**
 * Runnable that sets up the Sina statistics and starts a session, so that events recorded after it
 * land in that session.
 */
public class InitStatisticsTask implements Runnable {

    /** Names the statistics database. */
    private static final String APP_ID = "tqt_statistics";

    private Context context;

    public InitStatisticsTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        initStatistics(context);
    }

    /**
     * Starting the session records its launch and, with auto send on, uploads what is cached.
     */
    public static void initStatistics(Context context) {
        StatConfig config = new StatConfig(context);
        config.setAppId(APP_ID);
        config.setAppKey(KitConstants.CONSUMER_KEY);
        config.setFrom(DeviceInfo.getFromCode());
        config.setWm(DeviceInfo.getPid(context));
        config.setAutoSend(true);
        StatManager.initialize(config);
        StatManager.startSession();
    }
}
