package com.zentalia.wiimu.common;

/**
 * The XML attributes a SearchBar reads, as framework attributes (the array must stay sorted by
 * attribute id; the indexes below are positions in it): android:background is the bar
 * background, android:button the right button's background and android:text its text.
 */
public final class StyleableIds {

    public static final int[] SearchBar = {
            android.R.attr.background,
            android.R.attr.button,
            android.R.attr.text,
    };
    public static final int barBackground = 0;
    public static final int rightButtonBackground = 1;
    public static final int rightButtonText = 2;

    private StyleableIds() {
    }
}
