package com.ble.manager.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Time stamps of the BLE setup's statistics entries (local time, to the millisecond). */
public final class TimeUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    private TimeUtils() {
    }

    public static String formatTimestamp(long timeMs) {
        return new SimpleDateFormat(PATTERN, Locale.US).format(new Date(timeMs));
    }

    /** The time stamp followed by the step's result code, as "time, code: n". */
    public static String formatTimestampWithCode(long timeMs, int code) {
        return formatTimestamp(timeMs) + ", code: " + code;
    }
}
