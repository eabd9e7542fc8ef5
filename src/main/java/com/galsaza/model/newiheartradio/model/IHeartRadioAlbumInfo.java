package com.galsaza.model.newiheartradio.model;

import com.galsaza.model.AlbumInfo;

/**
 * An iHeartRadio station, track or podcast as the app plays it. stationType is iHeartRadio's
 * station type ("LIVE", "CUSTOM", "PODCAST", ...); the item it was made from stays attached
 * (FavoriteItem, RecentItem, ...) so that the pages can add it to or remove it from the
 * favourites.
 */
public class IHeartRadioAlbumInfo extends AlbumInfo {

    public String stationType = "";
    public String featuredStationId = "";
    public String presetName = "";
    public String presetSearchUrl = "";
    /** Skips left; 3 when unknown. */
    public int skiplimit = 3;

    public FavoriteItem FavoriteItem;
    public IHeartRadioAlbumItem RecentItem;
    public IHeartRadioPlaylistItem LiveRadioItem;
    public IHeartRadioBaseItem CustomRadioItem;
    public IHeartRadioStationInfo SearchStationItem;
    public IHeartRadioArtist SearchArtistItem;
    public IHeartRadioSongItem SearchSongItem;
    public IHeartRadioPodcast SearchPodcastItem;
}
