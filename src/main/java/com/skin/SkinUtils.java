/*
 * Resolves skin keys to resources of the running app and builds tinted drawables and colour state
 * lists from them. Every key lookup goes through context() and identifier(), so while
 * WAApplication.instance is null each key resolves to id 0 and callers get the key back, an empty
 * array, 0 or null instead of an exception. Colour lists from createColorStateList feed
 * tintDrawable, which mutates before tinting; getTintedDrawable, getStateDrawable,
 * getSelectorDrawable and the default button background combine a lookup with a tint. The many
 * alias methods forward unchanged to a few core methods, so a change to a core method reaches all
 * of its aliases. The views section applies these results, ThemeColors and LPFontUtils to buttons
 * and titles and ignores null views.
 */
package com.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import com.galsaza.app.WAApplication;
import com.skin.font.LPFontUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import config.ThemeColors;

/**
 * Skin access for the whole UI: texts, drawables, dimensions and colour state lists are looked up
 * by key in the app's resources. A text key with no string resource (keys may hold spaces, so
 * they can't all be resource names) shows as the key itself; a drawable key with no resource
 * gives null, which every caller checks. The int argument of the (context, int, key) forms is a
 * resource id that wins over the key when it is not 0.
 */
public class SkinUtils {

    /**
     * Single-state sets shared by createColorStateList and getStateDrawable; any one of these
     * states alone selects the active colour or drawable.
     */
    private static final int[] STATE_ACTIVE_PRESSED = {android.R.attr.state_pressed};
    private static final int[] STATE_ACTIVE_SELECTED = {android.R.attr.state_selected};
    private static final int[] STATE_ACTIVE_CHECKED = {android.R.attr.state_checked};
    private static final int[] STATE_ACTIVE_FOCUSED = {android.R.attr.state_focused};
    /**
     * The empty set matches every state, so it must come last in any list that uses it.
     */
    private static final int[] STATE_DEFAULT = {};
    /**
     * Group 1 is the prefix (only "font" is treated as sp, the rest as dp), group 2 the whole
     * number and the optional group 3 the digits after a decimal point: "size_12_5" reads as 12.5.
     */
    private static final Pattern DIMEN_KEY = Pattern.compile("^(width|height|font|size|dimen)_(\\d+)(?:_(\\d+))?$");

    // ==================== resources ====================

    static Context context() {
        // Null until the application object has set its instance; every lookup below treats that
        // as "no resource".
        return WAApplication.instance;
    }

    static Resources resources() {
        Context ctx = context();
        // Without an application context this falls back to the system resources, which hold only
        // the platform's own resources, so app ids can't be read from them.
        return ctx != null ? ctx.getResources() : Resources.getSystem();
    }

    /** Resource id of the key under the given type, 0 when the key is no resource name. */
    static int identifier(String key, String type) {
        // isEmpty is checked before isResourceName because isResourceName reads the first
        // character and would throw on an empty key.
        Context ctx = context();
        if (ctx == null || TextUtils.isEmpty(key) || !isResourceName(key)) {
            return 0;
        }
        // getIdentifier looks the name up in the running app's package, so only resources of this
        // app are found.
        return ctx.getResources().getIdentifier(key, type, ctx.getPackageName());
    }

    private static boolean isResourceName(String key) {
        // Keys such as "Play Now" or "3 songs" fail here (space, leading digit), so they are never
        // passed to getIdentifier and show as the key itself.
        if (!Character.isJavaIdentifierStart(key.charAt(0))) {
            return false;
        }
        for (int i = 1; i < key.length(); i++) {
            char c = key.charAt(i);
            // Dots are let through besides identifier characters; any other character, such as a
            // space or a dash, makes the key plain text.
            if (!Character.isJavaIdentifierPart(c) && c != '.') {
                return false;
            }
        }
        return true;
    }

    static int drawableId(String key) {
        // A drawable of the name wins; the mipmap type is tried only when there is none, and 0
        // means neither exists.
        int id = identifier(key, "drawable");
        return id != 0 ? id : identifier(key, "mipmap");
    }

