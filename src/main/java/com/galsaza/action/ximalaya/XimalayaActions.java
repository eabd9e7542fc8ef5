package com.galsaza.action.ximalaya;

/**
 * Requests of the Ximalaya pages, and reading what the service answers.
 */
public final class XimalayaActions {
    private XimalayaActions() {
    }

    /**
     * A track length as Ximalaya gives it (seconds, possibly with a fraction) in milliseconds, as
     * the player's AlbumInfo keeps it; 0 for an empty or unreadable value.
     */
    public static long parseDuration(String seconds) {
        if (seconds == null || seconds.trim().isEmpty()) {
            return 0;
        }
        try {
            return Math.max(0, Math.round(Double.parseDouble(seconds.trim()) * 1000));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
