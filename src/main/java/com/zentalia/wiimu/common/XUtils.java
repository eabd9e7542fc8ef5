package com.zentalia.wiimu.common;

import android.app.Application;

/**
 * The common module's helpers under the short name its Kotlin views use; each hands on to
 * CommonUtils.
 */
public final class XUtils {

    private XUtils() {
    }

    public static Application getApp() {
        return CommonUtils.getApplication();
    }

    public static boolean isEmptyObject(Object object) {
        return CommonUtils.isEmptyObject(object);
    }

    public static void logMessage(String message) {
        CommonUtils.logMessage(message);
    }
}
