/*
 * Keeps one shared CrashCollector for all callers and counts how many have asked for it. Each
 * getManager call must be paired with one destroyManager call. When the count drops below one, the
 * collector is run once through execute and then dropped, so the next getManager call creates a
 * new one.
 */
package tqt.weibo.cn.tqtsdk.log.tqt.log.manager;

import android.content.Context;

import tqt.weibo.cn.tqtsdk.executor.Task;

public class CrashCollectorManager {

    private static Task sManager;
    private static volatile int svReferences = 0;

    /**
     * Example: after two getManager calls the count is 2; the first destroy lowers it to 1 and
     * does nothing else, and the second lowers it to 0, then runs and clears the collector. If no
     * collector exists, the count is simply reset to 0.
     */
    public static synchronized void destroyManager() {
        if (sManager == null) {
            svReferences = 0;
        } else {
            svReferences--;
            if (svReferences < 1) {
                sManager.execute();
                sManager = null;
            }
        }
    }

    /**
     * A null context returns null without raising the count, so such a call must not be followed
     * by a matching destroyManager.
     */
    public static synchronized Task getManager(Context context) {
        if (context == null) {
            return null;
        }
        if (sManager == null) {
            sManager = new CrashCollector(context);
        }
        svReferences++;
        return sManager;
    }


}
