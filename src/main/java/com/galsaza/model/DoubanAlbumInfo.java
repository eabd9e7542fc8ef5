package com.galsaza.model;

/**
 * A Douban FM song as the speaker plays it: its song and station ids, and Songlike "1" when
 * the user likes it.
 */
public class DoubanAlbumInfo extends AlbumInfo {
    public String Songlike = "0";
}
