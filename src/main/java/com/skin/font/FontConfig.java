package com.skin.font;

import android.graphics.Typeface;

/**
 * The app's fonts: a regular one for body text and labels, a bold one for titles and buttons, a
 * light one for secondary text. apply() loads them (WAApplication does it at start); a getter
 * called before loads its font on first use.
 */
public class FontConfig {

    public static final String REGULAR_FONT = "fonts/Montserrat-Regular.otf";
    public static final String BOLD_FONT = "fonts/Helvetica-Bold.otf";
    public static final String LIGHT_FONT = "fonts/Montserrat-Light.otf";

    private static FontConfig instance;

    private String currentFontName = REGULAR_FONT;
    private Typeface regular;
    private Typeface bold;
    private Typeface light;

    public static synchronized FontConfig getInstance() {
        if (instance == null) {
            instance = new FontConfig();
        }
        return instance;
    }

    /** Loads the three fonts from the assets. */
    public void apply() {
        FontApplier applier = FontApplier.getInstance();
        regular = applier.getTypeface(REGULAR_FONT);
        bold = applier.getTypeface(BOLD_FONT);
        light = applier.getTypeface(LIGHT_FONT);
    }

    private void ensureLoaded() {
        if (regular == null || bold == null || light == null) {
            apply();
        }
    }

    public String getCurrentFontName() { return currentFontName; }

    public Typeface getRegularFont() { ensureLoaded(); return regular; }
    public Typeface getBoldFont() { ensureLoaded(); return bold; }
    public Typeface getLightFont() { ensureLoaded(); return light; }

    public Typeface getFont() { return getRegularFont(); }
    public Typeface getDefaultFont() { return getRegularFont(); }
    public Typeface getTypeface() { return getRegularFont(); }
    public Typeface getTextFont() { return getRegularFont(); }
    public Typeface getTextTypeface() { return getRegularFont(); }
    public Typeface getBodyFont() { return getRegularFont(); }
    public Typeface getContentFont() { return getRegularFont(); }
    public Typeface getLabelFont() { return getRegularFont(); }
    public Typeface getTitleFont() { return getBoldFont(); }
    public Typeface getButtonFont() { return getBoldFont(); }
    public Typeface getButtonTypeface() { return getBoldFont(); }
}
