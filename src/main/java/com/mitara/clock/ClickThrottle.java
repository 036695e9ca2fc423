/*
 * Process-wide tap throttle. All methods share one static timestamp that moves only when a tap is
 * let through, so every tap in a burst is measured against the first accepted one.
 */
package com.mitara.clock;

public class ClickThrottle {
    private static long lastTime = 0;
    public static int shortIntervalMs = 500;
    public static int longIntervalMs = 800;
    public static int lastKey = 0;

    public static boolean isWithinShortInterval() {
        return isWithinInterval(ClickThrottle.shortIntervalMs);
    }

    /**
     * A new key code is recorded and passes without touching the timestamp. Only a repeat of the
     * same key is checked against the short window.
     */
    public static boolean isRepeatTap(int keyCode) {
        if (lastKey == keyCode) {
            return isWithinInterval(ClickThrottle.shortIntervalMs);
        } else {
            lastKey = keyCode;
            return false;
        }
    }

    public static boolean isWithinLongInterval() {
        return isWithinInterval(ClickThrottle.longIntervalMs);
    }

    private static boolean isWithinInterval(int interval) {
        long curTime = System.currentTimeMillis();
        long delta = curTime - lastTime;
        // Example with 500 ms: a tap accepted at 1000 sets lastTime. A tap at 1300 gives delta 300
        // and counts as within. A tap at 1600 gives delta 600, returns false and stores 1600. A
        // zero or negative delta also counts as outside and resets.
        if (0 < delta && delta < interval) {
            return true;
        } else {
            lastTime = curTime;
            return false;
        }

    }
}
