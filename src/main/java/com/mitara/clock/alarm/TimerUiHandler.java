package com.mitara.clock.alarm;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mitara.clock.ClockApp;

/**
 * The timer page's handler on the main looper: message 1 starts the timer tick loop, unless the
 * page stopped while the message was waiting.
 */
class TimerUiHandler extends Handler {
    final TimerFragment fragment;

    TimerUiHandler(TimerFragment timerFragment) {
        super(Looper.getMainLooper());
        fragment = timerFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1 && !fragment.isStopped) {
            ClockApp.getInstance().getWorkExecutor().playTimerLoop();
        }
    }
}
