// Stands in for the utilcodex conversions that the app calls by the minified name e_2 (a:
// EncodeUtils' Base64, d: ConvertUtils' hex string to bytes, as its callers pass a speaker's hex
// SSID); hands on to utilcodex (com.blankj:utilcodex).
package com.blankj.utilcode.util;

public final class e_2 {

    private e_2() {
    }

    /** EncodeUtils.base64Encode2String(input). */
    public static String a(byte[] input) {
        return EncodeUtils.base64Encode2String(input);
    }

    /** ConvertUtils.hexString2Bytes(input). */
    public static byte[] d(String input) {
        return ConvertUtils.hexString2Bytes(input);
    }
}
