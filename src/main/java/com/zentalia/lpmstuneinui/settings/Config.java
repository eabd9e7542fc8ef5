package com.zentalia.lpmstuneinui.settings;

/** Options of the TuneIn action sheet that the host app sets. */
public final class Config {
    /** Hides "add to" (save as preset) and its divider. */
    public static boolean hideExtras;

    private Config() {
    }
}
