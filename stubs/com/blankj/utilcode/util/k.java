// Stands in for com.blankj.utilcode.util.GsonUtils as the app calls it by its minified name k;
// hands on to utilcodex (com.blankj:utilcodex).
package com.blankj.utilcode.util;

public final class k {

    private k() {
    }

    /** GsonUtils.toJson(object). */
    public static String g(Object object) {
        return GsonUtils.toJson(object);
    }
}
