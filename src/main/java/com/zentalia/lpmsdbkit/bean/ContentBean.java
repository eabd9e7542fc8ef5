package com.zentalia.lpmsdbkit.bean;

import java.io.Serializable;

/**
 * One stored entry of favorites, recently played or search history: the music source and
 * account (userId) it belongs to, what it is (headerType, the item type of its list) and the item,
 * its place in its list (index) and when it was saved (createTime).
 */
public class ContentBean implements Serializable {
    private String source;
    private String userId;
    private int headerType;
    private String trackId;
    private String trackName;
    private String trackArtist;
    private String trackImage;
    private int index;
    private String createTime;
    /** The whole play list the entry was filed from (ContentCodec), so it can be played again. */
    private String content;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getHeaderType() {
        return headerType;
    }

    public void setHeaderType(int headerType) {
        this.headerType = headerType;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getTrackArtist() {
        return trackArtist;
    }

    public void setTrackArtist(String trackArtist) {
        this.trackArtist = trackArtist;
    }

    public String getTrackImage() {
        return trackImage;
    }

    public void setTrackImage(String trackImage) {
        this.trackImage = trackImage;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
