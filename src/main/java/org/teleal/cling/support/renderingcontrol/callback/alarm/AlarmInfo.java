package org.teleal.cling.support.renderingcontrol.callback.alarm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One alarm of a speaker: its name, when it rings (UTCTime, "yyyy-MM-dd HH:mm:ss" in UTC, with the
 * trigger and, for chosen week days, daysSpecial), what it plays (method and context: a queue, a
 * preset key or the line-in of deviceSource), for how long (playTime, "HH:mm:ss"), at which
 * volume, and whether it is on.
 */
public class AlarmInfo {

    public enum AlarmTrigger {
        Cancel,
        Once,
        EveryDay,
        EveryWeek,
        EveryWeekSpecialDays,
        EveryMonth
    }

    public enum AlarmMethod {
        Shell,
        PlayUrl,
        PlayQueue,
        PlayKeyMap,
        Auxin,
        Stop
    }

    public enum AlarmEnable {
        Disable,
        Enable
    }

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private String name = "";
    private String context = "";
    private AlarmMethod method = AlarmMethod.PlayQueue;
    private AlarmTrigger trigger = AlarmTrigger.Once;
    private AlarmEnable enable = AlarmEnable.Enable;
    private int volume = 50;
    private int daysSpecial = 0;
    private String playTime = "";
    private String utcTime = "";
    private String deviceSource = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public AlarmMethod getMethod() {
        return method;
    }

    public void setMethod(AlarmMethod method) {
        this.method = method;
    }

    public AlarmTrigger getTrigger() {
        return trigger;
    }

    public void setTrigger(AlarmTrigger trigger) {
        this.trigger = trigger;
    }

    public AlarmEnable getEnable() {
        return enable;
    }

    public void setEnable(AlarmEnable enable) {
        this.enable = enable;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /** The week days it rings on, one bit a day from Sunday (bit 0). */
    public int getDaysSpecial() {
        return daysSpecial;
    }

    public void setDaysSpecial(int daysSpecial) {
        this.daysSpecial = daysSpecial;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public String getUTCTime() {
        return utcTime;
    }

    public void setUTCTime(String utcTime) {
        this.utcTime = utcTime;
    }

    /** The ringing time in the phone's time zone. */
    public String getLocalTime() {
        return utc2Local(utcTime);
    }

    public String getDeviceSource() {
        return deviceSource;
    }

    public void setDeviceSource(String deviceSource) {
        this.deviceSource = deviceSource;
    }

    /** "yyyy-MM-dd HH:mm:ss" in UTC to the same form in the phone's time zone; null when unreadable. */
    public static String utc2Local(String utcTime) {
        if (utcTime == null) {
            return null;
        }
        try {
            SimpleDateFormat utc = new SimpleDateFormat(TIME_FORMAT, Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = utc.parse(utcTime.trim());
            SimpleDateFormat local = new SimpleDateFormat(TIME_FORMAT, Locale.US);
            local.setTimeZone(TimeZone.getDefault());
            return local.format(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public AlarmInfo deepCopy() {
        AlarmInfo copy = new AlarmInfo();
        copy.name = name;
        copy.context = context;
        copy.method = method;
        copy.trigger = trigger;
        copy.enable = enable;
        copy.volume = volume;
        copy.daysSpecial = daysSpecial;
        copy.playTime = playTime;
        copy.utcTime = utcTime;
        copy.deviceSource = deviceSource;
        return copy;
    }

    @Override
    public String toString() {
        return "AlarmInfo{name=" + name + ", trigger=" + trigger + ", method=" + method + ", enable=" + enable
                + ", UTCTime=" + utcTime + ", daysSpecial=" + daysSpecial + ", playTime=" + playTime
                + ", volume=" + volume + ", context=" + context + ", deviceSource=" + deviceSource + "}";
    }
}
