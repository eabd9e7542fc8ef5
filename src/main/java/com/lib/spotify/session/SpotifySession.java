package com.lib.spotify.session;

import android.text.TextUtils;

import com.music.spotify.auth.TokenManager;

/** Whether the phone holds a Spotify sign-in: the access token TokenManager keeps after the login page. */
public final class SpotifySession {
    private SpotifySession() {
    }

    /** The signed-in user's access token, or null when nobody signed in. */
    public static String getToken() {
        TokenManager.SpotifyUserInfo info = TokenManager.INSTANCE.getUserInfo();
        if (info == null || TextUtils.isEmpty(info.getAccess_token())) {
            return null;
        }
        return info.getAccess_token();
    }
}
