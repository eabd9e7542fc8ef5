/*
 * Fixed integer ids of layouts; two of them also serve as the row view types that the factory
 * chooses between.
 */
package com.zentalia.radio.res;

public final class LayoutIds {
    public static final int headerLayout = 2131559142;
    public static final int intactViewType = 2131559654;
    public static final int defaultViewType = 2131559655;
    public static final int popupLayout = 2131560036;
}
