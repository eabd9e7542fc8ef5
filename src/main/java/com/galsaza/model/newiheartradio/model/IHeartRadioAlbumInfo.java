package com.galsaza.model.newiheartradio.model;

import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioUrls;
import com.galsaza.model.AlbumInfo;

/**
 * An iHeartRadio station, song or podcast as the app plays, saves as preset or sets as alarm.
 * stationType is "LIVE", "CUSTOM" or "PODCAST"; presetSearchUrl the url the speaker plays it
 * by; the item it was made from stays attached (FavoriteItem, RecentItem, ...) so that the pages
 * can add it to or remove it from the favourites.
 */
public class IHeartRadioAlbumInfo extends AlbumInfo {

    public static final String LIVE = "LIVE";
    public static final String CUSTOM = "CUSTOM";
    public static final String PODCAST = "PODCAST";

    public String stationType = "";
    public String featuredStationId = "";
    public String presetName = "";
    public String presetSearchUrl = "";
    /** Skips left; 3 when unknown. */
    public int skiplimit = 3;

    public FavoriteItem FavoriteItem;
    public IHeartRadioAlbumItem RecentItem;
    public ForYouItem ForYouItem;
    public IHeartRadioPlaylistItem LiveRadioItem;
    public IHeartRadioBaseItem CustomRadioItem;
    public StationItem StationItem;
    public IHeartRadioSongItem SearchStationItem;
    public IHeartRadioArtist SearchArtistItem;
    public IHeartRadioPodcastItem SearchSongItem;
    public IHeartRadioPodcast SearchPodcastItem;

    private static IHeartRadioAlbumInfo create(String id, String name, String stationType, String url) {
        IHeartRadioAlbumInfo info = new IHeartRadioAlbumInfo();
        info.sourceType = "iHeartRadio";
        info.id = id == null ? "" : id;
        info.StationID = info.id;
        info.featuredStationId = info.id;
        info.title = name == null ? "" : name;
        info.presetName = info.title;
        info.stationType = stationType;
        info.presetSearchUrl = url;
        info.searchUrl = url;
        return info;
    }

    private static String format(String format, String id) {
        return format == null ? "" : String.format(format, id);
    }

    private static String typeOf(String code) {
        String c = code == null ? "" : code.toUpperCase();
        if (c.contains("LR") || c.contains("DL") || c.contains("LIVE")) {
            return LIVE;
        }
        if (c.contains("CT") || c.contains("TALK") || c.contains("PODCAST")) {
            return PODCAST;
        }
        return CUSTOM;
    }

    private static String urlOf(String type, String id) {
        if (LIVE.equals(type)) {
            return format(IHeartRadioUrls.getLiveStationUrl(), id);
        }
        if (PODCAST.equals(type)) {
            return format(IHeartRadioUrls.getStationUrlFormat(), id);
        }
        return format(IHeartRadioUrls.getCustomRadioUrl(), id);
    }

    /** A favourite: live stations by stationId, custom ones by their seed. */
    public static IHeartRadioAlbumInfo convert(FavoriteItem item) {
        String type = typeOf(item.typeCode.isEmpty() ? item.type : item.typeCode);
        String id = LIVE.equals(type) ? item.stationId
                : CUSTOM.equals(type) && !item.artistId.isEmpty() ? item.artistId : item.id;
        IHeartRadioAlbumInfo info = create(id, item.name, type, urlOf(type, id));
        info.subtitle = item.description;
        info.FavoriteItem = item;
        return info;
    }

    /** A station of the history. */
    public static IHeartRadioAlbumInfo convert(IHeartRadioAlbumItem item) {
        String type = typeOf(item.codes.isEmpty() ? item.typeCode : item.codes);
        String id = LIVE.equals(type) ? item.stationId : item.id;
        String name = item.name.isEmpty() ? item.title : item.name;
        IHeartRadioAlbumInfo info = create(id, name, type, urlOf(type, id));
        info.subtitle = item.description;
        info.RecentItem = item;
        return info;
    }

