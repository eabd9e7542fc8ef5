/*
 * Serializable record of a music source's signed-in account. It holds the source, the user's id,
 * name and password, the access and refresh tokens, and an expiry number. The accessors store and
 * return values as given, with no checks.
 */
package com.zentalia.lpmdpkit.bean;

import java.io.Serializable;

/**
 * The signed-in account of a music source, as the speaker gets it with a play list.
 */
public class LPAccount implements Serializable {
    /**
     * Names the music source the account belongs to, as a free string with no fixed set of values
     * here.
     */
    private String source;
    private String userId;
    private String userName;
    /**
     * The password and both tokens are plain strings, and none of them is transient, so they are
     * written out together with the object when it is serialized.
     */
    private String userPassword;
    private String token;
    private String refreshToken;
    /**
     * A long that is 0 until set; nothing here fixes its unit.
     */
    private long expiredIn;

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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiredIn() {
        return expiredIn;
    }

    public void setExpiredIn(long expiredIn) {
        this.expiredIn = expiredIn;
    }
}
