/*
 * Holds color resource ids as int constants. The last one comes from the app's generated R class;
 * the others are fixed literals.
 */
package com.zentalia.wiimu.common;

public final class ColorIds {

    public static final int firstColor = 2131099765;
    public static final int secondColor = 2131100348;
    public static final int thirdColor = 2131100352;
    public static final int fourthColor = 2131100362;
    /** Background of the common dialogs' content. */
    public static final int defaultBackground = com.vifa.home.R.color.common_dialog_background;
}
