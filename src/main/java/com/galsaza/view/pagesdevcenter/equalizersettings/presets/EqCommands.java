package com.galsaza.view.pagesdevcenter.equalizersettings.presets;

import java.util.Locale;

/**
 * The MCU pass-through commands for EQ, placement and HDMI, sent over the device's TCP client,
 * and the parsers of their replies. Every command ends with "&"; replies carry the value after
 * their prefix ("MCU+PAS+EQ:bass:-3&", "MCU+EQS+2&", "MCU+PAS+SLN&").
 */
public class EqCommands {

    private static final String EQ_PREFIX = "MCU+PAS+EQ:";

    public static String statusQueryCommand() {
        return "MCU+PAS+EQGet&";
    }

    public static String bassCommand(int value) {
        return EQ_PREFIX + "bass:" + value + "&";
    }

    public static String trebleCommand(int value) {
        return EQ_PREFIX + "treble:" + value + "&";
    }

    /** Placement 1..3 as the three-digit mode the device reports back. */
    public static String placementCommand(int type) {
        return buildSetEqCommand(String.format(Locale.US, "%03d", type));
    }

    public static String placementQueryCommand() {
        return statusQueryCommand();
    }

    public static String buildSetEqCommand(String mode) {
        return EQ_PREFIX + "mode:" + mode + "&";
    }

    public static String buildQueryEqCommand() {
        return statusQueryCommand();
    }

    public static String getPasQueryCommand() {
        return "MCU+PAS+GET&";
    }

    public static String getEqsQueryCommand() {
        return "MCU+EQS+GET&";
    }

    public static String buildHdmiSet(int state) {
        return "MCU+PAS+HDM+" + state + "&";
    }

    public static String buildHdmiGet() {
        return "MCU+PAS+HDM+GET&";
    }

    public static int parseBass(String result) {
        return parseAfterLastColon(result);
    }

    public static int parseTreble(String result) {
        return parseAfterLastColon(result);
    }

    public static int parseEnable(String result) {
        return parseAfterLastColon(result);
    }

    public static int parseMode(String result) {
        return parseAfterLastColon(result);
    }

    public static int parseEqsValue(String result, String prefix) {
        return parseInt(valueAfter(result, prefix));
    }

    public static int parseSource(String result) {
        return parseInt(valueAfter(result, "MCU+PAS+S"));
    }

    public static int parsePassthroughValue(String result) {
        return parseInt(valueAfter(result, "MCU+PAS+"));
    }

    /** The switch letter after the prefix ("N", "F", "O"), or "" when there is none. */
    public static String parseSwitchState(String result, String prefix) {
        String value = valueAfter(result, prefix);
        return value.length() > 0 ? value.substring(0, 1) : "";
    }

    /** The text after prefix up to the first "&", trimmed; "" when the prefix is absent. */
    private static String valueAfter(String result, String prefix) {
        if (result == null || prefix == null) {
            return "";
        }
        int start = result.indexOf(prefix);
        if (start < 0) {
            return "";
        }
        String value = result.substring(start + prefix.length());
        int end = value.indexOf('&');
        if (end >= 0) {
            value = value.substring(0, end);
        }
        return value.trim();
    }

    private static int parseAfterLastColon(String result) {
        if (result == null) {
            return 0;
        }
        String value = result.substring(result.lastIndexOf(':') + 1);
        int end = value.indexOf('&');
        if (end >= 0) {
            value = value.substring(0, end);
        }
        return parseInt(value.trim());
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
