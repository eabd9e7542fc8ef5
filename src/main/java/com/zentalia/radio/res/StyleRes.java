/*
 * Fixed integer id of the animation style that the play popup uses.
 */
package com.zentalia.radio.res;

public final class StyleRes {
    public static final int popupAnimationStyle = 2131887002;
}
