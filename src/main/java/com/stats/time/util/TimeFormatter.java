package com.stats.time.util;

import com.ble.manager.util.TimeUtils;

/** A statistics entry's time stamp under the name the first BLE setup uses (TimeUtils makes it). */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    public static String format(long timeMs) {
        return TimeUtils.formatTimestamp(timeMs);
    }
}
