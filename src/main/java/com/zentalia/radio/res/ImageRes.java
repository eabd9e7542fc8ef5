/*
 * Fixed integer ids of the placeholder images for popup covers and track rows.
 */
package com.zentalia.radio.res;

public final class ImageRes {
    public static final int popupCoverPlaceholder = 2131624073;
    public static final int listItemPlaceholder = 2131624086;
}
