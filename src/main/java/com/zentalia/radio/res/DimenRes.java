/*
 * Fixed integer id of the dimension used as padding beneath the popup.
 */
package com.zentalia.radio.res;

public final class DimenRes {
    public static final int navigationBarHeight = 2131168797;
}
