package com.ble.core.util;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

/**
 * Network names and passwords as the speaker's BLE protocol carries them from version 1.0.3 on:
 * the hex of their UTF-8 bytes.
 */
public final class EncodeUtil {

    private EncodeUtil() {
    }

    /** The hex of the text's UTF-8 bytes, upper case; null gives "". */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /** The readable name of a hex-encoded ssid; text that is not hex is returned as it is. */
    public static String toDisplayText(String hex) {
        if (TextUtils.isEmpty(hex) || hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]+")) {
            return hex;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
