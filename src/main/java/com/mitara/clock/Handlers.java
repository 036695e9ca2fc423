package com.mitara.clock;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A handler on its own thread, for sensor callbacks that should not run on the main thread.
 */
public class Handlers {
    public static final Handler handler;

    static {
        HandlerThread thread = new HandlerThread("Handlers");
        thread.start();
        handler = new Handler(thread.getLooper());
    }
}
