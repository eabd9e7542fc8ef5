package com.galsaza.view.pagesmsccontent.easylink;

/**
 * Limits of the easy-link flows.
 */
public final class EasyLinkConstants {
    /** How long (ms) a link is tried before the flow gives up, as the other setup flows do. */
    public static final long MAX_DURATION = 90 * 1000L;

    private EasyLinkConstants() {
    }
}
