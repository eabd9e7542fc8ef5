package com.lpms.spotify.session;

import com.galsaza.action.account.ServiceSessionStore;
import com.galsaza.action.lpmslib.spotify.bean.SpotifyUserinfoBean;

/** The Spotify user the speaker signed in, kept on the phone with the speaker's uuid. */
public final class ZentaliaSpotifySession {
    static final ServiceSessionStore STORE = new ServiceSessionStore("lpms_spotify_session");

    private ZentaliaSpotifySession() {
    }

    public static void saveUserInfo(SpotifyUserinfoBean userInfo, String uuid) {
        STORE.save(userInfo, uuid);
    }

    /** The stored user, or null when nobody is signed in. */
    public static SpotifyUserinfoBean getUserInfo() {
        return STORE.read(SpotifyUserinfoBean.class);
    }

    /** Forgets the user after the speaker deleted the Spotify queue. */
    public static void clear() {
        STORE.clear();
    }
}
