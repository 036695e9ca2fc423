/*
 * Forwards position changes to the fragment's handler, so the delete-button update runs on that
 * handler's thread rather than the caller's.
 */
package com.mitara.clock.alarm;

import com.mitara.clock.view.PositionListener;

class PositionListenerImpl implements PositionListener {
    final AlarmFragment fragment;

    PositionListenerImpl(AlarmFragment alarmFragment) {
        this.fragment = alarmFragment;
    }

    @Override
    public void onPositionChanged(int position) {
        this.fragment.handler.post(new UpdateButtonRunnable(this, position));
    }
}
