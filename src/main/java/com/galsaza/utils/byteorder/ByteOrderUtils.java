package com.galsaza.utils.byteorder;

/** Byte order of the speakers' socket frames, which put 32-bit ints little-endian on the wire. */
public class ByteOrderUtils {

    /** The int with its four bytes reversed, as an unsigned value. */
    public static long convert(int value) {
        return Integer.reverseBytes(value) & 0xFFFFFFFFL;
    }
}
