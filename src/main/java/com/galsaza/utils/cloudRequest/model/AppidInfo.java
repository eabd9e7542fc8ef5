/*
 * Holds an app id with its key and secret, read only through getters once set.
 */
package com.galsaza.utils.cloudRequest.model;

/** The app's id and key pair for the Zentalia cloud services. */
public class AppidInfo {

    private String appid;
    private String zentalia_appKey;
    private String zentalia_appSecret;

    /**
     * Leaves all three fields null.
     */
    public AppidInfo() {
    }

    /**
     * Stores the values as given, without checks, so null stays null.
     */
    public AppidInfo(String appid, String appKey, String appSecret) {
        this.appid = appid;
        this.zentalia_appKey = appKey;
        this.zentalia_appSecret = appSecret;
    }

    public String getAppid() { return appid; }
    public String getZentalia_appKey() { return zentalia_appKey; }
    public String getZentalia_appSecret() { return zentalia_appSecret; }
}
