package com.galsaza.action.newiheartradio.newiheartradio_test;

/**
 * The iHeartRadio web API and the station URLs a speaker is given to play (the id fills the %s),
 * with the flags of the logout flow.
 */
public class IHeartRadioUrls {
    /** The API host (a setting, so that tests point it at a local fake). */
    public static String BASE_URL = "https://api.iheart.com";

    /** Set while this app signs the account out, so the signed-out prompt is not shown for it. */
    public static boolean isLoggingOut = false;

    /** A live station. */
    public static String getLiveStationUrl() {
        return BASE_URL + "/api/v2/content/liveStations/%s";
    }

    public static String getStationUrlFormat() {
        return getLiveStationUrl();
    }

    public static String getStationUrl() {
        return getLiveStationUrl();
    }

    public static String getLiveRadioUrl() {
        return getLiveStationUrl();
    }

    public static String getFeaturedStationUrl() {
        return getLiveStationUrl();
    }

    /** A custom station seeded by an artist. */
    public static String getCustomRadioUrl() {
        return BASE_URL + "/api/v2/playback/radio?type=CR&artistId=%s";
    }

    public static String getArtistUrlFormat() {
        return getCustomRadioUrl();
    }

    public static String getArtistRadioUrl() {
        return getCustomRadioUrl();
    }

    /** A custom station seeded by a song. */
    public static String getSongUrlFormat() {
        return BASE_URL + "/api/v2/playback/radio?type=CR&trackId=%s";
    }

    /** One podcast episode. */
    public static String getPodcastEpisodeUrl() {
        return BASE_URL + "/api/v3/podcast/episodes/%s";
    }
}
