/*
 * Runnable that calls LogConfigManager.flushPendingLogs on whichever thread executes it.
 */
package tqt.weibo.cn.tqtsdk.log.tqt.log.stats;

import tqt.weibo.cn.tqtsdk.log.tqt.log.manager.LogConfigManager;

public class ManagerStartTask implements Runnable {

    @Override
    public void run() {
        LogConfigManager.flushPendingLogs();
    }


}
