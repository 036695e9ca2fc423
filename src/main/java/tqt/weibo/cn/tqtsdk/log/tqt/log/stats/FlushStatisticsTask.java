package tqt.weibo.cn.tqtsdk.log.tqt.log.stats;

import tqt.weibo.cn.tqtsdk.log.a.a.report.StatManager;

/**
 * Runnable that ends the Sina statistics session: its terminate row is written and the instance
 * dropped, so the next event starts a new session.
 */
public class FlushStatisticsTask implements Runnable {

    @Override
    public void run() {
        StatManager.endSession();
    }
}
