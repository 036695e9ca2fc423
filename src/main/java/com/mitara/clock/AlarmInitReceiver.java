package com.mitara.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * After a boot, a change of the clock, the time zone or the language, hands the work to
 * AlarmInitTask on the background thread, holding a wake lock until it is done.
 */
public class AlarmInitReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast stays open after onReceive returns. AlarmInitTask receives the result and
        // the lock, and must finish the one and release the other.
        PendingResult result = goAsync();
        // The lock is held from here, so the CPU cannot sleep before the background task starts.
        PowerManager.WakeLock lock = AlarmWakeLock.createCpuWakeLock(context);
        lock.acquire();
        BackgroundExecutor.execute(new AlarmInitTask(this, intent.getAction(), context, result, lock));
    }

    /**
     * Lets the timer service restore a countdown that was running before the boot.
     */
    void restartTimerService(Context context) {
        Intent intent = new Intent(context, TimerClockService.class);
        intent.setAction("com.draberen.clock.BOOT_COMPLETE");
        context.startService(intent);
    }

    void logEvent(String event) {
        Logger.log("AlarmInitReceiver", event);
    }
}
