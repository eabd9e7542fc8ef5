/*
 * Static helpers that read and write single keys in SharedPreferences and tolerate a null
 * preferences object or context. The Context overloads open the app's private file named after the
 * package plus "_preferences" and hand it to the SharedPreferences overloads. For a missing key or
 * null preferences, readers return fixed defaults: empty string, false, -1 or -1L. Each writer
 * changes one key and saves it with apply(). putObject stores objects as JSON text made by
 * JsonUtils, so they are read back with getString.
 */
package com.zentalia.lpmdpkit.utils;

import android.content.SharedPreferences;

/**
 * 保存到本地的数据
 */
public class PreferenceUtils {


    /** The app's default preferences, where the Context forms below read and write; null for a null context. */
    private static SharedPreferences defaultPreferences(android.content.Context context) {
        // A null context gives null preferences, and every SharedPreferences overload below then
        // does nothing or returns its default.
        return context == null ? null
                : context.getSharedPreferences(context.getPackageName() + "_preferences", android.content.Context.MODE_PRIVATE);
    }

    public static String getString(android.content.Context context, String SOURCE) {
        return getString(defaultPreferences(context), SOURCE);
    }

    /**
     * The value is saved as JSON text, so reading it back means getString followed by JSON
     * parsing.
     */
    public static void putObject(android.content.Context context, String SOURCE, Object value) {
        putObject(defaultPreferences(context), SOURCE, value);
    }

    public static void remove(android.content.Context context, String SOURCE) {
        remove2(defaultPreferences(context), SOURCE);
    }

    public static String getString(SharedPreferences userInfo, String SOURCE) {
        if (userInfo == null) return "";
        return userInfo.getString(SOURCE, "");
    }

    public static boolean getBoolean(SharedPreferences userInfo, String SOURCE) {
        if (userInfo == null) return false;
        return userInfo.getBoolean(SOURCE, false);
    }

    public static int getInt(SharedPreferences userInfo, String SOURCE) {
        // -1 is also the missing-key default, so a stored -1 cannot be told apart from an absent
        // key.
        if (userInfo == null) return -1;
        return userInfo.getInt(SOURCE, -1);
    }

    public static long getLong(SharedPreferences userInfo, String SOURCE) {
        // As with getInt, a stored -1L looks the same as a missing key.
        if (userInfo == null) return -1L;
        return userInfo.getLong(SOURCE, -1L);
    }

    /** Removes the key; the same as remove2. */
    public static void remove(SharedPreferences userInfo, String SOURCE) {
        remove2(userInfo, SOURCE);
    }

    public static void remove2(SharedPreferences userInfo, String SOURCE) {
        if (userInfo == null) return;
        // apply() changes the in-memory map at once and writes to disk in the background, without
        // reporting whether the write failed.
        userInfo.edit().remove(SOURCE).apply();
    }

    public static void putString(SharedPreferences userInfo, String SOURCE, String NICKNAME) {
        if (userInfo == null) return;
        SharedPreferences.Editor edit = userInfo.edit();
        edit.putString(SOURCE, NICKNAME);
        edit.apply();
    }

    public static void putBoolean(SharedPreferences userInfo, String SOURCE, boolean BOOLEAN) {
        if (userInfo == null) return;
        SharedPreferences.Editor edit = userInfo.edit();
        edit.putBoolean(SOURCE, BOOLEAN);
        edit.apply();
    }

    public static void putInt(SharedPreferences userInfo, String SOURCE, int INT) {
        if (userInfo == null) return;
        SharedPreferences.Editor edit = userInfo.edit();
        edit.putInt(SOURCE, INT);
        edit.apply();
    }

    public static void putObject(SharedPreferences userInfo, String SOURCE, Object LONG) {
        if (userInfo == null) return;
        SharedPreferences.Editor edit = userInfo.edit();
        // The key now holds a String, so read it with getString; getInt or getLong on it would
        // throw ClassCastException.
        edit.putString(SOURCE, JsonUtils.toJson(LONG));
        edit.apply();
    }

    public static void putLong(SharedPreferences userInfo, String SOURCE, long LONG) {
        if (userInfo == null) return;
        SharedPreferences.Editor edit = userInfo.edit();
        edit.putLong(SOURCE, LONG);
        edit.apply();
    }

}
