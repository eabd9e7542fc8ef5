// Stands in for com.blankj.utilcode.util.EncodeUtils's url encoding as the app calls it by its
// minified name g; hands on to utilcodex (com.blankj:utilcodex).
package com.blankj.utilcode.util;

public final class g {

    private g() {
    }

    /** EncodeUtils.urlEncode(input), UTF-8. */
    public static String c(String input) {
        return EncodeUtils.urlEncode(input);
    }
}
