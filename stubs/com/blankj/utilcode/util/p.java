// Stands in for com.blankj.utilcode.util.LogUtils as the app calls it by its minified name p;
// hands on to utilcodex (com.blankj:utilcodex).
package com.blankj.utilcode.util;

public final class p {

    private p() {
    }

    /** LogUtils.eTag(tag, contents): logs an error under the tag. */
    public static void q(String tag, Object... contents) {
        LogUtils.eTag(tag, contents);
    }
}
