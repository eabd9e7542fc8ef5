package com.galsaza.view.pagesmsccontent.easylink.ble_link.utils;

/**
 * Hex text of raw bytes, as the speakers expect network names that may hold any characters:
 * two upper-case digits a byte, e.g. "AB" becomes "4142".
 */
public final class HexConverter {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexConverter() {
    }

    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0x0F];
        }
        return new String(out);
    }

    public static String toHex(byte[] bytes) {
        return toHexString(bytes);
    }
}
