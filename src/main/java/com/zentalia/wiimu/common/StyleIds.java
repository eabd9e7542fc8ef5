/*
 * Holds one style resource id as a fixed int constant.
 */
package com.zentalia.wiimu.common;

public final class StyleIds {

    public static final int styleId = 2131623952;
}
