// Stands in for ARouter's launcher (com.alibaba.android.arouter.launcher.ARouter, served by
// arouter-api) as first-commit code calls it by its minified name: i() openLog, h() openDebug,
// d(application) init, c() getInstance and a(path) build. Each call hands on to the served ARouter.
package com.b.a.a.b;

import android.app.Application;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

public final class a {

    private static final a INSTANCE = new a();

    private a() {
    }

    /** Logs ARouter's work (debug builds only). */
    public static void i() {
        ARouter.openLog();
    }

    /** Debug mode: routes are re-read on each start (debug builds only, before init). */
    public static void h() {
        ARouter.openDebug();
    }

    /** Loads the route tables; must run once before any route is built. */
    public static void d(Application application) {
        ARouter.init(application);
    }

    public static a c() {
        return INSTANCE;
    }

    /** A postcard for the route at path, to be navigated or completed by the caller. */
    public Postcard a(String path) {
        return ARouter.getInstance().build(path);
    }
}
