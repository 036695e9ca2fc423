/*
 * A Runnable that calls refreshRemainingTime(false) on the fragment; a RemoteException from that
 * call is printed and not rethrown.
 */
package com.mitara.clock.alarm;

import android.os.RemoteException;

class TimerDelayedStartTask implements Runnable {
    final TimerFragment timerFragment;

    TimerDelayedStartTask(TimerFragment fragment) {
        timerFragment = fragment;
    }

    @Override
    public void run() {
        try {
            timerFragment.refreshRemainingTime(false);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
