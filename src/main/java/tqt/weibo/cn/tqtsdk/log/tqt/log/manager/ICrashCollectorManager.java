/*
 * Contract for a crash collector that runs as a Task: it can be started and stopped, and
 * activities can be registered with it and unregistered, each call reporting success as a boolean.
 */
package tqt.weibo.cn.tqtsdk.log.tqt.log.manager;

import android.app.Activity;

import tqt.weibo.cn.tqtsdk.executor.Task;

public interface ICrashCollectorManager extends Task {

    public boolean startCollector();
    public boolean stopCollector();
    public boolean register(Activity activity);
    public boolean unregister(Activity activity);
}
