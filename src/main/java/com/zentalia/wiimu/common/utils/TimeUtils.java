package com.zentalia.wiimu.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reading times the servers send.
 */
public class TimeUtils {

    /**
     * The time text read with format, in milliseconds; -1 when it is empty or doesn't match.
     */
    public static long parseToMillis(String time, SimpleDateFormat format) {
        if (time == null || time.isEmpty() || format == null) {
            return -1;
        }
        try {
            Date date = format.parse(time);
            return date == null ? -1 : date.getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
