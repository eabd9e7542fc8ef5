/*
 * Fixed integer ids of the two title colours used by track rows.
 */
package com.zentalia.radio.res;

public final class ColorRes {
    public static final int highlightColor = 2131099973;
    public static final int normalColor = 2131099985;
}
