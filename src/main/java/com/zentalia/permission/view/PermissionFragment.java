package com.zentalia.permission.view;

/**
 * The permission pages (BasePermissionFragment and the pages it swaps in) as the setup search
 * page hears of them: PermissionEvent goes out on EventBus once the permission flow is over, so
 * that the page behind it goes on.
 */
public final class PermissionFragment {

    private PermissionFragment() {
    }

    /** The permission flow has ended; nothing more is carried. */
    public static class PermissionEvent {
    }
}
