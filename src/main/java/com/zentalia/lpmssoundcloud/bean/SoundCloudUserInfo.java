package com.zentalia.lpmssoundcloud.bean;

/**
 * The signed-in SoundCloud user as the speaker reports it: id, name, tokens (expires: when the
 * access token ends, ms since 1970; 0 when unknown), and the app's client id and redirect url.
 */
public class SoundCloudUserInfo {
    private String userId;
    private String showName;
    private String accessToken;
    private String refreshToken;
    private long expires;
    private String clientId;
    private String redirectUrl;

    public String getUserId() {
        return userId;
    }

    public String getShowName() {
        return showName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public String getClientId() {
        return clientId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
