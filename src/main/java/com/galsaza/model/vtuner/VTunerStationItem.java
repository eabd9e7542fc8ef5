/*
 * Holds one station entry of a vTuner list and turns it into the two shapes playback uses: an
 * AlbumInfo for direct play and an LPPlayItem for a play list. Both conversions map the same
 * fields: StationId becomes the id, StationName the title, StationDesc the artist, StationLocation
 * the album, Logo the artwork and StationUrl the stream.
 */
package com.galsaza.model.vtuner;

import com.galsaza.model.AlbumInfo;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

/** A vTuner radio station as vTuner's list describes it. */
public class VTunerStationItem extends VTunerBaseItem {

    /**
     * Tags each AlbumInfo this class builds, and VTunerTokerItem.getAccount uses it as the account
     * source too, so both must keep the same text.
     */
    public static final String SOURCE = "vTuner";

    public long StationId = 0;
    public String StationName = "";
    public String StationUrl = "";
    public String StationDesc = "";
    public String StationFormat = "";
    public String StationLocation = "";
    public String StationBandWidth = "";
    public String StationMime = "";
    public String IconFormat = "";
    public String IconLang = "";
    public String IconLocation = "";
    public String Lang = "";
    public String Logo = "";
    public String LogoPl = "";
    public String Bookmark = "";
    public String HURL = "";
    public int Relia = 0;
    public int Sound = 0;
    public int O = 0;
    public boolean HasSchedule = false;
    public boolean HasPod = false;
    public boolean HasNet = false;
    public boolean SocialTw = false;
    public boolean SocialFb = false;
    public boolean SimF = false;

    /** The station as the player takes it; null for a station without a stream url. */
    public static AlbumInfo covert2AlbumInfo(VTunerStationItem station) {
        // The stream url is the only field that is required; any other null text field falls back
        // to "" below, so callers must handle a null result only for a missing or empty url.
        if (station == null || station.StationUrl == null || station.StationUrl.isEmpty()) {
            return null;
        }
        AlbumInfo info = new AlbumInfo();
        info.sourceType = SOURCE;
        info.song_id = station.StationId;
        // id and realSongId hold the decimal text of StationId, while song_id keeps the number;
        // for example, 12345 gives "12345" in both text fields.
        info.id = String.valueOf(station.StationId);
        info.realSongId = info.id;
        info.title = station.StationName == null ? "" : station.StationName;
        info.artist = station.StationDesc == null ? "" : station.StationDesc;
        info.album = station.StationLocation == null ? "" : station.StationLocation;
        // creator repeats the artist value, which is the station description.
        info.creator = info.artist;
        info.albumArtURI = station.Logo == null ? "" : station.Logo;
        info.playUri = station.StationUrl;
        return info;
    }

    /** The station as an item of a play list (a station of "My favorites"). */
    public LPPlayItem covert2PlayItem() {
        // Unlike covert2AlbumInfo, this checks nothing: fields pass through unchanged, so an empty
        // StationUrl gives an item with an empty track url.
        LPPlayItem item = new LPPlayItem();
        item.setTrackId(String.valueOf(StationId));
        item.setTrackName(StationName);
        item.setTrackArtist(StationDesc);
        item.setAlbumName(StationLocation);
        item.setTrackImage(Logo);
        item.setTrackUrl(StationUrl);
        return item;
    }
}
