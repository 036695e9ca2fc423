/*
 * Content observer that calls the world clock fragment's refreshAll on every reported change; the
 * callbacks arrive on the handler passed to the constructor.
 */
package com.mitara.clock.alarm;

import android.database.ContentObserver;
import android.os.Handler;

final class CityObserver extends ContentObserver {
    final WorldClockFragment fragment;

    public CityObserver(WorldClockFragment worldClockFragment, Handler handler) {
        super(handler);
        this.fragment = worldClockFragment;
    }

    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        WorldClockFragment.log("content oberver onChange");
        this.fragment.refreshAll();
    }
}
