/*
 * Fixed integer ids of text resources, two of which label the popup buttons.
 */
package com.zentalia.radio.res;

public final class StringRes {
    public static final int unusedText = 2131822941;
    public static final int playText = 2131822968;
    public static final int cancelText = 2131826084;
}
