/*
 * Extends the play-item model with NAS track details: duration, path, track number, year, genre,
 * owning device and source. It is built from DIDL browse results, indexed track entities or album
 * info. Two nested converters hold the mapping for each source. MediaContentConverter reads DIDL
 * fields, where containers and items differ in title and URL, and MusicTrackEntityConverter copies
 * stored entity fields. The list factories return an empty list for null or empty input and
 * otherwise map each entry one-to-one. Item type 5 marks a song throughout.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model;

import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.utils.EncodeUtils;
import com.zentalia.wiimu.common.utils.NumberUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.BrowseItem;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MusicTrackEntity;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils.DidlContentUtils;
import com.galsaza.view.pagesmsccontent.mymusic.nas.util.NasSourceUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.teleal.cling.support.model.item.MusicTrack;
import org.wireme.mediaserver.utils.DIDLContentScanner;

public class NasPlayItem extends LPPlayItem {

    /**
     * Set by both converters. from(AlbumInfo) leaves it at 0.
     */
    private double mDuration;

    private String mPath;

    private int mTrackNumber;
    private int mYear;

    private String mGenre;
    private String mDeviceUuid;
    /** Where the track is played from ("UPnPServer" for a media server's track). */
    private String mSourceType;

    /**
     * distinct() relies on MusicTrackEntity.equals, so entities that are equal by it yield one
     * play item. The first occurrences keep their order.
     */
    public static List<NasPlayItem> from(Collection<MusicTrackEntity> entities) {
        return CommonUtils.isEmptyObject(entities) ? Collections.emptyList() :
                entities.stream().distinct().map(NasPlayItem::from).collect(Collectors.toList());
    }

    public String getDeviceUuid() {
        return mDeviceUuid;
    }

    public void setSourceType(String sourceType) {
        mSourceType = sourceType;
    }

    public double getDuration() {
        return mDuration;
    }

    public String getGenre() {
        return mGenre;
    }

    public String getPath() {
        return mPath;
    }

    public String getTrackName2Pinyin() {
        // A null or empty name is converted as an empty string.
        return EncodeUtils.toPinyin(StringUtils2.defaultIfEmpty(getTrackName(), ""));
    }

    public int getTrackNumber() {
        return mTrackNumber;
    }

    public int getYear() {
        return mYear;
    }

    /**
     * Uses the same value 5 that the converters set for tracks and that the static isSong checks.
     */
    public boolean isSong() {
        return getItemType() == 5;
    }

    public void setDeviceUuid(String deviceUuid) {
        mDeviceUuid = deviceUuid;
    }

    public void setDuration(double duration) {
        mDuration = duration;
    }

    public void setGenre(String genre) {
        mGenre = genre;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setTrackNumber(int trackNumber) {
        mTrackNumber = trackNumber;
    }

    public void setYear(int year) {
        mYear = year;
    }

    public static NasPlayItem from(BrowseItem content) {
        return new MediaContentConverter(content).convert();
    }

    public static NasPlayItem from(MusicTrackEntity entity) {
        return new MusicTrackEntityConverter(entity).convert();
    }

    public static List<NasPlayItem> from(List<BrowseItem> contentItems) {
        if (CommonUtils.isEmptyObject(contentItems)) {
            return Collections.emptyList();
        }

        return contentItems.stream().map(NasPlayItem::from).collect(Collectors.toList());
    }

    /**
     * Maps the album info fields onto a song with item type 5 and keeps its source type. No step
     * type, duration or genre is set here.
     */
    public static NasPlayItem from(AlbumInfo playItem) {
        NasPlayItem playItem2 = new NasPlayItem();
        playItem2.setTrackName(playItem.title);
        playItem2.setTrackArtist(playItem.artist);
        playItem2.setTrackUrl(playItem.playUri);
        playItem2.setAlbumName(playItem.album);
        playItem2.setTrackImage(playItem.albumArtURI);
        playItem2.setAlbumName(playItem.album);
        playItem2.setTrackNumber(playItem.trackValue());
        playItem2.setItemType(5);
        playItem2.setSourceType(playItem.sourceType);
        return playItem2;
    }

    public static boolean isSong(int itemType) {
        return itemType == 5;
    }

    /**
     * The item type is resolved once in the constructor, then drives both the step type and the
     * stored type.
     */
    static class MediaContentConverter {
        private final BrowseItem content;
        private final int itemType;

        public MediaContentConverter(BrowseItem content) {
            this.content = content;
            this.itemType = NasSourceUtil.getItemType(this.content);
        }

        private int resolveStepType() {
            // Item type 5 gets step type 1 and anything else gets 2. This matches the entity
            // converter, which always pairs 1 with item type 5.
            return (this.itemType == 5) ? 1 : 2;
        }

        private String resolveTrackName() {
            // Containers take their title from the container object and items from the item
            // object. A missing object yields an empty name rather than null.
            return (this.content.isContainer().booleanValue()) ? browseTitle() : resourceTitle();
        }

        private String browseTitle() {
            return (this.content.getContainer() == null) ? "" : this.content.getContainer().o();
        }

        private String resourceTitle() {
            return (this.content.getItem() == null) ? "" : this.content.getItem().o();
        }

        private String resolveTrackUrl() {
            // Only a non-container with an item object has a play URL. Containers and missing
            // items get an empty string.
            return (!this.content.isContainer().booleanValue() && this.content.getItem() != null)
                    ? DIDLContentScanner.getResourceUrl(this.content.getItem()) : "";
        }

        public NasPlayItem convert() {
            // Null content gives null. Otherwise every field comes from the DIDL object, and the
            // source type is fixed to "UPnPServer".
            if (this.content != null) {
                NasPlayItem result = new NasPlayItem();
                result.setTrackId(this.content.getId());
                result.setTrackName(resolveTrackName());
                result.setItemType(this.itemType);
                result.setStepType(resolveStepType());
                result.setTrackImage(DIDLContentScanner.getAlbumArtUri(this.content.getDidlObject()));
                result.setTrackArtist(DIDLContentScanner.getPropertyValue(this.content.getDidlObject(), DIDLContentScanner.ENUMNASMEDIAINFOTYPE.ARTIST));
                result.setAlbumName(DIDLContentScanner.getPropertyValue(this.content.getDidlObject(), DIDLContentScanner.ENUMNASMEDIAINFOTYPE.ALBULM));
                result.setTrackUrl(resolveTrackUrl());
                result.setTrackNumber(getTrackNumber2());
                result.setGenre(DidlContentUtils.getGenre(this.content));
                // The year comes from the DIDL "date" property through NumberUtils.parseYear.
                result.setYear(NumberUtils.parseYear(DidlContentUtils.getProperty(this.content, "date")));
                result.setDuration(DidlContentUtils.getDuration(this.content));
                result.setSourceType("UPnPServer");
                return result;
            }
            return null;
        }

        public int getTrackNumber2() {
            // The track number is read only from MusicTrack items. Any other content, including
            // containers, gives 0.
            return (this.content.getItem() instanceof MusicTrack)
                    ? ((MusicTrack) this.content.getItem()).D().intValue() : 0;
        }
    }

    static class MusicTrackEntityConverter {
        private final MusicTrackEntity entity;

        public MusicTrackEntityConverter(MusicTrackEntity entity) {
            this.entity = entity;
        }

        public NasPlayItem convert() {
            // Every entity becomes a song, item type 5, with step type 1 and source "UPnPServer".
            NasPlayItem playItem = new NasPlayItem();
            playItem.setTrackId(entity.getItemId());
            playItem.setTrackName(entity.getTitle());
            playItem.setItemType(5);
            playItem.setStepType(1);
            playItem.setTrackImage(entity.getAlbumArtUrl());
            // The artist field holds artist and album joined by joinNonEmpty with " • ". The album
            // also goes into its own field.
            playItem.setTrackArtist(StringUtils2.joinNonEmpty(" • ", entity.getArtist(), entity.getAlbum()));
            playItem.setAlbumName(entity.getAlbum());
            playItem.setTrackUrl(entity.getPlayUrl());
            playItem.setTrackNumber(entity.getOriginalTrackNumber());
            playItem.setGenre(entity.getGenre());
            playItem.setYear(entity.getYear());
            // The int cast cuts toward zero before the value widens back to double. A fractional
            // 215.7 would be stored as 215.0.
            playItem.setDuration((int) entity.getDuration());
            playItem.setDeviceUuid(entity.getDeviceUuid());
            playItem.setSourceType("UPnPServer");
            return playItem;
        }


    }
}
