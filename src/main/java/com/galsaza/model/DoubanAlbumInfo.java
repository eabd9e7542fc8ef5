package com.galsaza.model;

/**
 * A Douban FM song as the speaker plays it: its song and station ids, and Songlike "1" when
 * the user likes it.
 */
public class DoubanAlbumInfo extends AlbumInfo {
    public String Songlike = "0";

    /** The speaker's report of the song that plays: its song:id is the song's SongID. */
    @Override
    public void parse(AlbumInfo o) {
        super.parse(o);
        SongID = id;
    }
}
