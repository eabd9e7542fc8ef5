package com.zentalia.permission.view;

/**
 * The permission pages (BasePermissionFragment and its pages in rl_permission_container) as the
 * setup search page hears of them: PermissionEvent goes out on EventBus once the permission flow
 * is over, so that the page behind it goes on.
 */
public class PermissionFragment extends BasePermissionFragment {

    /** The permission flow has ended; nothing more is carried. */
    public static class PermissionEvent {
    }
}
