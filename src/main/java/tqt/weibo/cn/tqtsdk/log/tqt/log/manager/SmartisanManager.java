/*
 * Same reference-counting scheme as CrashCollectorManager, but for a SmartisanStatManager. When
 * the count drops below one, the instance is only dropped and nothing is run.
 */
package tqt.weibo.cn.tqtsdk.log.tqt.log.manager;

import android.content.Context;

/**
 * 暴露统计管理类
 */
public class SmartisanManager {

    private static ISmartisanManager sManager;
    private static volatile int svReferences = 0;

    /**
     * If no manager exists, the count is reset to 0. Otherwise the count is lowered, and the
     * instance is cleared once it falls below 1.
     */
    public static synchronized void destroyManager() {
        if (sManager == null) {
            svReferences = 0;
        } else {
            svReferences--;
            if (svReferences < 1) {
                sManager = null;
            }
        }
    }

    /**
     * A null context returns null and does not raise the count.
     */
    public static synchronized ISmartisanManager getManager(Context context) {
        if (context == null) {
            return null;
        }
        if (sManager == null) {
            sManager = new SmartisanStatManager(context);
        }
        svReferences++;
        return sManager;
    }
}
