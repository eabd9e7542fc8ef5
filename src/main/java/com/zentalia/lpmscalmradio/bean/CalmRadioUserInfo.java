package com.zentalia.lpmscalmradio.bean;

/**
 * The Calm Radio user a speaker reports: name, token, and whether the account is free.
 */
public class CalmRadioUserInfo {
    private String userName;
    private String accessToken;
    private boolean free;
    private String msg;

    public String getUserName() {
        return userName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isFree() {
        return free;
    }

    public String getMsg() {
        return msg;
    }
}
