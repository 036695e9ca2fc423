/*
 * Relays each reported count to AlarmEnableRunnable through the fragment's handler, so the delete
 * button is updated on that handler's thread.
 */
package com.mitara.clock.alarm;

import com.mitara.clock.view.OnPositionChangedListener;

class AlarmSizeListener implements OnPositionChangedListener {
    final WorldClockFragment fragment;

    AlarmSizeListener(WorldClockFragment worldClockFragment) {
        this.fragment = worldClockFragment;
    }

    @Override
    public void onPositionChanged(int size) {
        this.fragment.handler.post(new AlarmEnableRunnable(this, size));
    }
}
