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

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
