/*
 * Handles the countdown-end broadcast for the TimerClockService it holds. It looks the timer up by
 * the "timerId" extra and asks the service how much time is left. Only when none remains does it
 * mark the timer stopped, clear the preferences store for its type and remove the timer from the
 * service.
 */
package com.mitara.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

class CountdownEndReceiver extends BroadcastReceiver {
    final TimerClockService service;

    CountdownEndReceiver(TimerClockService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null intent or any other action is ignored.
        if (intent == null || !"com.draberen.clock.broadcasts.END_COUNTDOWN".equals(intent.getAction())) {
            return;
        }

        // Any exception from the lookup or the cleanup is logged here and does not escape
        // onReceive.
        try {
            long timerId = intent.getLongExtra("timerId", 0);
            TimerState timer = service.getTimer(timerId);
            long diff = service.getElapsedTime(timerId);

            // A positive value means time is still left, so the timer is kept as it is.
            if (diff > 0) {
                Logger.log("TimerClockService", String.format("This timer is not ended!!!. Elapsed: %d",diff));
            } else {
                //Notify the end of the countdown timer
                timer.running = false;
                Logger.log("TimerClockService", String.format("Timer %s reached his countdown timer", diff));
                SharedPreferences prefs = service.getSharedPreferences(timer.type == TimerType.COUNTDOWN ?
                        "CountdownService" : "StopwatchService", 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.clear();
                editor.commit();
                service.removeTimer(timerId);
            }
        } catch (Exception e) {
            Logger.log("TimerClockService", "Fails to notify the countdown ending", e);
        }

    }
}
