package com.galsaza.view.alarm.bean;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The time an alarm rings, as the pickers give it: hour ("0".."23", or "01".."12" with am),
 * minute and AM/PM. toUtcTime puts that time on the device's date and gives it in UTC, in the
 * form the device's alarm takes ("yyyy-MM-dd HH:mm:ss").
 */
public class TimeSettingModel {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private String hour = "0";
    private String minute = "0";
    private boolean am = true;

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public boolean isAm() {
        return am;
    }

    public void setAm(boolean am) {
        this.am = am;
    }

    /**
     * deviceDateTime is the device's "date time" (only its date, yyyy-MM-dd, is used; an unreadable
     * one means today). The hour and minute of this model are read in the phone's time zone.
     */
    public String toUtcTime(Context context, String deviceDateTime) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.US);
        if (deviceDateTime != null) {
            String date = deviceDateTime.trim();
            int space = date.indexOf(' ');
            if (space > 0) {
                date = date.substring(0, space);
            }
            try {
                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                dayFormat.setTimeZone(TimeZone.getDefault());
                Date day = dayFormat.parse(date);
                if (day != null) {
                    calendar.setTime(day);
                }
            } catch (ParseException ignored) {
                // keep today
            }
        }
        calendar.set(Calendar.HOUR_OF_DAY, parse(hour) % 24);
        calendar.set(Calendar.MINUTE, parse(minute) % 60);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat utc = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(calendar.getTime());
    }

    public String formatTimeToUtc(Context context, String deviceDateTime) {
        return toUtcTime(context, deviceDateTime);
    }

    private static int parse(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
