package com.galsaza.action.lpmslib.spotify.bean;

/**
 * The Spotify user a device reports.
 */
public class SpotifyUserinfoBean {
    public String userid;

    public String getUserid() {
        return userid;
    }
}
