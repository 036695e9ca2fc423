/*
 * Keeps a single process-wide partial wake lock in a static field. Acquire creates and acquires it
 * only when none is held, and release frees it and clears the field. Repeated acquires keep one
 * lock, and a release with none held does nothing.
 */
package com.mitara.clock;

import android.content.Context;
import android.os.PowerManager;

class AlarmWakeLock {
    private static PowerManager.WakeLock wakeLock = null;

    static void releaseCpuLock() {
        Logger.log("AlarmAlertWakeLock", "releaseCpuLock()");
        if (wakeLock != null) {
            wakeLock.release();
            // Clearing the field makes the next acquire build a fresh lock.
            wakeLock = null;
        }
    }

    static void acquireCpuWakeLock(Context context) {
        Logger.log("AlarmAlertWakeLock", "acquireCpuWakeLock()");
        if (wakeLock == null) {
            wakeLock = createCpuWakeLock(context);
            wakeLock.acquire();
        }
    }

    static PowerManager.WakeLock createCpuWakeLock(Context context) {
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock =
                pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlarmAlertWakeLock");
        return wakeLock;
    }
}
