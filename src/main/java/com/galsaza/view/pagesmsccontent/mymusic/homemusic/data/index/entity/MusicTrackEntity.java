/*
 * Holds one indexed music track from a NAS server as an ObjectBox entity: device, URLs, hierarchy
 * ids, tag text and audio format values. The static from methods turn browse results into entities
 * through MusicTrackFactory, and the list variant drops entries that equals treats as the same
 * track. Identity for equals, hashCode and that de-duplication is the pair of device UUID and play
 * URL, not the database id. updateHostPort rewrites the stored URLs for a new host and port, and
 * the year, month and day are derived from createDate on demand.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.info.HostPort;
import com.zentalia.wiimu.common.utils.DateUtils;
import com.zentalia.wiimu.common.utils.ObjectUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.model.BrowseItem;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.factory.MusicTrackFactory;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

@Entity
public class MusicTrackEntity {
    private String deviceUuid;
    private String itemId;
    private String playUrl;

    private String parentId;
    private int parentType;
    private String refId;
    private String title;
    private String artist;
    private String artistId;
    private String album;
    private String albumId;
    private String genre;
    private String path;
    private String albumArtUrl;
    private String icon;
    /**
     * Cache for getPlayPath. It has no property in MusicTrackEntity_, so MusicTrackEntityCursor
     * never writes it.
     */
    private String playPath;

    private Date createDate;
    private int sampleRate;
    private int channels;
    private int bitLength;
    private int bitDepth;
    private int originalTrackNumber;
    private double duration;

    /**
     * ObjectBox id. It is package-visible so the generated cursor and id getter can read and set
     * it directly, and put overwrites it with the id the store returns.
     */
    @Id
    long id;

    /**
     * Returns an empty list, not null, when CommonUtils judges tracks empty. Otherwise each track
     * is converted in order, and distinct keeps the first of any entries that are equal by device
     * UUID and play URL. Two browse items with the same URL on one device therefore yield one
     * entity.
     */
    public static List<MusicTrackEntity> from(final NasServer server, BrowseItem item, final List<BrowseItem> tracks) {
        if (CommonUtils.isEmptyObject(tracks)) {
            return Collections.emptyList();
        }
        return tracks.stream()
                .map(track -> MusicTrackEntity.from(server, item, track))
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * Delegates all field mapping to MusicTrackFactory, passing server, item and track on
     * unchanged.
     */
    public static MusicTrackEntity from(final NasServer server, final BrowseItem item, final BrowseItem track) {
        return MusicTrackFactory.createTrackEntity(server, item, track);
    }

    /**
     * Two tracks are equal when they share device and play URL.
     */
    @Override
    public boolean equals(Object obj) {
        // This check comes first, so null and objects of other types return false here.
        if (!(obj instanceof MusicTrackEntity)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (null == obj) {
            return false;
        }
        // Neither the id nor the metadata takes part, so two entities stored under different ids
        // still compare equal when device and URL match.
        final MusicTrackEntity that = (MusicTrackEntity) obj;
        return ObjectUtils.areEqual(this.deviceUuid, that.getDeviceUuid())
                && ObjectUtils.areEqual(this.playUrl, that.getPlayUrl());
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, which the distinct step in from relies on to
        // find duplicates.
        int hashCode = ObjectUtils.hashOf(this.deviceUuid, this.playUrl);
        return hashCode;
    }

    public String getAlbum() {
        return this.album;
    }

    public String getAlbumArtUrl() {
        return this.albumArtUrl;
    }

    public String getAlbumId() {
        return this.albumId;
    }

    public String getArtist() {
        return this.artist;
    }

    public String getArtistId() {
        return this.artistId;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public int getBitLength() {
        return bitLength;
    }

    public int getChannels() {
        return channels;
    }

    public Date getCreateDate() {
        return createDate;
    }

    /**
     * Derived from createDate by DateUtils on every call and not stored. What a null createDate
     * gives depends on DateUtils.
     */
    public int getDay() {
        return DateUtils.dayOf(this.createDate);
    }

    public String getDeviceUuid() {
        return this.deviceUuid;
    }

    public double getDuration() {
        return this.duration;
    }

    public String getGenre() {
        return this.genre;
    }

    public String getIcon() {
        return this.icon;
    }

    public long getId() {
        return this.id;
    }

    public String getItemId() {
        return itemId;
    }

    public int getMonth() {
        return DateUtils.monthOf(this.createDate);
    }

    public int getOriginalTrackNumber() {
        return originalTrackNumber;
    }

    public String getParentId() {
        return this.parentId;
    }

    public int getParentType() {
        return this.parentType;
    }

    public String getPath() {
        return this.path;
    }

    public String getPlayPath() {
        // Computed lazily from playUrl through StringUtils2.substringAfterLast on the last slash.
        // This happens only when nothing is cached and playUrl is not empty, and once cached the
        // value is kept even if setPlayUrl or updateHostPort changes playUrl later.
        if (this.playPath == null && CommonUtils.isNotEmptyObject(this.playUrl)) {
            this.playPath = StringUtils2.substringAfterLast(this.playUrl, "/");
        }
        return this.playPath;
    }

    public String getPlayUrl() {
        return this.playUrl;
    }

    public String getRefId() {
        return refId;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public String getTitle() {
        return this.title;
    }

    public int getYear() {
        return DateUtils.yearOf(this.createDate);
    }

    public void setAlbum(final String album) {
        this.album = album;
    }

    public void setAlbumArtUrl(final String albumArtUrl) {
        this.albumArtUrl = albumArtUrl;
    }

    public void setAlbumId(final String albumId) {
        this.albumId = albumId;
    }

    public void setArtist(final String artist) {
        this.artist = artist;
    }

    public void setArtistId(final String artistId) {
        this.artistId = artistId;
    }

    public void setBitDepth(final int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public void setBitLength(final int bitLength) {
        this.bitLength = bitLength;
    }

    public void setChannels(final int channels) {
        this.channels = channels;
    }

    public void setCreateDate(final Date createDate) {
        this.createDate = createDate;
    }

    public void setDeviceUuid(final String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setDuration(final double duration) {
        this.duration = duration;
    }

    public void setGenre(final String genre) {
        this.genre = genre;
    }

    public void setIcon(final String icon) {
        this.icon = icon;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setOriginalTrackNumber(final int originalTrackNumber) {
        this.originalTrackNumber = originalTrackNumber;
    }

    public void setParentId(final String parentId) {
        this.parentId = parentId;
    }

    public void setParentType(final int parentType) {
        this.parentType = parentType;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public void setPlayUrl(final String playUrl) {
        this.playUrl = playUrl;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setSampleRate(final int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * A null hostPort leaves the entity untouched. Otherwise HostPort.rewriteUrl maps both playUrl
     * and albumArtUrl, and the same instance is returned so the call can be chained.
     */
    public MusicTrackEntity updateHostPort(final HostPort hostPort) {
        if (null == hostPort) {
            return this;
        }
        // Changing playUrl also changes equals and hashCode for this entity, so rewrite it before
        // the entity goes into any hash-based collection.
        this.setPlayUrl(hostPort.rewriteUrl(this.getPlayUrl()));
        this.setAlbumArtUrl(hostPort.rewriteUrl(this.getAlbumArtUrl()));
        return this;
    }
}
