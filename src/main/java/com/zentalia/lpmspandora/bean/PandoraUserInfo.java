/*
 * Holds account session values read from JSON, each field bound to the key named in its
 * @SerializedName. It stores and returns values through plain getters and setters with no checks.
 * It implements Serializable, so a whole instance can go through Java serialization.
 */
package com.zentalia.lpmspandora.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PandoraUserInfo implements Serializable {
    @SerializedName("accessToken")
    private String accessToken;
    /**
     * The two flags are boxed Booleans, so a missing JSON key leaves them null. Unboxing them
     * without a null check throws NullPointerException.
     */
    @SerializedName("canListen")
    private Boolean canListen;
    @SerializedName("encrypt")
    private String encrypt;
    @SerializedName("hasAudioAds")
    private Boolean hasAudioAds;
    @SerializedName("host")
    private String host;
    /**
     * Kept as a String, not a number, so it must be parsed before any arithmetic.
     */
    @SerializedName("listeningTimeoutMinutes")
    private String listeningTimeoutMinutes;
    /**
     * The int fields default to 0 when their key is absent, which cannot be told apart from a sent
     * 0.
     */
    @SerializedName("maxStationsAllowed")
    private int maxStationsAllowed;
    @SerializedName("minimumAdRefreshInterval")
    private int minimumAdRefreshInterval;
    @SerializedName("msg")
    private String msg;
    @SerializedName("partnerId")
    private String partnerId;
    /**
     * Both times are long, so large values fit, and each is 0 if its key is missing.
     */
    @SerializedName("startTime")
    private long startTime;
    @SerializedName("syncTime")
    private long syncTime;
    @SerializedName("userId")
    private String userId;
    @SerializedName("userName")
    private String userName;

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Can return null when the key was absent or set to null, unlike the primitive getters.
     */
    public Boolean getCanListen() {
        return canListen;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public Boolean getHasAudioAds() {
        return hasAudioAds;
    }

    public String getHost() {
        return host;
    }

    public String getListeningTimeoutMinutes() {
        return listeningTimeoutMinutes;
    }

    public int getMaxStationsAllowed() {
        return maxStationsAllowed;
    }

    public int getMinimumAdRefreshInterval() {
        return minimumAdRefreshInterval;
    }

    public String getMsg() {
        return msg;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCanListen(Boolean canListen) {
        this.canListen = canListen;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public void setHasAudioAds(Boolean hasAudioAds) {
        this.hasAudioAds = hasAudioAds;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setListeningTimeoutMinutes(String listeningTimeoutMinutes) {
        this.listeningTimeoutMinutes = listeningTimeoutMinutes;
    }

    public void setMaxStationsAllowed(int maxStationsAllowed) {
        this.maxStationsAllowed = maxStationsAllowed;
    }

    public void setMinimumAdRefreshInterval(int minimumAdRefreshInterval) {
        this.minimumAdRefreshInterval = minimumAdRefreshInterval;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
