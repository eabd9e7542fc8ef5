/*
 * Extends LPPlayHeader with a next-page string, playlist and mix flags, option and fast-play item
 * lists, and a parent item. It can copy itself by a JSON round trip through JsonUtils.
 */
package com.zentalia.lpmsdeezer.bean;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.utils.JsonUtils;

import java.util.List;

public class LPDeezerHeader extends LPPlayHeader {
    private String next;
    private boolean isAddToPlaylist;

    private List<LPDeezerPlayItem> options;
    private boolean isArtistMix;
    private List<LPDeezerPlayItem> fastPlayItems;
    private LPDeezerPlayItem fatherItem;


    /**
     * Serializes this header to JSON and parses it back as a new LPDeezerHeader, so only fields
     * that survive JsonUtils serialization are carried over. If parsing returns null, this same
     * instance is returned, and changes to the result then also change the original.
     */
    public LPDeezerHeader cloneHeader() {
        LPDeezerHeader h = JsonUtils.fromJson(JsonUtils.toJson(this), LPDeezerHeader.class);
        if (h == null) {
            h = this;
        }
        return h;
    }

    public List<LPDeezerPlayItem> getFastPlayItems() {
        return fastPlayItems;
    }

    public LPDeezerPlayItem getFatherItem() {
        return fatherItem;
    }

    public String getNext() {
        return next;
    }

    public List<LPDeezerPlayItem> getOptions() {
        return options;
    }

    public boolean isAddToPlaylist() {
        return isAddToPlaylist;
    }

    public boolean isArtistMix() {
        return isArtistMix;
    }

    public void setAddToPlaylist(boolean addToPlaylist) {
        isAddToPlaylist = addToPlaylist;
    }

    public void setArtistMix(boolean artistMix) {
        isArtistMix = artistMix;
    }

    public void setFastPlayItems(List<LPDeezerPlayItem> fastPlayItems) {
        this.fastPlayItems = fastPlayItems;
    }

    public void setFatherItem(LPDeezerPlayItem fatherItem) {
        this.fatherItem = fatherItem;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setOptions(List<LPDeezerPlayItem> options) {
        this.options = options;
    }
}
