package com.zentalia.tidal.callback;

/**
 * Ends a premium check; TidalSessionManager passes empty strings to onComplete.
 */
public interface PremiumStateCallback {
    public void onError(Exception e);

    public void onComplete(String username, String nickname);
}
