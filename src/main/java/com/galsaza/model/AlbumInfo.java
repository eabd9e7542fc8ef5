package com.galsaza.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.galsaza.view.pagesmsccontent.mymusic.sortcharacters.SortModel;

import java.io.Serializable;

/**
 * One playable item (a track, a station, a folder entry) as the app passes it around: what
 * the lists show, what goes into a play queue's metadata, and what the speaker reports as
 * playing. String fields default to "" so callers can compare them without null checks.
 */
public class AlbumInfo extends SortModel implements Serializable {

    {
        // Unsorted items have no section letter until a page sorts them.
        sortLatters = "";
    }

    public String id = "";
    public String title = "";
    public String artist = "";
    public String album = "";
    public String creator = "";
    public String albumArtURI = "";
    public String playUri = "";
    public String sourceType = "";
    public String source = "";
    public String originSource = "";
    public String subid = "";
    public String subtitle = "";
    public String searchUrl = "";
    public String track = "";
    public String local_id = "";
    public String publish_time = "";
    public String AlbumId = "";
    public String ArtistId = "";
    public String realSongId = "";
    public String tuneIn_songid = "";
    public String SongID = "";
    public String StationID = "";
    public String prime_id = "";
    /** "1" when the user follows the station, "0" when not. */
    public String isFollowing = "";
    /** "1" for a live stream. */
    public String isLive = "";

    public long song_id = 0;
    /**
     * A numeric album id of the app's own; in json it goes by album_id_num, because the Qobuz
     * items read the service's (text) album_id into a field of their own.
     */
    @SerializedName("album_id_num")
    public long album_id = 0;
    public long Singer_ID = 0;
    /** Milliseconds. */
    public long duration = 0;

    public int songCount = 0;
    public int pick_count = 0;
    public int presetIndex = 0;
    public int iMoreStatus = 0;
    public int quality = 0;
    public boolean isVideo = false;

    /** What the speaker reports about the stream that plays. */
    public String atmos = "";
    public String coding_f = "";
    public String actualQuality = "";
    public String appDisplayName = "";
    public String bitrate_s = "";
    public String format_s = "";
    public String rate_hz = "";
    public GuiBehavior behavior;

    public LPPlayMusicList mMusicList;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getAlbumArtURI() {
        return albumArtURI;
    }

    public String getPlayUri() {
        return playUri;
    }

    public void setPlayUri(String playUri) {
        this.playUri = playUri;
    }

    /** The id the source knows the song by: realSongId when the speaker gave one, else song_id. */
    public String getRealSongId() {
        if (!TextUtils.isEmpty(realSongId)) {
            return realSongId;
        }
        return song_id != 0 ? String.valueOf(song_id) : "";
    }

    /**
     * The name the item is listed and sorted by (SortModel's name; Qobuz items read theirs into
     * it from their json "name"), else the title.
     */
    @Override
    public String getName() {
        return TextUtils.isEmpty(name) ? title : name;
    }

    /**
     * Whether the track is played on a free tier that limits skipping (the player then keeps the
     * user from skipping). Only a Deezer radio track has a skip limit: DeezerAlbumInfo says so.
     */
    public boolean isFreemium() {
        return false;
    }

    /** The track number, 0 when track holds none. */
    public int trackValue() {
        if (TextUtils.isEmpty(track)) {
            return 0;
        }
        try {
            return Integer.parseInt(track.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A play-list item (of a media server, a service...) as the player takes it. */
    public static AlbumInfo convertFromItem(LPPlayItem item) {
        AlbumInfo info = new AlbumInfo();
        if (item == null) {
            return info;
        }
        info.id = nonNull(item.getTrackId());
        info.realSongId = info.id;
        info.title = nonNull(item.getTrackName());
        info.artist = nonNull(item.getTrackArtist());
        info.creator = info.artist;
        info.ArtistId = nonNull(item.getArtistId());
        info.album = nonNull(item.getAlbumName());
        info.AlbumId = nonNull(item.getAlbumId());
        info.albumArtURI = nonNull(item.getTrackImage());
        info.playUri = nonNull(item.getTrackUrl());
        info.duration = item.getTrackDuration();
        return info;
    }

    /** A media server's DIDL item as the player takes it (see {@link DidlAlbumInfos}). */
    public static AlbumInfo convertFromItem(Object item) {
        if (item instanceof LPPlayItem) {
            return convertFromItem((LPPlayItem) item);
        }
        return DidlAlbumInfos.convert(item);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** This item as an item of a play list for the speaker. */
    public LPPlayItem covert2PlayItem() {
        LPPlayItem item = new LPPlayItem();
        String songId = getRealSongId();
        item.setTrackId(TextUtils.isEmpty(songId) ? id : songId);
        item.setTrackName(title);
        item.setTrackArtist(artist);
        item.setAlbumName(album);
        item.setTrackImage(albumArtURI);
        item.setTrackUrl(playUri);
        item.setTrackDuration(duration);
        return item;
    }

    /** Takes over every value of another item (the speaker's latest report of what plays). */
    public void parse(AlbumInfo o) {
        if (o == null) {
            return;
        }
        id = o.id;
        title = o.title;
        artist = o.artist;
        album = o.album;
        creator = o.creator;
        albumArtURI = o.albumArtURI;
        playUri = o.playUri;
        sourceType = o.sourceType;
        source = o.source;
        originSource = o.originSource;
        subid = o.subid;
        subtitle = o.subtitle;
        searchUrl = o.searchUrl;
        track = o.track;
        local_id = o.local_id;
        publish_time = o.publish_time;
        AlbumId = o.AlbumId;
        ArtistId = o.ArtistId;
        realSongId = o.realSongId;
        tuneIn_songid = o.tuneIn_songid;
        SongID = o.SongID;
        StationID = o.StationID;
        prime_id = o.prime_id;
        isFollowing = o.isFollowing;
        isLive = o.isLive;
        song_id = o.song_id;
        album_id = o.album_id;
        Singer_ID = o.Singer_ID;
        duration = o.duration;
        songCount = o.songCount;
        pick_count = o.pick_count;
        presetIndex = o.presetIndex;
        iMoreStatus = o.iMoreStatus;
        quality = o.quality;
        isVideo = o.isVideo;
        atmos = o.atmos;
        coding_f = o.coding_f;
        actualQuality = o.actualQuality;
        appDisplayName = o.appDisplayName;
        bitrate_s = o.bitrate_s;
        format_s = o.format_s;
        rate_hz = o.rate_hz;
        behavior = o.behavior;
        mMusicList = o.mMusicList;
        sortLatters = o.sortLatters;
        name = o.name;
    }
}
