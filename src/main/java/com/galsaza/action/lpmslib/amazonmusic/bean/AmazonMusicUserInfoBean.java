package com.galsaza.action.lpmslib.amazonmusic.bean;

/**
 * The Amazon Music (Prime) user a device reports.
 */
public class AmazonMusicUserInfoBean {
    public String username;
    public String token;
    public String refresh_token;
    public long expires_in;
}
