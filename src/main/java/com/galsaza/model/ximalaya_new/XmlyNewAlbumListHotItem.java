/*
 * A plain data holder for one album entry. Every field starts at zero or an empty string, and it
 * adds no behaviour to XmlyNewBaseItem.
 */
package com.galsaza.model.ximalaya_new;

/** A Ximalaya album of a hot or search list. */
public class XmlyNewAlbumListHotItem extends XmlyNewBaseItem {
    public long id = 0;
    public String album_title = "";
    public String album_intro = "";
    public String album_tags = "";
    public String cover_url_small = "";
    public String cover_url_middle = "";
    public String cover_url_large = "";
    public long play_count = 0;
    public int include_track_count = 0;
    public String announcer_nickname = "";
}
