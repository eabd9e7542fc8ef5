/*
 * Serializable base header shared by the music sources' play lists. AmazonPlayHeader and
 * TuneInHeader extend it. The accessors only store and return values; nothing here checks or
 * converts them.
 */
package com.zentalia.lpmdpkit.bean;

import java.io.Serializable;

/**
 * The title part of a play list: what the list is (headId, headTitle, headType), where it comes
 * from (mediaSource, mediaType, searchUrl) and how the speaker should fetch it (quality, searchType).
 */
public class LPPlayHeader implements Serializable {
    private String headTitle;
    private String headId;
    /**
     * headType is an int, unlike the string mediaSource and mediaType.
     */
    private int headType;
    private String mediaSource;
    private String mediaType;
    private String searchUrl;
    /**
     * AmazonPlayHeader adds a String overload of setSearchType that writes its own field, so this
     * boolean flag and the Amazon search kind are kept apart.
     */
    private boolean searchType;
    private String imageUrl;
    private String quality;
    /**
     * The track count is a string, not a number, so it has to be parsed before any arithmetic.
     */
    private String totalTracks;
    /** The path of the container that was played, root first, as ContainerItem.getPathJson gives it. */
    private String rawPathJson;

    public String getHeadTitle() {
        return headTitle;
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public int getHeadType() {
        return headType;
    }

    public void setHeadType(int headType) {
        this.headType = headType;
    }

    public String getMediaSource() {
        return mediaSource;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public boolean isSearchType() {
        return searchType;
    }

    public void setSearchType(boolean searchType) {
        this.searchType = searchType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getTotalTracks() {
        return totalTracks;
    }

    public void setTotalTracks(String totalTracks) {
        this.totalTracks = totalTracks;
    }

    public String getRawPathJson() {
        return rawPathJson;
    }

    public void setRawPathJson(String rawPathJson) {
        this.rawPathJson = rawPathJson;
    }
}
