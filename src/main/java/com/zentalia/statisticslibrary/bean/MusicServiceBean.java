package com.zentalia.statisticslibrary.bean;

/**
 * What the statistics report when music from a service starts: the service, the account, the
 * speaker and its firmware, and whether the user was signed in.
 */
public class MusicServiceBean {
    private String source;
    private String userId;
    private String deviceUid;
    private String version;
    private int isLogin;

    public String getSource() {
        return source;
    }

    public String getUserId() {
        return userId;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public String getVersion() {
        return version;
    }

    public int getIsLogin() {
        return isLogin;
    }
}
