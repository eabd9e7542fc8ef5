package com.galsaza.model.ximalaya_new;

/** The paging of a Ximalaya list reply: the page, the pages and the items in all. */
public class XmlyNewAlbumListItem extends XmlyNewBaseItem {
    public int total_page = 0;
    public int total_count = 0;
    public int current_page = 0;
}
