/*
 * Refreshes the alarm fragment whenever the observed content changes; the handler given to the
 * constructor decides which thread receives onChange and therefore runs the refresh.
 */
package com.mitara.clock.alarm;

import android.database.ContentObserver;
import android.os.Handler;

final class AlarmObserver extends ContentObserver {
    final AlarmFragment fragment;

    public AlarmObserver(final AlarmFragment fragment, final Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(final boolean selfChange) {
        AlarmFragment.log("ObserverForAlarm onChange:" + selfChange);
        super.onChange(selfChange);
        // Refreshes on every notification, whether or not selfChange is set.
        fragment.refresh();
    }
}
