package com.skin.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import com.galsaza.app.WAApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the app's assets and sets them on text views. A font is named by its asset
 * path ("fonts/Montserrat-Regular.otf") or by its bare name ("opensans_regular", looked up under
 * fonts/ as .ttf, then .otf); a font the assets lack gives the system default.
 */
public class FontApplier {

    private static FontApplier instance;

    private final Map<String, Typeface> cache = new HashMap<>();

    public static synchronized FontApplier getInstance() {
        if (instance == null) {
            instance = new FontApplier();
        }
        return instance;
    }

    public synchronized Typeface getTypeface(String font) {
        if (TextUtils.isEmpty(font)) {
            return Typeface.DEFAULT;
        }
        Typeface cached = cache.get(font);
        if (cached != null) {
            return cached;
        }
        Typeface tf = null;
        Context ctx = WAApplication.instance;
        if (ctx != null) {
            String[] paths = font.indexOf('/') >= 0 || font.indexOf('.') >= 0
                    ? new String[]{font}
                    : new String[]{"fonts/" + font + ".ttf", "fonts/" + font + ".otf"};
            for (String path : paths) {
                try {
                    tf = Typeface.createFromAsset(ctx.getAssets(), path);
                    break;
                } catch (RuntimeException ignored) {
                }
            }
        }
        if (tf == null) {
            tf = font.toLowerCase().contains("bold") ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        }
        cache.put(font, tf);
        return tf;
    }

    /** Sets the typeface; a null typeface leaves the view's font as it is. */
    public void applyFont(TextView view, Typeface typeface) {
        if (view != null && typeface != null) {
            view.setTypeface(typeface);
        }
    }

    public void apply(TextView view, Typeface typeface) { applyFont(view, typeface); }
    public void applyTypeface(TextView view, Typeface typeface) { applyFont(view, typeface); }
    public void setFont(TextView view, Typeface typeface) { applyFont(view, typeface); }

    /** Sets the font named by its asset path or bare name. */
    public void apply(TextView view, String font) { applyFont(view, getTypeface(font)); }
}
