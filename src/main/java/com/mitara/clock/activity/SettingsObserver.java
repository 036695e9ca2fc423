/*
 * Content observer that cancels the activity's pending sun-times task through BackgroundExecutor
 * on every change notification. The Handler given to the constructor sets the thread that receives
 * onChange.
 */
package com.mitara.clock.activity;

import android.database.ContentObserver;
import android.os.Handler;

import com.mitara.clock.BackgroundExecutor;

class SettingsObserver extends ContentObserver {
    final ClockActivity activity;

    SettingsObserver(ClockActivity act, Handler handler) {
        super(handler);
        activity = act;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        BackgroundExecutor.cancel(activity.sunTimesTask);
    }
}
