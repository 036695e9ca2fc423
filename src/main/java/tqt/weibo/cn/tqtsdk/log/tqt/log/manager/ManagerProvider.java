/*
 * Lazily creates one DefaultLogManager for the process and returns it as a Task; synchronization
 * stops concurrent first calls from creating two, and a null context yields null.
 */
package tqt.weibo.cn.tqtsdk.log.tqt.log.manager;

import android.content.Context;

import tqt.weibo.cn.tqtsdk.executor.Task;

public class ManagerProvider {

    private static Task instance;
    private static volatile int refCount = 0;

    public static synchronized Task getManager(Context context) {
        Task task = null;
        if (context == null) {
            task = null;
        } else {
            // Only the first non-null context is kept; contexts passed in later calls are ignored.
            if (instance == null) {
                instance = new DefaultLogManager(context);
            }
            refCount++;
            task = instance;
        }
        return task;
    }

}
