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

    public void setSource(String source) {
        this.source = source;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }
}