    // ==================== strings ====================

    /** The string resource named by the key, or the key itself when there is none. */
    public static String getString(String key) {
        // A null key gives an empty string rather than null, so the result can go straight into a
        // TextView.
        if (key == null) {
            return "";
        }
        int id = identifier(key, "string");
        if (id == 0) {
            // Unknown key or plain text key: for example getString("Cancel") returns "Cancel" when
            // no string resource is named Cancel.
            return key;
        }
        try {
            // Read through resources(), so the text follows the app's current locale
            // configuration.
            return resources().getString(id);
        } catch (Resources.NotFoundException e) {
            // An id that resolves but can't be read still shows the key, the same as when no
            // resource exists.
            return key;
        }
    }

    public static String getString(Context context, int resId, String key) {
        // A non-zero id is tried first with the given context's resources (or the app's when the
        // context is null); the key is used only when the id is 0 or can't be read.
        if (resId != 0) {
            try {
                return (context != null ? context.getResources() : resources()).getString(resId);
            } catch (Resources.NotFoundException ignored) {
            }
        }
        // For example resId 0 with key "Next" returns the "Next" string resource if one exists,
        // otherwise "Next" itself.
        return getString(key);
    }

    /**
     * Aliases of the two getString forms; each returns exactly what getString returns for the same
     * arguments.
     */
    public static String getSkinString(String key) { return getString(key); }
    public static String getSkinString(Context context, int resId, String key) { return getString(context, resId, key); }
    public static String getText(String key) { return getString(key); }
    public static String getLocalizedString(String key) { return getString(key); }
    public static String getLocalizedString(Context context, int resId, String key) { return getString(context, resId, key); }
    public static String getContextString(Context context, int resId, String key) { return getString(context, resId, key); }
    public static String getSkinStringFor(Context context, int resId, String key) { return getString(context, resId, key); }
    public static String resolveString(Context context, int resId, String key) { return getString(context, resId, key); }
    public static String localize(String key) { return getString(key); }
    public static String s(String key) { return getString(key); }
    public static String text(String key) { return getString(key); }
    public static String translate(String key) { return getString(key); }
    public static String translateText(String key) { return getString(key); }
    public static String getStringByKey(String key) { return getString(key); }
    public static String getStringRes(String key) { return getString(key); }
    public static String getStringResource(String key) { return getString(key); }
    public static String getLocalizedText(String key) { return getString(key); }
    public static String getDefaultString(String key) { return getString(key); }
    public static String getSkinText(String key) { return getString(key); }
    public static String skinText(String key) { return getString(key); }
    public static String getTitleString(String key) { return getString(key); }
    /**
     * Returns the looked-up String as a CharSequence; it is never null.
     */
    public static CharSequence getCharSequence(String key) { return getString(key); }

    /** Text already looked up, passed on for display; null shows as empty. */
    public static String getStyledText(CharSequence text) { return text == null ? "" : text.toString(); }
    /**
     * Aliases of getStyledText: they only turn null into "" and otherwise return the text
     * unchanged, with no lookup by key.
     */
    public static String formatText(String text) { return getStyledText(text); }
    public static String transformText(String text) { return getStyledText(text); }
    public static String decorateText(String text) { return getStyledText(text); }
    public static String styleText(String text) { return getStyledText(text); }
    public static String toRecommendedText(String text) { return getStyledText(text); }
    public static String toDisplayText(String text) { return getStyledText(text); }
    public static String formatButtonText(String text) { return getStyledText(text); }
    public static String formatTitle(String text) { return getStyledText(text); }
    public static String toTitleText(String text) { return getStyledText(text); }
    public static String getSkinTitle(String text) { return getStyledText(text); }

    /** The string-array resource named by the key; an empty array when there is none. */
    public static String[] getStringArray(String key) {
        // A null, plain-text or unknown key gives id 0 here, so the method never returns null.
        int id = identifier(key, "array");
        if (id == 0) {
            return new String[0];
        }
        return resources().getStringArray(id);
    }

