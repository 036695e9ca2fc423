package com.mitara.clock.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mitara.clock.ClockUtils;

/**
 * Refreshes the label text when the network connectivity changes.
 */
class ConnectivityReceiver extends BroadcastReceiver {
    final NullClockViewGroup viewGroup;

    ConnectivityReceiver(NullClockViewGroup nullClockViewGroup) {
        this.viewGroup = nullClockViewGroup;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // In alarm mode the label is left alone, as in ClockContentObserver.
        if (!this.viewGroup.isAlarm) {
            this.viewGroup.label.setText(ClockUtils.getNullClockTextView(this.viewGroup.getContext()));
        }
    }
}
