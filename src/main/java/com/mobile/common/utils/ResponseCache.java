package com.mobile.common.utils;

/**
 * Byte helpers for the fields of a speaker's BLE advertisement (tag, platform, version, colour,
 * pid, MAC, setup flags): a slice of the payload, and a slice read as an unsigned number, most
 * significant byte first.
 */
public final class ResponseCache {

    private ResponseCache() {
    }

    /** length bytes from offset (fewer when the array ends first; empty when out of range). */
    public static byte[] subBytes(byte[] data, int offset, int length) {
        if (data == null || offset < 0 || length <= 0 || offset >= data.length) {
            return new byte[0];
        }
        int n = Math.min(length, data.length - offset);
        byte[] out = new byte[n];
        System.arraycopy(data, offset, out, 0, n);
        return out;
    }

    /** The bytes (at most 4) as an unsigned big-endian number; 0 for none. */
    public static int toInt(byte[] bytes) {
        if (bytes == null) {
            return 0;
        }
        int value = 0;
        for (int i = 0; i < bytes.length && i < 4; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }
}
