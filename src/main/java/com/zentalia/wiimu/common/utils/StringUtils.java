package com.zentalia.wiimu.common.utils;

/** Text helpers of the pages: blank and e-mail checks, hex, path pieces and counted units. */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence cs) {
        return StringUtils2.isEmpty(cs);
    }

    public static boolean isBlank(String value) {
        return StringUtils2.isBlank(value);
    }

    public static boolean isEmail(String value) {
        return StringUtils2.isEmail(value);
    }

    /** The hex form of the text's bytes, as the speakers report names. */
    public static String hex(String value) {
        return StringUtils2.encodeHex(value);
    }

    public static String decodeHex(String value) {
        return StringUtils2.decodeHex(value);
    }

    /** The text before the last separator ("/a/b/c.mp3" and "/" give "/a/b"); the text when it has none. */
    public static String subStringEndLastIndex(String value, String separator) {
        if (value == null || separator == null || separator.isEmpty()) {
            return value;
        }
        int i = value.lastIndexOf(separator);
        return i < 0 ? value : value.substring(0, i);
    }

    /** The text after the last separator ("/a/b" and "/" give "b"); "" when it has none. */
    public static String substringAfterLast(String value, String separator) {
        if (value == null || value.isEmpty() || separator == null || separator.isEmpty()) {
            return "";
        }
        int i = value.lastIndexOf(separator);
        return i < 0 || i == value.length() - separator.length() ? "" : value.substring(i + separator.length());
    }

    /** A count with its unit, for example "3 Albums". */
    public static String suffixUnit(int count, String unit) {
        return count + " " + unit;
    }
}