    /**
     * Raw ids, 0 when the key names no such resource; getShapeResId uses the drawable-then-mipmap
     * lookup.
     */
    public static int getArrayResId(String key) { return identifier(key, "array"); }
    public static int getShapeResId(String key) { return drawableId(key); }

    /**
     * Checks only whether an id exists; they don't read the resource.
     */
    public static boolean hasString(String key) { return identifier(key, "string") != 0; }
    public static boolean hasDrawable(String key) { return drawableId(key) != 0; }
    public static boolean hasSkinKey(String key) { return hasResource(key); }

    /** True when any resource (drawable, string, colour) carries the key's name. */
    public static boolean hasResource(String key) {
        // Checks drawable and mipmap first, then string, then colour; a dimen or array of that
        // name alone does not count.
        return drawableId(key) != 0 || identifier(key, "string") != 0 || identifier(key, "color") != 0;
    }

    // ==================== dimensions ====================

    /**
     * Pixel size of the dimension: the id when not 0, else the dimen resource named by the key;
     * keys like "width_10" or "font_16" without a resource give 10 dp or 16 sp.
     */
    public static float getDimension(Context context, int resId, String key) {
        // The given context's resources are used when there is one, so its display metrics drive
        // the dp and sp conversion below.
        Resources res = context != null ? context.getResources() : resources();
        if (resId != 0) {
            // A non-zero id always wins over the key, even when the key names a dimen resource.
            return res.getDimension(resId);
        }
        int id = identifier(key, "dimen");
        if (id != 0) {
            // A real dimen resource of the key's name wins over reading the number out of the key.
            return res.getDimension(id);
        }
        if (key != null) {
            Matcher m = DIMEN_KEY.matcher(key);
            if (m.matches()) {
                // Group 3 becomes the fraction: "width_10" gives 10.0 and "width_10_5" gives 10.5.
                float value = Float.parseFloat(m.group(2) + (m.group(3) != null ? "." + m.group(3) : ""));
                int unit = "font".equals(m.group(1)) ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP;
                // At a density of 2, "width_10" gives 20 px; "font_16" is scaled by the font scale
                // as well as the density, as sp units are.
                return TypedValue.applyDimension(unit, value, res.getDisplayMetrics());
            }
        }
        // Any other key, such as "padding_4" or null, gives 0 px.
        return 0f;
    }

    // ==================== colours ====================

