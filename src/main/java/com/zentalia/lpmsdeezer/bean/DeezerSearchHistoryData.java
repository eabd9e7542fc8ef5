package com.zentalia.lpmsdeezer.bean;

/**
 * A Deezer search result the user opened, kept in the search history with the header of the list
 * it came from. Its id is the item's id.
 */
public class DeezerSearchHistoryData {
    private LPDeezerHeader header;
    private LPDeezerPlayItem item;

    public DeezerSearchHistoryData(LPDeezerHeader header, LPDeezerPlayItem item) {
        this.header = header;
        this.item = item;
    }

    public LPDeezerHeader getHeader() {
        return header;
    }

    public LPDeezerPlayItem getItem() {
        return item;
    }

    public String getId() {
        return item == null ? null : item.getTrackId();
    }
}
