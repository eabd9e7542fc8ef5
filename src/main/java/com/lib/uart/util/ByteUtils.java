package com.lib.uart.util;

/**
 * Byte helpers for the speaker's UART pass-through frames, whose numbers are little-endian.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    /** Reads the little-endian int of 4 bytes at offset; 0 when the array is too short. */
    public static int bytesToInt(byte[] data, int offset) {
        if (data == null || offset < 0 || offset + 4 > data.length) {
            return 0;
        }
        return (data[offset] & 0xFF)
                | (data[offset + 1] & 0xFF) << 8
                | (data[offset + 2] & 0xFF) << 16
                | (data[offset + 3] & 0xFF) << 24;
    }

    /** Writes value little-endian into 4 bytes at offset. */
    public static void intToBytes(int value, byte[] out, int offset) {
        out[offset] = (byte) value;
        out[offset + 1] = (byte) (value >> 8);
        out[offset + 2] = (byte) (value >> 16);
        out[offset + 3] = (byte) (value >> 24);
    }
}
