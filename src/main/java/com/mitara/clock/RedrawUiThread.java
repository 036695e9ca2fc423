/*
 * Runs a given action over and over on a Handler by reposting itself after each pass, until
 * cancelled. run() performs the action and schedules the next pass. With the default one-second
 * delay, each pass is lined up with the next whole second of the wall clock. cancel() and
 * cancelDelay() set the flag that stops the following pass, and reset() clears it before the
 * runnable is posted again. The running flag changes only through reset() and cancel(), never
 * inside run().
 */
package com.mitara.clock;

import android.os.Handler;
import android.util.Log;

public class RedrawUiThread implements Runnable {

    private static final boolean DBG = false;
    private static final String TAG = "RedrawUiThread";
    private static final int AUTO_ADJUST_TIME = 1000;
    private static final int DEFAULT_DELAY = 1000;

    private boolean running = false;
    private Handler mHandler;
    private Runnable mAction;
    private boolean mCancel;
    private int mDelay = DEFAULT_DELAY;
    private boolean mPaused;

    private RedrawUiThread(Handler handler, Runnable run, int delay) {
        mPaused = true;
        mHandler = handler;
        mAction = run;
        mDelay = delay;
    }

    /**
     * Returns null instead of an instance when either argument is null.
     */
    static public RedrawUiThread getInstance(Handler handler, Runnable run) {
        if (handler == null || run == null) {
            return null;
        }
        return new RedrawUiThread(handler, run, DEFAULT_DELAY);
    }

    static public RedrawUiThread getInstance(Handler handler, Runnable run, int delay) {
        if (handler == null || run == null) {
            return null;
        }

        return new RedrawUiThread(handler,run,delay);
    }

    public void reset() {
        running = true;
        mCancel = false;
    }

    public void cancel() {
        mCancel = true;
        running = false;
    }

    public void cancelDelay() {
        mCancel = true;
    }

    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public void run() {
        try {
            mPaused = false;
            if (!mCancel) {
                mAction.run();
                // An explicit delay of 1000 also takes this aligned branch.
                if (mDelay == DEFAULT_DELAY) {
                    // align the next redraw to the start of the next second
                    int mil = (int)(System.currentTimeMillis() % DEFAULT_DELAY);
                    // For example, if the clock reads 12.250 s, mil is 250 and sDelay is 750, so
                    // the next pass lands at 13.000 s.
                    int sDelay = DEFAULT_DELAY - mil;
                    mHandler.postDelayed(this, sDelay);
                } else {
                    mHandler.postDelayed(this, mDelay);
                }
            }
        } catch (Exception e) {

        } finally {
            // This runs even when the action throws. A thrown exception is swallowed before any
            // repost, so the chain stops there.
            mPaused = true;
        }
    }

    private void log(String msg) {
        if (DBG) {
            Log.d(TAG, msg);
        }
    }

    public boolean isRunning() {
        return running;
    }
}
