/*
 * Holds a Tidal sign-in result: the token set, session data, an optional message and the signed-in
 * user. getLPAccount copies the token fields and, when a user is present, the user's id and name
 * into the player's generic account record tagged with source "Tidal".
 */
package com.zentalia.lpmstidal.bean;

import com.zentalia.lpmdpkit.bean.LPAccount;

public class TidalUserInfo {
    private String clientId;
    /**
     * Field names use the response's underscore spelling so they map by name; renaming them would
     * stop those values from being filled.
     */
    private String access_token;
    private long expires_in;
    private String refresh_token;
    private String token_type;
    private String redirectURI;
    private String sessionId;
    private UserBean user;
    private String msg;

    public String getAccess_token() {
        return access_token;
    }

    public String getClientId() {
        return clientId;
    }

    public long getExpires_in() {
        return expires_in;
    }

    /**
     * A fresh account is built on each call. When user is null the user id and name are simply
     * left unset rather than failing. The numeric userId is turned into text, so 12345 becomes
     * "12345". expires_in is passed through unchanged, with no conversion to an absolute time.
     */
    public LPAccount getLPAccount(){
        LPAccount account = new LPAccount();
        account.setSource("Tidal");
        account.setExpiredIn(getExpires_in());
        account.setRefreshToken(getRefresh_token());
        account.setToken(getAccess_token());
        if (getUser()!=null){
            account.setUserId(String.valueOf(getUser().getUserId()));
            account.setUserName(getUser().getUsername());
        }
        return account;
    }

    public String getMsg() {
        return msg;
    }

    public String getRedirectURI() {
        return redirectURI;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken_type() {
        return token_type;
    }

    public UserBean getUser() {
        return user;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRedirectURI(String redirectURI) {
        this.redirectURI = redirectURI;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public static class UserBean {
        private long userId;
        private String countryCode;
        private String username;
        private Object email;

        public String getCountryCode() {
            return countryCode;
        }

        public Object getEmail() {
            return email;
        }

        public long getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public void setEmail(Object email) {
            this.email = email;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
