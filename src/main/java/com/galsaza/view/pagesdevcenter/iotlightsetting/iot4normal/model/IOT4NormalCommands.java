package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model;

import java.util.Locale;

/**
 * MCU pass-through commands of the IoT light: "MCU+PAS+IOT" + deviceCode + "+" + payload + "&".
 * The light answers in the same form (see LightStatusMessage).
 */
public class IOT4NormalCommands {

    public static final String deviceCode = "01";
    public static final String iotId = deviceCode;

    private static final String PREFIX = "MCU+PAS+IOT" + deviceCode + "+";

    private static String build(String payload) {
        return PREFIX + payload + "&";
    }

    /** Asks the light for its power, brightness and colour. */
    public static String getStatusCommand() {
        return build("GET");
    }

    public static String queryStatusCommand() {
        return getStatusCommand();
    }

    /** "000" switches the light off, "001" on. */
    public static String powerCommand(boolean powerOn) {
        return build(powerOn ? "001" : "000");
    }

    /** Brightness 0..100. */
    public static String brightnessCommand(int percentage) {
        int value = Math.max(0, Math.min(100, percentage));
        return build("Percentage+" + value);
    }

    /** Colour as RRGGBB hex of an ARGB int. */
    public static String colorCommand(int color) {
        return build("Color+" + String.format(Locale.US, "%06X", color & 0xFFFFFF));
    }

    /** Sets the get-up light to hour:minute on the days of weekdayNum (hex, see IOT4NormalWeekdayItem). */
    public static String getupCommand(int hour, int minute, String weekdayNum) {
        return build("Getup+" + timeCode(hour, minute, weekdayNum));
    }

    /** Sets the go-to-bed light to hour:minute on the days of weekdayNum. */
    public static String gobedCommand(int hour, int minute, String weekdayNum) {
        return build("Gobed+" + timeCode(hour, minute, weekdayNum));
    }

    /** Clears a timed light: the light reports an unset time as FF. */
    public static String clearTimeCommand(boolean getup) {
        return build((getup ? "Getup+" : "Gobed+") + "FFFF00");
    }

    private static String timeCode(int hour, int minute, String weekdayNum) {
        String days = weekdayNum == null || weekdayNum.isEmpty() ? "00" : weekdayNum;
        return String.format(Locale.US, "%02d%02d%s", hour, minute, days);
    }

    /** Restores the light's default colour and brightness. */
    public static String buildDefaultCommand() {
        return build("Default");
    }
}
