package com.sysaro.sdk.utils;

import android.content.Context;

/**
 * Timestamps for the live-room timing (milliseconds).
 */
public class DateUtil {

    public static long getTimestamp(Context context) {
        return System.currentTimeMillis();
    }

    /**
     * Whole minutes from start to end.
     */
    public static long getTimeMinute(long start, long end) {
        return (end - start) / 60000L;
    }
}
