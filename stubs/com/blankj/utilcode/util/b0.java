// Stands in for com.blankj.utilcode.util.Utils as the app calls it by its minified name b0;
// hands on to utilcodex (com.blankj:utilcodex).
package com.blankj.utilcode.util;

import android.app.Application;

public final class b0 {

    private b0() {
    }

    /** Utils.init(app). */
    public static void b(Application app) {
        Utils.init(app);
    }
}
