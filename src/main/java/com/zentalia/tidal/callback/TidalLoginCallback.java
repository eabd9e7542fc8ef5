package com.zentalia.tidal.callback;

/**
 * Reports a sign-in authorization code, an error, or the user's cancellation.
 */
public interface TidalLoginCallback {
    public void onError(Exception e);

    public void onSuccess(String code);

    public void onCancel();
}
