/*
 * Connects StopwatchFragment to its timer service. On connect it stores the binder as the service,
 * marks it bound and posts restore work to uiHandler. On disconnect it clears the bound flag and
 * posts a timer release, but only when the fragment has a timer.
 */
package com.mitara.clock.alarm;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mitara.clock.TimerClockService2;

class AlarmServiceConnection implements ServiceConnection {
    final StopwatchFragment fragment;

    AlarmServiceConnection(StopwatchFragment outerInstance) {
        this.fragment = outerInstance;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        fragment.timerService = (TimerClockService2) service;
        fragment.serviceBound = true;
        fragment.logDebug("onServiceConnected()...");
        StopwatchFragment.uiHandler.post(new ServiceConnectedTask(this));
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // The bound flag drops at once, while the timer release runs later through uiHandler.
        fragment.serviceBound = false;
        if (fragment.hasTimer()) {
            StopwatchFragment.uiHandler.post(new ServiceDisconnectTask(this));
        }
    }
}
