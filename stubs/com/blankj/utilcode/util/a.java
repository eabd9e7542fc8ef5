// Stands in for com.blankj.utilcode.util.ActivityUtils as the app calls it by its minified name
// a; hands on to utilcodex (com.blankj:utilcodex).
package com.blankj.utilcode.util;

import android.app.Activity;

public final class a {

    private a() {
    }

    /** ActivityUtils.getTopActivity(): the activity on top, or null. */
    public static Activity a() {
        return ActivityUtils.getTopActivity();
    }
}
