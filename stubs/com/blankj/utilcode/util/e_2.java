// Stands in for com.blankj.utilcode.util.EncodeUtils as the app calls it by its minified name
// e_2; hands on to utilcodex (com.blankj:utilcodex).
package com.blankj.utilcode.util;

public final class e_2 {

    private e_2() {
    }

    /** EncodeUtils.base64Encode2String(input). */
    public static String a(byte[] input) {
        return EncodeUtils.base64Encode2String(input);
    }

    /** EncodeUtils.base64Decode(input). */
    public static byte[] d(String input) {
        return EncodeUtils.base64Decode(input);
    }
}
