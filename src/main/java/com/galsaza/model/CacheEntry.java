package com.galsaza.model;

/**
 * A cached reply of a music service's API: the url it came from (key, url), the body (data as
 * bytes, or content as text), and the user it belongs to ("" for catalogue data shared by all).
 */
public class CacheEntry {
    public String key;
    public String url;
    public byte[] data;
    public String content;
    public String owner;
    public String userName;
    public String username;
}
