package com.galsaza.action.qobuz;

/**
 * The Qobuz sign-in on the web: its redirect back to the app carries the authorization code,
 * which goes to an OnCodeListener (QobuzOAuthCallback, QobuzWebLogin).
 */
public class QobuzAuth {

    public interface OnCodeListener {
        void onSuccess(String code);
    }
}
