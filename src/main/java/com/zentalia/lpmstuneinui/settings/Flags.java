package com.zentalia.lpmstuneinui.settings;

/** Switches of the TuneIn module that the host app sets. */
public final class Flags {
    /** Shows the "custom" page (the user's own station urls) in the page picker. */
    public static boolean customEnabled;

    private Flags() {
    }
}
