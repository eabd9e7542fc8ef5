package com.skin;

import android.content.Context;

/**
 * The current skin's resources. The skin is the app's own resource package, so its name is the
 * app's package name; ids are looked up by key in it (0 when the key names no resource).
 */
public class SkinResources extends SkinUtils {

    /** Name (package) of the skin in use. */
    public static String getCurrentSkin() {
        Context ctx = context();
        return ctx != null ? ctx.getPackageName() : com.vifa.home.R.class.getPackage().getName();
    }

    public static String getCurrent() { return getCurrentSkin(); }
    public static String getSkinName() { return getCurrentSkin(); }
    public static String getSkinPackageName() { return getCurrentSkin(); }

    /** Drawable (or mipmap) id of the key, 0 when there is none. */
    public static int getResourceId(String key) { return drawableId(key); }
    public static int getDrawableId(String key) { return drawableId(key); }
    public static int getResId(String key) { return drawableId(key); }
    public static int getDrawableRes(String key) { return drawableId(key); }
    public static int getDrawableResId(String key) { return drawableId(key); }
    public static int getImageResId(String key) { return drawableId(key); }

    /** Resource path of the key's image ("res/drawable/..."), or null when the key names none. */
    public static String getImagePath(String key) {
        int id = drawableId(key);
        if (id == 0) {
            return null;
        }
        android.util.TypedValue value = new android.util.TypedValue();
        resources().getValue(id, value, true);
        return value.string != null ? value.string.toString() : null;
    }

    /** The theme colour that skin drawables are tinted with. */
    public static int getThemeColor() {
        return config.ThemeColors.accentColor;
    }
}
