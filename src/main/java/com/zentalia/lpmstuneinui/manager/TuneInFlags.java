package com.zentalia.lpmstuneinui.manager;

/**
 * Switches of the TuneIn module; WAApplication turns it on for products that offer TuneIn.
 */
public final class TuneInFlags {
    public static boolean enabled;

    private TuneInFlags() {
    }
}
