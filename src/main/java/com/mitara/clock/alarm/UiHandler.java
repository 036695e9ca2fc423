package com.mitara.clock.alarm;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mitara.clock.ClockApp;

/**
 * The stopwatch page's handler: message 1 starts the stopwatch tick loop; posted Runnables run
 * as usual.
 */
class UiHandler extends Handler {

    UiHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            ClockApp.getInstance().getWorkExecutor().playStopwatchLoop();
        }
    }
}
