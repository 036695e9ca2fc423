/*
 * Links the timer fragment to its service. On connect it casts the binder to TimerClockService2,
 * stores it, marks the service ready and posts TimerConnectTask to the main handler. On disconnect
 * it clears the ready flag and posts TimerDisconnectTask, but only if the fragment has a timer.
 */
package com.mitara.clock.alarm;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mitara.clock.TimerClockService2;

class TimerServiceConnection implements ServiceConnection {
    final TimerFragment timerFragment;

    TimerServiceConnection(TimerFragment fragment) {
        timerFragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // The cast only works when the binder returned for the bind is itself a TimerClockService2
        // instance; any other binder throws ClassCastException.
        timerFragment.timerService = (TimerClockService2) service;
        timerFragment.serviceReady = true;
        // The fragment setup is posted rather than run inline, so it happens on the main handler
        // after this callback returns.
        timerFragment.mainHandler.post(new TimerConnectTask(this));
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        timerFragment.debugLog("onServiceDisconnected");
        timerFragment.serviceReady = false;
        if (timerFragment.hasTimer()) {
            timerFragment.mainHandler.post(new TimerDisconnectTask(this));
        }
    }
}
