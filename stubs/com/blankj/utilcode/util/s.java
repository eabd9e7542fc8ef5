// Stands in for com.blankj.utilcode.util.ResourceUtils as the app calls it by its minified name
// s; hands on to utilcodex (com.blankj:utilcodex).
package com.blankj.utilcode.util;

import android.graphics.drawable.Drawable;

public final class s {

    private s() {
    }

    /** ResourceUtils.getDrawable(id). */
    public static Drawable a(int id) {
        return ResourceUtils.getDrawable(id);
    }
}
