/*
 * Models one Amazon Music entry on top of the shared LPPlayItem. It adds fields for browsing
 * (where the entry was opened from, the path to its details, the answer it was parsed from) and
 * fields for playback (stream url with its headers and expiry, where playback events go, rating).
 * The fields are filled and read only through plain accessors. getArtist is the one method with
 * logic: it builds a fresh entry for the track's artist, so the artist page can be opened like any
 * other node.
 */
package com.zentalia.linkplayamazonmusicsdk.model;

import android.text.TextUtils;

import com.zentalia.linkplayamazonmusicsdk.utils.AmazonUrls;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * One Amazon Music entry as parsed from a browse answer (AMParseModel): a track that can
 * play (playNode, playUrl with its headers and expiry), or a node that opens more (havChild,
 * detailPath). A node described inside the same answer (localNode) keeps that answer (nowResult)
 * and the label to parse it under (parseLab).
 */
public class AmazonPlayItem extends LPPlayItem {
    private String subTitle;
    /**
     * Position of the entry within its list; it is 0 until set, so a 0 alone does not show that it
     * was set.
     */
    private int currentPosition;
    private String currentSearchUrl;
    /**
     * The url the node is fetched from; getArtist sets it to AmazonUrls.getArtistsUrl() and pairs
     * it with detailPath.
     */
    private String currentUrl;
    private String detailPath;
    private String nowResult;
    private String parseLab;
    /**
     * havChild and playNode are independent booleans, both false until set; getArtist sets only
     * havChild.
     */
    private boolean havChild;
    private boolean playNode;
    private boolean localNode;
    private boolean explicit;
    private boolean station;
    private boolean settingItem;
    /**
     * The stream url, headers and expires are all plain strings, so a map of headers has to be
     * turned into one text value before it is stored here.
     */
    private String playUrl;
    private String headers;
    private String expires;
    private String playbackEventCollector;
    private String contentEncoding;
    private String thumbRating;
    private String ratingURI;
    /**
     * Same ErrorReportData type that AmazonPlayHeader holds, so a refusal can be attached to a
     * single entry or to a whole list.
     */
    private ErrorReportData errorReportData;

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public String getCurrentSearchUrl() {
        return currentSearchUrl;
    }

    public void setCurrentSearchUrl(String currentSearchUrl) {
        this.currentSearchUrl = currentSearchUrl;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public String getDetailPath() {
        return detailPath;
    }

    public void setDetailPath(String detailPath) {
        this.detailPath = detailPath;
    }

    public String getNowResult() {
        return nowResult;
    }

    public void setNowResult(String nowResult) {
        this.nowResult = nowResult;
    }

    public String getParseLab() {
        return parseLab;
    }

    public void setParseLab(String parseLab) {
        this.parseLab = parseLab;
    }

    public boolean isHavChild() {
        return havChild;
    }

    public void setHavChild(boolean havChild) {
        this.havChild = havChild;
    }

    public boolean isPlayNode() {
        return playNode;
    }

    public void setPlayNode(boolean playNode) {
        this.playNode = playNode;
    }

    public boolean isLocalNode() {
        return localNode;
    }

    public void setLocalNode(boolean localNode) {
        this.localNode = localNode;
    }

    public boolean isExplicit() {
        return explicit;
    }

    public void setExplicit(boolean explicit) {
        this.explicit = explicit;
    }

    public boolean isStation() {
        return station;
    }

    public boolean isSettingItem() {
        return settingItem;
    }

    public void setSettingItem(boolean settingItem) {
        this.settingItem = settingItem;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getHeaders() {
        return headers;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public String getPlaybackEventCollector() {
        return playbackEventCollector;
    }

    public void setPlaybackEventCollector(String playbackEventCollector) {
        this.playbackEventCollector = playbackEventCollector;
    }

    public void setContentEncoding(String contentEncoding) {
        this.contentEncoding = contentEncoding;
    }

    public String getThumbRating() {
        return thumbRating;
    }

    public void setThumbRating(String thumbRating) {
        this.thumbRating = thumbRating;
    }

    public String getRatingURI() {
        return ratingURI;
    }

    public void setRatingURI(String ratingURI) {
        this.ratingURI = ratingURI;
    }

    public ErrorReportData getErrorReportData() {
        return errorReportData;
    }

    public void setErrorReportData(ErrorReportData errorReportData) {
        this.errorReportData = errorReportData;
    }

    /**
     * The artist of this track as an entry that opens the artist's page, or null when the track
     * has no artist id.
     */
    public AmazonPlayItem getArtist() {
        // TextUtils.isEmpty treats both null and "" as empty, so either one yields null rather
        // than an artist entry without an id.
        if (TextUtils.isEmpty(getArtistId())) {
            return null;
        }
        // A new object is built on each call and is not kept, so changes to the returned entry
        // never reach this track.
        AmazonPlayItem artist = new AmazonPlayItem();
        // Only type, id, name, url, detail path and the child flag are set; image, album and every
        // playback field keep their defaults.
        artist.setItemType(3);
        artist.setTrackId(getArtistId());
        artist.setTrackName(getTrackArtist());
        artist.setCurrentUrl(AmazonUrls.getArtistsUrl());
        // For an artist id "A1" the detail path becomes "A1/".
        artist.setDetailPath(getArtistId() + "/");
        artist.setHavChild(true);
        return artist;
    }
}
