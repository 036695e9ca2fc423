/*
 * Runnable that finishes a boot, locale-change or time-change broadcast with its pending result
 * and wake lock. Boot restarts the timer service and resets a recording flag. A locale change asks
 * the world clock service to refresh its data, and a time change caps a stored countdown at one
 * hour. Every action then refreshes alarms through AlarmStore, finishes the broadcast and releases
 * the lock.
 */
package com.mitara.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

class AlarmInitTask implements Runnable {
    final String action;
    final BroadcastReceiver.PendingResult result;
    final Context context;
    final PowerManager.WakeLock lock;
    final AlarmInitReceiver receiver;

    AlarmInitTask(AlarmInitReceiver receiver, String action, Context context,
            BroadcastReceiver.PendingResult result, PowerManager.WakeLock lock) {
        this.receiver = receiver;
        this.action = action;
        this.context = context;
        this.result = result;
        this.lock = lock;
    }

    public void run() {
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            receiver.restartTimerService(context);
            // commit writes synchronously, so the false flag is stored before the broadcast is
            // finished.
            context.getSharedPreferences("isCameraRecording", Context.MODE_PRIVATE).edit().putBoolean("isRecording", false).commit();
        } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            Intent csIntent = new Intent(context, WorldClockService.class);
            csIntent.setAction("ACTION_UPDATE_WORLD_CLOCK_DATA");
            context.startService(csIntent);
        } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
            receiver.logEvent("ACTION_TIME_CHANGED");
            SharedPreferences countdown = context.getSharedPreferences("CountdownService",0);
            // Only a stored TIMER_ID above 0 is acted on; -1 is the default when none is stored.
            if (countdown.getLong("TIMER_ID", -1) > 0) {
                long start = countdown.getLong("END", 0);
                // Now rounded down to a multiple of 10 ms, so 1234567 becomes 1234560.
                long end = System.currentTimeMillis() / 10 * 10;
                // start holds the stored END and end holds now. If END is one hour (3,600,000 ms)
                // or more ahead, it is reset to exactly now plus one hour and the timer service is
                // told. For example, END two hours ahead becomes one hour ahead.
                if (start - end >= 3600000L) {
                    SharedPreferences.Editor editor = countdown.edit();
                    editor.putLong("END", end + 3600000L);
                    editor.putLong("COUNTDOWN_TIME", 3600000L);
                    editor.commit();
                    Intent countdownIntent = new Intent(context, TimerClockService.class);
                    countdownIntent.setAction("com.draberen.clock.ACTION_COUNTDOWN_OUT_OF_BOUND");
                    context.startService(countdownIntent);
                }
            }
        }

        // Schedule the alarms.
        AlarmStore.refreshAlarms(context);

        // Finishing the broadcast before releasing the lock keeps the CPU awake until the work is
        // marked done.
        result.finish();
        // Release the wake lock
        lock.release();
    }
}
