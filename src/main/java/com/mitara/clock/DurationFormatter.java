/*
 * Splits a millisecond duration into hours, minutes, seconds and leftover milliseconds, and passes
 * them in that order to a String.format pattern, which may use fewer than four of them.
 */
package com.mitara.clock;

import java.util.concurrent.TimeUnit;

public final class DurationFormatter {

    public static final String formatDuration(long millis, String format, boolean signCharacter) {
        // The parts are built from the magnitude so none is negative, and the sign is only shown
        // through signCharacter. For example, -3723004 gives 1, 2, 3 and 4, which with
        // "%d:%02d:%02d" and the flag set becomes "-1:02:03"; zero gets "+".
        long value = Math.abs(millis);

        long hour = TimeUnit.MILLISECONDS.toHours(value);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(value - TimeUnit.HOURS.toMillis(hour));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(value - TimeUnit.HOURS.toMillis(hour)
                - TimeUnit.MINUTES.toMillis(minutes));
        long mss = TimeUnit.MILLISECONDS.toMillis(value - TimeUnit.HOURS.toMillis(hour)
                - TimeUnit.MINUTES.toMillis(minutes) - TimeUnit.SECONDS.toMillis(seconds));
        String text = String.format(format, hour, minutes, seconds, mss);
        if (signCharacter) {
            text = (millis >= 0 ? "+" : "-") + text;
        }
        return text;
    }

}