    /** The colour with its alpha set to the fraction (0..1). */
    public static int withAlpha(float alpha, int color) {
        // The fraction is clamped to 0..1 and rounded: 0.5 gives round(127.5) = 128, and 1.5 is
        // treated as 1 and gives 255.
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        // The colour's own alpha is replaced, not multiplied, so a half-transparent colour with
        // alpha 1 becomes opaque.
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Aliases of withAlpha with the same argument order, alpha first.
     */
    public static int alphaColor(float alpha, int color) { return withAlpha(alpha, color); }
    public static int applyAlpha(float alpha, int color) { return withAlpha(alpha, color); }
    public static int colorWithAlpha(float alpha, int color) { return withAlpha(alpha, color); }
    public static int getColorWithAlpha(float alpha, int color) { return withAlpha(alpha, color); }
    public static int getAlphaColor(float alpha, int color) { return withAlpha(alpha, color); }
    public static int adjustAlpha(float alpha, int color) { return withAlpha(alpha, color); }

    /** Half of each colour, channel by channel. */
    public static int blendColors(int color1, int color2) {
        // Integer division truncates: red 255 and red 0 give 127, and an opaque colour mixed with
        // a fully transparent one gets alpha 127.
        return Color.argb((Color.alpha(color1) + Color.alpha(color2)) / 2,
                (Color.red(color1) + Color.red(color2)) / 2,
                (Color.green(color1) + Color.green(color2)) / 2,
                (Color.blue(color1) + Color.blue(color2)) / 2);
    }

    public static int mixColors(int color1, int color2) { return blendColors(color1, color2); }

    /**
     * Colour list: the second colour while pressed, selected, checked or focused, the first
     * otherwise.
     */
    public static ColorStateList createColorStateList(int normal, int active) {
        // The state sets are tried in order and the first match wins, so the empty default set
        // must stay last; any one of the four states alone gives the active colour.
        return new ColorStateList(
                new int[][]{STATE_ACTIVE_PRESSED, STATE_ACTIVE_SELECTED, STATE_ACTIVE_CHECKED, STATE_ACTIVE_FOCUSED, STATE_DEFAULT},
                new int[]{active, active, active, active, normal});
    }

    /**
     * Aliases of createColorStateList; every one takes the normal colour first and the active
     * colour second.
     */
    public static ColorStateList getColor(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList getColorStateList(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList buildButtonStateTint(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList buildColorStateList(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList buildStateColor(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList buildStateTint(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList buttonColorList(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList checkedColorList(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList checkedColorStateList(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList colorStateList(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList createCheckedColorList(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList createCheckedColorStateList(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList createCheckedStateList(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList createColorList(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList createColorSelector(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList createPressedColorList(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList createSelectorColors(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList createSolidColors(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList createStateColor(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList createStateColorList(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList createStateColors(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList createStateList(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList createTextColorList(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList createTextColorStateList(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList createTextColorStates(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList createTextColorSelector(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList createTint(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList createTintColor(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList createTintFilter(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList createTintList(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList createTintStateList(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList createTintColorList(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList createTintColorStateList(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList createSwitchColorStateList(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList createButtonColorStateList(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList imageTintColorList(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList pressedColorList(int normal, int active) { return createColorStateList(normal, active); }
    public static ColorStateList pressedColorStateList(int normal, int active) { return createColorStateList(normal, active); }

    // ==================== drawables ====================

    /** The drawable or mipmap named by the key; null when there is none. */
    public static Drawable getDrawable(String key) {
        // Each call returns a new drawable object, but it shares its constant state with other
        // drawables of the same resource until it is mutated.
        int id = drawableId(key);
        if (id == 0) {
            return null;
        }
        try {
            return resources().getDrawable(id, null);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static Drawable getDrawable(Context context, int resId, String key) {
        // The id is tried before the key; if it can't be read the key is tried, and a null key
        // then gives null.
        if (resId != 0) {
            try {
                return (context != null ? context.getResources() : resources()).getDrawable(resId, null);
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return getDrawable(key);
    }

    /**
     * Aliases of the two getDrawable forms; the one-key forms go through the key lookup and the
     * three-argument forms let the id win.
     */
    public static Drawable getDrawableByName(String key) { return getDrawable(key); }
    public static Drawable getDrawableByName(Context context, int resId, String key) { return getDrawable(context, resId, key); }
    public static Drawable getSkinDrawable(String key) { return getDrawable(key); }
    public static Drawable getSkinDrawable(Context context, int resId, String key) { return getDrawable(context, resId, key); }
    public static Drawable getSkinDrawableByName(String key) { return getDrawable(key); }
    public static Drawable getImageDrawable(String key) { return getDrawable(key); }
    public static Drawable getRemoteIcon(String key) { return getDrawable(key); }
    public static Drawable loadDrawable(String key) { return getDrawable(key); }
    public static Drawable loadDrawable(Context context, int resId, String key) { return getDrawable(context, resId, key); }
    public static Drawable loadSkinDrawable(Context context, int resId, String key) { return getDrawable(context, resId, key); }
    public static Drawable getBackgroundDrawable(String key) { return getDrawable(key); }
    public static Drawable getBackgroundDrawable(Context context, int resId, String key) { return getDrawable(context, resId, key); }
    public static Drawable setSkinImage(Context context, int resId, String key) { return getDrawable(context, resId, key); }

    /** An image file on the device (a cover path), or null when it can't be read. */
    public static Drawable loadDrawableFromPath(String path) {
        // An empty or null path gives null without touching the file system.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // createFromPath returns null when the file can't be decoded as an image.
        return Drawable.createFromPath(path);
    }

    /** A mutable copy, so tinting it leaves other users of the same resource alone. */
    public static Drawable wrapDrawable(Drawable drawable) {
        // mutate() detaches the drawable's state from the resource's shared state and returns the
        // same object, so later tints stay on this drawable.
        return drawable == null ? null : drawable.mutate();
    }

    /**
     * Aliases of wrapDrawable: each returns the same drawable, mutated, and null for null.
     */
    public static Drawable wrap(Drawable drawable) { return wrapDrawable(drawable); }
    public static Drawable wrapForTint(Drawable drawable) { return wrapDrawable(drawable); }
    public static Drawable mutate(Drawable drawable) { return wrapDrawable(drawable); }
    public static Drawable mutateDrawable(Drawable drawable) { return wrapDrawable(drawable); }
    public static Drawable mutableDrawable(Drawable drawable) { return wrapDrawable(drawable); }
    public static Drawable toMutable(Drawable drawable) { return wrapDrawable(drawable); }
    public static Drawable toTintableDrawable(Drawable drawable) { return wrapDrawable(drawable); }
    public static Drawable toStateDrawable(Drawable drawable) { return wrapDrawable(drawable); }
    public static Drawable prepareDrawable(Drawable drawable) { return wrapDrawable(drawable); }
    public static Drawable processIcon(Drawable drawable) { return wrapDrawable(drawable); }
    public static Drawable skinDrawable(Drawable drawable) { return wrapDrawable(drawable); }
    public static Drawable getSkinDrawable(Drawable drawable) { return wrapDrawable(drawable); }
    public static Drawable applySkinDrawable(Drawable drawable) { return wrapDrawable(drawable); }
    public static Drawable applySkin(Drawable drawable) { return wrapDrawable(drawable); }

    /** A separate copy from the drawable's constant state. */
    public static Drawable copyDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // newDrawable() yields a separate object; a drawable without constant state can't be
        // copied, so the original itself is mutated and returned.
        Drawable.ConstantState state = drawable.getConstantState();
        return state != null ? state.newDrawable().mutate() : drawable.mutate();
    }

    /** The drawable drawn into a bitmap, as a BitmapDrawable. */
    public static Drawable toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable is returned as the same object, mutated, not redrawn into a new bitmap.
        if (drawable instanceof BitmapDrawable) {
            return drawable.mutate();
        }
        // Drawables with no intrinsic size report -1, so the size is forced to at least 1 by 1 px;
        // a colour drawable thus becomes a 1x1 bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        // ARGB_8888 keeps the drawable's transparency in the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The source drawable's bounds are changed to the bitmap size as part of drawing it.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        // The app's resources give the bitmap drawable its density.
        return new BitmapDrawable(resources(), bitmap);
    }

    /** Tints a mutable copy of the drawable with the colour list; null stays null. */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        if (drawable == null) {
            return null;
        }
        // The passed drawable is mutated and tinted itself and then returned; no copy is made.
        Drawable d = drawable.mutate();
        // A null colour list clears any tint that was set before.
        d.setTintList(colors);
        return d;
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        // valueOf gives one colour for every state, so the tint does not change when pressed.
        return tintDrawable(drawable, ColorStateList.valueOf(color));
    }

    /** Tints with the theme's button colours (pressed: border colour). */
    public static Drawable tintDrawable(Drawable drawable) {
        // The progress colour is used normally and the border colour while pressed, selected,
        // checked or focused.
        return tintDrawable(drawable, createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor));
    }

    /**
     * Same result as tintDrawable(drawable, color).
     */
    public static Drawable tintDrawable(Context context, Drawable drawable, int color) { return tintDrawable(drawable, color); }

    /**
     * Aliases of tintDrawable with a colour list; null drawables stay null.
     */
    public static Drawable applyColorStateList(Drawable d, ColorStateList c) { return tintDrawable(d, c); }
    public static Drawable applyDrawableTint(Drawable d, ColorStateList c) { return tintDrawable(d, c); }
    public static Drawable applyStateTint(Drawable d, ColorStateList c) { return tintDrawable(d, c); }
    public static Drawable applyTint(Drawable d, ColorStateList c) { return tintDrawable(d, c); }
    public static Drawable applyTintList(Drawable d, ColorStateList c) { return tintDrawable(d, c); }
    public static Drawable setDrawableTint(Drawable d, ColorStateList c) { return tintDrawable(d, c); }
    public static Drawable setDrawableTintList(Drawable d, ColorStateList c) { return tintDrawable(d, c); }
    public static Drawable tint(Drawable d, ColorStateList c) { return tintDrawable(d, c); }
    public static Drawable tintDrawableList(Drawable d, ColorStateList c) { return tintDrawable(d, c); }
    public static Drawable tintDrawableWithList(Drawable d, ColorStateList c) { return tintDrawable(d, c); }
    public static Drawable tintWithList(Drawable d, ColorStateList c) { return tintDrawable(d, c); }
    public static Drawable tintWithStateColor(Drawable d, ColorStateList c) { return tintDrawable(d, c); }
    public static Drawable tintWithColors(Drawable d, ColorStateList c) { return tintDrawable(d, c); }
    public static Drawable tintDrawableStates(Drawable d, ColorStateList c) { return tintDrawable(d, c); }

    /**
     * Aliases of tintDrawable with one colour for every state.
     */
    public static Drawable applyTint(Drawable d, int color) { return tintDrawable(d, color); }
    public static Drawable setDrawableTint(Drawable d, int color) { return tintDrawable(d, color); }
    public static Drawable setTint(Drawable d, int color) { return tintDrawable(d, color); }
    public static Drawable tintDrawableColor(Drawable d, int color) { return tintDrawable(d, color); }
    public static Drawable tintDrawableWithColor(Drawable d, int color) { return tintDrawable(d, color); }
    public static Drawable tintWithColor(Drawable d, int color) { return tintDrawable(d, color); }

    /**
     * Aliases of tintDrawable with one colour; the context argument is passed to nothing.
     */
    public static Drawable applyTint(Context c, Drawable d, int color) { return tintDrawable(d, color); }
    public static Drawable applyDrawableColor(Context c, Drawable d, int color) { return tintDrawable(d, color); }
    public static Drawable colorizeDrawable(Context c, Drawable d, int color) { return tintDrawable(d, color); }
    public static Drawable createTintedDrawable(Context c, Drawable d, int color) { return tintDrawable(d, color); }
    public static Drawable getTintedDrawable(Context c, Drawable d, int color) { return tintDrawable(d, color); }
    public static Drawable tintDrawableColor(Context c, Drawable d, int color) { return tintDrawable(d, color); }
    public static Drawable tintDrawableWithColor(Context c, Drawable d, int color) { return tintDrawable(d, color); }
    public static Drawable tintDrawableWithContext(Context c, Drawable d, int color) { return tintDrawable(d, color); }
    public static Drawable tintWithColor(Context c, Drawable d, int color) { return tintDrawable(d, color); }

    /** The drawable named by the key, tinted with the colour; null when there is none. */
    public static Drawable getTintedDrawable(String key, int color) {
        // A key with no drawable or mipmap gives null, since tintDrawable passes null through.
        return tintDrawable(getDrawable(key), color);
    }

    /**
     * Aliases of getTintedDrawable(key, color).
     */
    public static Drawable getDrawable(String key, int color) { return getTintedDrawable(key, color); }
    public static Drawable getIconDrawable(String key, int color) { return getTintedDrawable(key, color); }
    public static Drawable getSkinDrawable(String key, int color) { return getTintedDrawable(key, color); }
    public static Drawable getTintDrawable(String key, int color) { return getTintedDrawable(key, color); }
    public static Drawable loadTintedDrawable(String key, int color) { return getTintedDrawable(key, color); }
    public static Drawable createBackground(String key, int color) { return getTintedDrawable(key, color); }
    public static Drawable getColoredBackground(String key, int color) { return getTintedDrawable(key, color); }
    public static Drawable getSkinBackground(String key, int color) { return getTintedDrawable(key, color); }
    public static Drawable getTintedBackground(String key, int color) { return getTintedDrawable(key, color); }
    public static Drawable tintedBackground(String key, int color) { return getTintedDrawable(key, color); }

    /** The tinted drawable of the key, or a rounded shape of the colour when there is none. */
    public static Drawable getDrawableOrDefault(String key, int color) {
        // A found drawable is tinted and returned; the shape below is built only when the key
        // names none.
        Drawable d = getTintedDrawable(key, color);
        if (d != null) {
            return d;
        }
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        // The radius is read from the key "width_8": a dimen resource of that name if there is
        // one, otherwise 8 dp, so 24 px at a density of 3.
        shape.setCornerRadius(getDimension(context(), 0, "width_8"));
        return shape;
    }

    /**
     * A selector: the pressed, selected and focused states draw the second key's drawable tinted
     * with the second colour, the rest the first key's tinted with the first colour. Null when
     * neither key names a drawable.
     */
    public static Drawable getStateDrawable(String normalKey, int normalColor, String activeKey, int activeColor) {
        // The normal state uses the first key's drawable tinted with the first colour.
        Drawable normal = getTintedDrawable(normalKey, normalColor);
        // The active drawable is a separate copy with its own state, so its tint is set apart from
        // the normal drawable even when both keys name the same image.
        Drawable active = copyDrawable(getDrawable(activeKey));
        active = tintDrawable(active, activeColor);
        // The selector is built when at least one key resolves; when neither does the caller gets
        // null.
        if (normal == null && active == null) {
            return null;
        }
        StateListDrawable sld = new StateListDrawable();
        // Active entries go before the empty default set so they match first; the checked state is
        // not among them, unlike in createColorStateList.
        if (active != null) {
            sld.addState(STATE_ACTIVE_PRESSED, active);
            sld.addState(STATE_ACTIVE_SELECTED, active);
            sld.addState(STATE_ACTIVE_FOCUSED, active);
        }
        // When the first key names nothing, the active drawable is drawn in every state.
        sld.addState(STATE_DEFAULT, normal != null ? normal : active);
        return sld;
    }

    /**
     * Aliases of getStateDrawable with the same argument order; the context argument is passed to
     * nothing.
     */
    public static Drawable getTintedStateDrawable(String k1, int c1, String k2, int c2) { return getStateDrawable(k1, c1, k2, c2); }
    public static Drawable stateDrawable(String k1, int c1, String k2, int c2) { return getStateDrawable(k1, c1, k2, c2); }
    public static Drawable getSkinBackground(String k1, int c1, String k2, int c2) { return getStateDrawable(k1, c1, k2, c2); }
    public static Drawable getDrawable(String k1, int c1, String k2, int c2) { return getStateDrawable(k1, c1, k2, c2); }
    public static Drawable getSelectorDrawable(String k1, int c1, String k2, int c2) { return getStateDrawable(k1, c1, k2, c2); }
    public static Drawable createSelectorDrawable(Context context, String k1, int c1, String k2, int c2) { return getStateDrawable(k1, c1, k2, c2); }
    public static Drawable getTintedDrawable(Context context, String k1, int c1, String k2, int c2) { return getStateDrawable(k1, c1, k2, c2); }

    /** One drawable whose tint follows the state: the first colour normally, the second when pressed. */
    public static Drawable getSelectorDrawable(String key, int normalColor, int activeColor) {
        // Unlike getStateDrawable this keeps one image and only changes its tint, and the checked
        // state also takes the active colour.
        return tintDrawable(getDrawable(key), createColorStateList(normalColor, activeColor));
    }

    /**
     * Aliases of getSelectorDrawable(key, normalColor, activeColor).
     */
    public static Drawable getStateDrawableByName(String key, int c1, int c2) { return getSelectorDrawable(key, c1, c2); }
    public static Drawable createSelectorDrawable(String key, int c1, int c2) { return getSelectorDrawable(key, c1, c2); }
    public static Drawable getButtonBackground(String key, int c1, int c2) { return getSelectorDrawable(key, c1, c2); }

    /** The drawable resource (a shape) tinted with the colour list; null for id 0. */
    public static Drawable buildShapeDrawable(int resId, ColorStateList colors) {
        // The key is null, so an id that can't be read gives null; context() may be null, and then
        // the app's resources are used.
        return resId == 0 ? null : tintDrawable(getDrawable(context(), resId, null), colors);
    }

    /**
     * Alias of getStateDrawable with two keys and two colours.
     */
    public static Drawable createStateDrawable(String k1, int c1, String k2, int c2) { return getStateDrawable(k1, c1, k2, c2); }

    /**
     * With a drawable and a colour list this only tints, the same as tintDrawable.
     */
    public static Drawable createStateDrawable(Drawable drawable, ColorStateList colors) { return tintDrawable(drawable, colors); }

    /** The theme's button background: "btn_background" in the button colours. */
    public static Drawable getDefaultButtonBackground() {
        // Null when no drawable or mipmap is named "btn_background".
        return getSelectorDrawable("btn_background", ThemeColors.progressColor, ThemeColors.borderColor);
    }

    /**
     * Alias of getDefaultButtonBackground.
     */
    public static Drawable getDefaultBackground() { return getDefaultButtonBackground(); }

    /** A rounded rectangle filled with the first colour and edged with the second. */
    public static Drawable createShapeDrawable(int fillColor, int borderColor) {
        // Built fresh on each call, so callers may change it without affecting other views.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(fillColor);
        // Same corner radius rule as getDrawableOrDefault: a "width_8" dimen resource, else 8 dp.
        shape.setCornerRadius(getDimension(context(), 0, "width_8"));
        // The stroke is never below 1 px: at a density of 0.75, "width_1" gives 0.75, which
        // truncates to 0 and is raised to 1.
        shape.setStroke(Math.max(1, (int) getDimension(context(), 0, "width_1")), borderColor);
        return shape;
    }

    /** The two drawables drawn one over the other; either alone when the other is null. */
    public static Drawable mergeDrawable(Drawable bottom, Drawable top) {
        // A null layer is dropped and the other drawable is returned as is, so no LayerDrawable
        // wraps a single layer.
        if (bottom == null) {
            return top;
        }
        if (top == null) {
            return bottom;
        }
        // LayerDrawable draws in array order, so the first drawable ends up underneath.
        return new LayerDrawable(new Drawable[]{bottom, top});
    }

    // ==================== views ====================

    /** Back buttons: the menu back icon in the bottom bar colours. */
    public static void applyBackButtonStyle(Button button) {
        if (button == null) {
            return;
        }
        // The icon uses the bottom bar colour normally and the shadow colour while pressed,
        // selected, checked or focused.
        Drawable d = tintDrawable(getDrawable("select_icon_menu_back"),
                createColorStateList(ThemeColors.bottomBarColor, ThemeColors.shadowColor));
        // When the skin has no "select_icon_menu_back" image, the button keeps its current
        // background.
        if (d != null) {
            button.setBackground(d);
        }
    }

    /**
     * Aliases of applyBackButtonStyle; a null button is ignored.
     */
    public static void applyBackButtonSkin(Button button) { applyBackButtonStyle(button); }
    public static void tintIcon(Button button) { applyBackButtonStyle(button); }
    public static void applySkin(Button button) { applyBackButtonStyle(button); }
    public static void applyButtonSkin(Button button) { applyBackButtonStyle(button); }

    public static void applyButtonFont(Button button) {
        if (button != null) {
            // Only the button text type is applied through LPFontUtils; colours and background
            // stay unchanged.
            LPFontUtils.getInstance().applyTextType(button, LPFontUtils.LP_Enum_Text_Type.Text_Button);
        }
    }

    /** Titles: title colour and title font. */
    public static void applyTitleStyle(TextView titleView) {
        // A null view is ignored, so callers can pass an optional title view.
        if (titleView == null) {
            return;
        }
        // One colour for every state, since setTextColor with an int replaces any colour state
        // list the view had.
        titleView.setTextColor(ThemeColors.titleColor);
        LPFontUtils.getInstance().applyTextType(titleView, LPFontUtils.LP_Enum_Text_Type.Text_Title);
    }

    /**
     * Alias of applyTitleStyle for text views.
     */
    public static void applySkin(TextView textView) { applyTitleStyle(textView); }
}
