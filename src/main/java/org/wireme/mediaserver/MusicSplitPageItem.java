package org.wireme.mediaserver;

/**
 * One paged query of the phone's music for MediaSearch: the page size, the page to load next
 * (counted from 1), what it lists (classify: 0 artists, 1 albums, 2 songs) and, for the songs of
 * one artist or album, that name (with quotes doubled) and whether it must match exactly.
 */
public class MusicSplitPageItem {

    public static final int CLASSIFY_ARTIST = 0;
    public static final int CLASSIFY_ALBUM = 1;

    public boolean bFirstQuery;
    public int pageSize;
    public int page;
    public int classify;
    public String keyword;
    public boolean exactMatch;

    public MusicSplitPageItem(boolean bFirstQuery, int pageSize, int page, int classify) {
        this(bFirstQuery, pageSize, page, classify, null, false);
    }

    public MusicSplitPageItem(boolean bFirstQuery, int pageSize, int page, int classify, String keyword,
                              boolean exactMatch) {
        this.bFirstQuery = bFirstQuery;
        this.pageSize = pageSize;
        this.page = page;
        this.classify = classify;
        this.keyword = keyword;
        this.exactMatch = exactMatch;
    }
}
