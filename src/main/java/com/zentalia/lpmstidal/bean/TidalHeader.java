package com.zentalia.lpmstidal.bean;

import android.text.TextUtils;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.utils.JsonUtils;

import java.util.List;

/**
 * Header of a Tidal list: the item it was opened from (fatherPlayItem), its api path, paging
 * (perPage, nextPageOffset), the layout it is shown with, and for artists their biography.
 */
public class TidalHeader extends LPPlayHeader {
    private String headLessTitle;
    private String layoutType;
    private String path;
    private int perPage;
    private int nextPageOffset;
    private TidalPlayItem fatherPlayItem;
    private List<TidalPlayItem> fastPlayItems;
    private String artistBio;
    private String addToPlaylistTrackIds;
    private boolean searchHistory;

    public String getHeadLessTitle() {
        return headLessTitle;
    }

    public void setHeadLessTitle(String headLessTitle) {
        this.headLessTitle = headLessTitle;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public int getNextPageOffset() {
        return nextPageOffset;
    }

    public void setNextPageOffset(int nextPageOffset) {
        this.nextPageOffset = nextPageOffset;
    }

    public TidalPlayItem getFatherPlayItem() {
        return fatherPlayItem;
    }

    public void setFatherPlayItem(TidalPlayItem fatherPlayItem) {
        this.fatherPlayItem = fatherPlayItem;
    }

    public List<TidalPlayItem> getFastPlayItems() {
        return fastPlayItems;
    }

    public void setFastPlayItems(List<TidalPlayItem> fastPlayItems) {
        this.fastPlayItems = fastPlayItems;
    }

    public String getArtistBio() {
        return artistBio;
    }

    public void setArtistBio(String artistBio) {
        this.artistBio = artistBio;
    }

    public String getAddToPlaylistTrackIds() {
        return addToPlaylistTrackIds;
    }

    public void setAddToPlaylistTrackIds(String addToPlaylistTrackIds) {
        this.addToPlaylistTrackIds = addToPlaylistTrackIds;
    }

    public boolean isSearchHistory() {
        return searchHistory;
    }

    public void setSearchHistory(boolean searchHistory) {
        this.searchHistory = searchHistory;
    }

    /** The api path of the list this one was opened from, or this list's own path. */
    public String getFatherPath() {
        if (fatherPlayItem != null && !TextUtils.isEmpty(fatherPlayItem.getPath())) {
            return fatherPlayItem.getPath();
        }
        return path;
    }

    /** A copy made through JSON (as TidalPlayItem.clone does); this header itself if that fails. */
    @Override
    public TidalHeader clone() {
        TidalHeader header = JsonUtils.fromJson(JsonUtils.toJson(this), TidalHeader.class);
        return header == null ? this : header;
    }
}
