package com.mitara.clock;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs tasks one after another on a single worker thread, in the order they are posted.
 */
public class BackgroundExecutor {
    private static final Handler handler;

    static {
        HandlerThread thread = new HandlerThread("BackgroundExecutor");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static void execute(Runnable task) {
        handler.post(task);
    }

    public static void executeDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    /**
     * Drops the task if it is still waiting; a task that already runs finishes.
     */
    public static void cancel(Runnable task) {
        handler.removeCallbacks(task);
    }
}
