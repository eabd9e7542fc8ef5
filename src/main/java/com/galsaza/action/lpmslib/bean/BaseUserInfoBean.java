package com.galsaza.action.lpmslib.bean;

/**
 * The user and tokens a device reports for a music source signed in with OAuth (TuneIn).
 */
public class BaseUserInfoBean {
    private String username;
    private String token;
    private String refresh_token;
    private long expires_in;
    private String clientId;
    private String secret;
    private String redirectUrl;

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public String getClientId() {
        return clientId;
    }

    public String getSecret() {
        return secret;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
