package com.telvinex.LocalSync;

import java.util.Formatter;

/**
 * Time formatting for the local sync player views.
 */
public class LocalSyncPlayerUtil {

    /**
     * Formats a time in ms as m:ss, or h:mm:ss from one hour on, rounded to the nearest second.
     * builder is the buffer of formatter and is cleared first, so one pair serves every call.
     */
    public static String getStringForTime(StringBuilder builder, Formatter formatter, long timeMs) {
        long totalSeconds = (timeMs + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        builder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return formatter.format("%d:%02d", minutes, seconds).toString();
    }
}
