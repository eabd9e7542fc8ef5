/*
 * Plain holder for a TuneIn sign-in: a username, access and refresh tokens, and an expiry number,
 * set and read only through accessors that do no checks. Unlike LPAccount it does not implement
 * Serializable.
 */
package com.zentalia.linkplaytuneinsdk.bean;

/**
 * The signed-in TuneIn user: name, tokens (kept encrypted for the speaker) and when they expire.
 */
public class LPTuneInUserInfo {
    private String username;
    private String access_token;
    private String refresh_token;
    /**
     * A long that is 0 until set; nothing here fixes its unit, so compare it only with values made
     * the same way.
     */
    private long expires;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }
}
