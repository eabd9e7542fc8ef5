package com.galsaza.view.pagesmsccontent.radionet.model;

import com.galsaza.model.AlbumInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One radio.net entry: a station, a podcast, a podcast episode, or a category value (a genre,
 * city or country) that opens a list. The common fields (id, title, albumArtURI, playUri,
 * duration) are AlbumInfo's; the rest are radio.net's own.
 */
public class RadioItem extends AlbumInfo {
    /** One of RadioDataType. */
    public String dataType = RadioDataType.STATION;
    /** The id the speaker's queue and favourites use for this entry. */
    public String uuid = "";
    /** The station family (stations of one broadcaster). */
    public String family = "";
    /** For an episode, the title of its podcast; for a station, what it plays now. */
    public String streamTitle = "";
    /** For a category value, its English system name, which list requests are made with. */
    public String api_systemEnglish = "";
    public String city = "";
    public String country = "";
    /** Stream bit rate in kbps, empty when unknown. */
    public String bitrate = "";
    public String desc = "";
    public List<String> genres = new ArrayList<>();
    /** For a category value, how many stations it has. */
    public int count = 0;
    /** Episode rows open to show their description. */
    public boolean isCustomHeight = false;

    /** The genres, comma separated, as the detail pages show them. */
    public String get_genres_str() {
        StringBuilder builder = new StringBuilder();
        if (genres != null) {
            for (String genre : genres) {
                if (genre == null || genre.isEmpty()) continue;
                if (builder.length() > 0) builder.append(", ");
                builder.append(genre);
            }
        }
        return builder.toString();
    }

    /** The upper-case first letter of the title for the A-Z index, "#" when it is no letter. */
    public String getSortLetters() {
        String name = title == null ? "" : title.trim();
        if (name.isEmpty()) return "#";
        String first = name.substring(0, 1).toUpperCase(Locale.ROOT);
        return first.matches("[A-Z]") ? first : "#";
    }

    /**
     * The entry as the speaker's queue takes it: title, artist (the podcast, for an episode),
     * cover, stream and ids, with the radio.net source. Null for a category value, which plays
     * nothing.
     */
    public static AlbumInfo covert2AlbumInfo(RadioItem item) {
        if (item == null || RadioDataType.SECTION.equals(item.dataType)) return null;
        AlbumInfo info = new AlbumInfo();
        info.id = item.id;
        info.title = item.title;
        info.artist = item.artist;
        if (RadioDataType.EPISODES.equals(item.dataType) && item.streamTitle != null
                && !item.streamTitle.isEmpty()) {
            info.artist = item.streamTitle;
        }
        info.album = item.album;
        info.albumArtURI = item.albumArtURI;
        info.playUri = item.playUri;
        info.duration = item.duration;
        info.song_id = item.song_id;
        info.album_id = item.album_id;
        info.StationID = item.uuid == null || item.uuid.isEmpty() ? item.id : item.uuid;
        info.sourceType = "RadioNet";
        info.source = "RadioNet";
        info.isLive = RadioDataType.STATION.equals(item.dataType) ? "1" : "0";
        return info;
    }
}
