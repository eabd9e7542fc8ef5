package com.lpms.spotify.session;

import com.galsaza.action.account.ServiceSessionStore;

/** The Spotify user the speaker signed in, kept on the phone with the speaker's uuid. */
public final class ZentaliaSpotifySession {
    static final ServiceSessionStore STORE = new ServiceSessionStore("lpms_spotify_session");

    private ZentaliaSpotifySession() {
    }

    /** Forgets the user after the speaker deleted the Spotify queue. */
    public static void clear() {
        STORE.clear();
    }
}
