package com.galsaza.model.localmusic;

/**
 * A paged query of the phone's music: whether it starts afresh, the page to load next and the
 * page it started at.
 */
public class LocalPhoneMusicMainItem {
    public boolean bFirstQuery;
    public int currPage;
    public int startPage;

    public LocalPhoneMusicMainItem(boolean bFirstQuery, int currPage, int startPage) {
        this.bFirstQuery = bFirstQuery;
        this.currPage = currPage;
        this.startPage = startPage;
    }
}
