package com.galsaza.adapter.rhapsody;

/**
 * State the Napster (Rhapsody) lists share: whether they show the Napster brand (set by the menu
 * for a Napster device), whether the catalog is browsable, and whether they must reload because
 * the account changed (set at login; taken back by the list that reloads).
 */
public final class RhapsodyAdapterHelper {
    private static volatile boolean napsterMode;
    private static volatile boolean catalogEnabled;
    private static volatile boolean needsRefresh;

    private RhapsodyAdapterHelper() {
    }

    public static void setNapsterMode(boolean napster) {
        napsterMode = napster;
    }

    public static void setCatalogEnabled(boolean enabled) {
        catalogEnabled = enabled;
    }

    public static void setNeedsRefresh(boolean refresh) {
        needsRefresh = refresh;
    }
}
