/*
 * Formats a duration in milliseconds as minutes and seconds, "mm:ss" (for example 75000 gives
 * "01:15"); negative values count as 0. Used for the recording time on the scan screen.
 */
package utils;

import java.util.Locale;

public final class TimeFormatUtil {
    private TimeFormatUtil() {
    }

    public static String format(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