    public static IHeartRadioAlbumInfo convert(ForYouItem item) {
        String type = typeOf(item.stationType);
        IHeartRadioAlbumInfo info = create(item.id, item.name, type, urlOf(type, item.id));
        info.artist = item.artistName;
        info.ForYouItem = item;
        return info;
    }

    /** An artist found by a search: its custom station. */
    public static IHeartRadioAlbumInfo convert(IHeartRadioArtist item) {
        IHeartRadioAlbumInfo info = create(item.id, item.name, CUSTOM,
                format(IHeartRadioUrls.getArtistUrlFormat(), item.id));
        info.artist = item.name;
        info.SearchArtistItem = item;
        return info;
    }

    public static IHeartRadioAlbumInfo convert(IHeartRadioBaseItem item) {
        IHeartRadioAlbumInfo info = create(item.id, item.name, CUSTOM, urlOf(CUSTOM, item.id));
        info.artist = item.artistName;
        info.CustomRadioItem = item;
        return info;
    }

    public static IHeartRadioAlbumInfo convert(IHeartRadioPlaylistItem item) {
        IHeartRadioAlbumInfo info = create(item.id, item.name, LIVE, urlOf(LIVE, item.id));
        info.LiveRadioItem = item;
        return info;
    }

    public static IHeartRadioAlbumInfo convert(IHeartRadioPodcast item) {
        IHeartRadioAlbumInfo info = create(item.id, item.name, PODCAST, urlOf(PODCAST, item.id));
        info.subtitle = item.description;
        info.SearchPodcastItem = item;
        return info;
    }

    /** A song found by a search: the custom station seeded by it. */
    public static IHeartRadioAlbumInfo convert(IHeartRadioPodcastItem item) {
        IHeartRadioAlbumInfo info = create(item.songId, item.title, CUSTOM,
                format(IHeartRadioUrls.getSongUrlFormat(), item.songId));
        info.SearchSongItem = item;
        return info;
    }

    /** A station found by a search. */
    public static IHeartRadioAlbumInfo convert(IHeartRadioSongItem item) {
        IHeartRadioAlbumInfo info = create(item.id, item.name, LIVE,
                format(IHeartRadioUrls.getStationUrlFormat(), item.id));
        info.SearchStationItem = item;
        return info;
    }

    /**
     * What the speaker plays: its station's type and id read back from the url it plays, or, where
     * that is the station's stream, from the url that the app queued (queued: the queue's SearchUrl),
     * by the formats above.
     */
    public static IHeartRadioAlbumInfo convert(AlbumInfo played, String queued) {
        IHeartRadioAlbumInfo info = new IHeartRadioAlbumInfo();
        info.parse(played);
        String[] formats = {IHeartRadioUrls.getLiveStationUrl(), IHeartRadioUrls.getCustomRadioUrl(), IHeartRadioUrls.getSongUrlFormat(), IHeartRadioUrls.getPodcastEpisodeUrl()};
        for (String url : new String[]{queued == null ? "" : queued, played.playUri}) {
            for (int i = 0; i < formats.length; i++) {
                String head = formats[i].substring(0, formats[i].indexOf("%s"));
                if (url.startsWith(head)) {
                    info.stationType = i == 0 ? LIVE : i == 3 ? PODCAST : CUSTOM;
                    info.featuredStationId = url.substring(head.length()).split("\\W")[0];
                    info.presetSearchUrl = String.format(formats[i], info.featuredStationId);
                }
            }
        }
        return info;
    }

    /** A station of an activity page, for the device with this uuid. */
    public static IHeartRadioAlbumInfo convert(StationItem item, String uuid) {
        String type = item.type.toLowerCase().contains("live") ? LIVE : CUSTOM;
        IHeartRadioAlbumInfo info = create(item.id, item.name, type, urlOf(type, item.id));
        info.subid = uuid == null ? "" : uuid;
        info.StationItem = item;
        return info;
    }
}
