package com.zentalia.lpmssoundmachine.bean;

/**
 * The Sound Machine account the speaker reports in its "Result" JSON: the user's id and name,
 * the access token and the app credentials (app_secret is blanked for older firmware).
 */
public class SoundMachineUserInfo {
    private String id;
    private String username;
    private String access_token;
    private String refresh_token;
    private long expires_in;
    private String app_id;
    private String app_secret;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public void setApp_secret(String app_secret) {
        this.app_secret = app_secret;
    }
}
