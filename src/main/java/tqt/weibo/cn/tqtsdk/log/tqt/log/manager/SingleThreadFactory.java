/*
 * Thread factory for DefaultLogManager's single-thread executor: the thread gets priority 1,
 * Thread.MIN_PRIORITY, and the name log_manager_single.
 */
package tqt.weibo.cn.tqtsdk.log.tqt.log.manager;

import java.util.concurrent.ThreadFactory;

class SingleThreadFactory implements ThreadFactory {

    final DefaultLogManager self;

    SingleThreadFactory(DefaultLogManager manager) {
        self = manager;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setPriority(1);
        thread.setName("log_manager_single");
        return thread;
    }
}
