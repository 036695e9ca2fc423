/*
 * A Handler that delivers messages on the Looper passed to it and holds the AlarmFragment it was
 * built for.
 */
package com.mitara.clock.alarm;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TimerHandler extends Handler {
    final AlarmFragment controller;

    TimerHandler(AlarmFragment alarmFragment, Looper looper) {

        super(looper);

        controller = alarmFragment;
    }

    @Override
    public void handleMessage(Message paramMessage) {

    }

}
