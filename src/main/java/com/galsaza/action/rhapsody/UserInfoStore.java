package com.galsaza.action.rhapsody;

/**
 * The Napster (Rhapsody) users kept per speaker, under the name the Napster API and pages use:
 * RhapsodyUserInfoManager itself (both read and write the same preferences).
 */
public class UserInfoStore extends RhapsodyUserInfoManager {
    private static final UserInfoStore INSTANCE = new UserInfoStore();

    protected UserInfoStore() {
    }

    public static UserInfoStore getInstance() {
        return INSTANCE;
    }
}
