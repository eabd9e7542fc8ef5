/*
 * Holds one live station entry and turns it into an AlbumInfo (a XmlyNewAlbumInfo) for the player.
 * The stream and the artwork are both picked through firstOf, so the order of its arguments sets
 * the preference.
 */
package com.galsaza.model.ximalaya_new;

import com.galsaza.model.AlbumInfo;

/** A Ximalaya live radio station: its name, programme, cover and stream urls. */
public class XmlyNewZhiboStationItemInfo extends XmlyNewBaseItem {
    public long id = 0;
    public String radio_name = "";
    public String radio_desc = "";
    public String program_name = "";
    public String cover_url_small = "";
    public String cover_url_large = "";
    public String rate24_aac_url = "";
    public String rate64_aac_url = "";
    public String rate24_ts_url = "";
    public String rate64_ts_url = "";
    public long radio_play_count = 0;

    /** The station as the player takes it; null when it has no stream. */
    public static AlbumInfo covert2AlbumInfo(XmlyNewZhiboStationItemInfo station) {
        if (station == null) {
            return null;
        }
        // The order of preference is 64 AAC, 24 AAC, 64 TS, then 24 TS. For example, with only
        // rate24_ts_url set, that url is the one played.
        String url = firstOf(station.rate64_aac_url, station.rate24_aac_url, station.rate64_ts_url,
                station.rate24_ts_url);
        // None of the four urls is set, so there is nothing to play, and the station is dropped as
        // null.
        if (url.isEmpty()) {
            return null;
        }
        AlbumInfo info = new XmlyNewAlbumInfo();
        info.sourceType = "Ximalaya";
        info.id = String.valueOf(station.id);
        info.song_id = station.id;
        info.title = station.radio_name;
        info.album = station.program_name;
        info.artist = station.radio_name;
        info.creator = station.radio_name;
        // The large cover is preferred over the small one; with neither set, albumArtURI is "".
        info.albumArtURI = firstOf(station.cover_url_large, station.cover_url_small);
        info.playUri = url;
        return info;
    }

    /**
     * Skips both null and empty values and returns the first real one; with no match it returns
     * "", never null.
     */
    private static String firstOf(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "";
    }
}
