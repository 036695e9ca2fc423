package com.mitara.clock.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Fires the stopwatch tape's long press: message 1, sent 800 ms after the finger went down in the
 * saving state, opens the copy/share menu for the records.
 */
class LongPressHandler extends Handler {
    final StopwatchListView view;

    LongPressHandler(StopwatchListView listView) {
        super(Looper.getMainLooper());
        this.view = listView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            view.buildRecordText();
        }
    }
}
