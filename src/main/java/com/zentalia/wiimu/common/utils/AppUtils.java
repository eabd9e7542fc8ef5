package com.zentalia.wiimu.common.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the running app: its Application, package name, version name and whether it is a
 * debuggable build.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * The process's Application as the framework holds it (ActivityThread.currentApplication), for
     * use before CommonUtils.init was called; null when it cannot be had.
     */
    @SuppressLint("PrivateApi")
    public static Application findApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object app = activityThread.getMethod("currentApplication").invoke(null);
            return app instanceof Application ? (Application) app : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** True when the given app was built debuggable. */
    public static boolean isDebugMode(Application application) {
        return application != null
                && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** True when this app was built debuggable. */
    public static boolean isAppDebuggable() {
        return isDebugMode(findApplication());
    }

    public static String getAppPackageName() {
        return findApplication().getPackageName();
    }

    /** The versionName of this app, or "" when the package manager does not know it. */
    public static String getAppVersion() {
        Application app = findApplication();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
