package com.galsaza.action.tidal;

import android.net.Uri;
import android.text.TextUtils;

import com.galsaza.model.tidal.TiDalGetUserInfoItem;

import java.util.Locale;

/**
 * The Tidal API (api.tidal.com/v1) addresses that a play queue or preset keeps as its source
 * ("search URL"), so that the speaker can load the list, and its next pages, itself. They name
 * the same lists that TidalApi loads for the pages: {category}/{path}/{type} lists of the
 * featured, genre, rising and discovery entries, an artist's albums and top tracks, the tracks of
 * an album or playlist, a track search and the user's favourite tracks; with the user's country
 * and the page (offset, limit).
 */
public final class TidalUrlBuilder {

    private static final String BASE_URL = "https://api.tidal.com/v1/";

    private TidalUrlBuilder() {
    }

    private static String countryCode() {
        TiDalGetUserInfoItem user = TidalUserManager.getInstance().getUserInfo();
        return user != null && !TextUtils.isEmpty(user.countryCode) ? user.countryCode : "US";
    }

    private static String url(String path, int offset, int limit) {
        StringBuilder url = new StringBuilder(BASE_URL).append(path);
        url.append(path.contains("?") ? "&" : "?").append("countryCode=").append(countryCode());
        url.append("&offset=").append(Math.max(offset, 0)).append("&limit=").append(limit > 0 ? limit : 50);
        return url.toString();
    }

    private static int limit(String limit) {
        try {
            int n = Integer.parseInt(limit == null ? "" : limit.trim());
            return n > 0 ? Math.min(n, 9999) : 50;
        } catch (NumberFormatException e) {
            return 50;
        }
    }

    /** tracks, albums, playlists, artists or videos, from a list type. */
    private static String kind(String type) {
        String t = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (t.contains("playlist") || t.contains("mood")) return "playlists";
        if (t.contains("artist")) return "artists";
        if (t.contains("album") || t.contains("compilation") || t.contains("single")) return "albums";
        if (t.contains("video")) return "videos";
        return "tracks";
    }

    private static String listPath(String category, String path, String type) {
        if ("artists".equalsIgnoreCase(category)) {
            if ("tracks".equals(kind(type))) {
                return "artists/" + path + "/toptracks";
            }
            return "artists/" + path + "/albums?filter=" + (type == null ? "ALBUMS" : type.toUpperCase(Locale.ROOT));
        }
        String p = path == null ? "" : path;
        if (p.startsWith("/")) p = p.substring(1);
        return category + "/" + p + "/" + kind(type);
    }

    // ---- the lists of a featured, genre, rising or discovery entry ----

    public static String buildTracksUrl(String category, String path, String type, int offset, int limit) {
        return url(listPath(category, path, type), offset, limit);
    }

    public static String buildUrl(String category, String path, String type, int offset, int limit) {
        return buildTracksUrl(category, path, type, offset, limit);
    }

    public static String buildDiscoveryUrl(String category, String path, String type, int offset, int limit) {
        return buildTracksUrl(category, path, type, offset, limit);
    }

    public static String getGenreItemsUrl(String category, String path, String type, int offset, int limit) {
        return buildTracksUrl(category, path, type, offset, limit);
    }

    // ---- an artist ----

    /** The artist's top tracks. */
    public static String buildTracksUrl(String category, String artistId, int offset, int limit) {
        return url(listPath(category, artistId, "tracks"), offset, limit);
    }

    public static String getArtistTracksUrl(String category, String artistId, int offset, int limit) {
        return buildTracksUrl(category, artistId, offset, limit);
    }

    /** The artist's albums. */
    public static String buildSearchUrl(String category, String artistId, int offset, int limit) {
        return url(listPath(category, artistId, "ALBUMS"), offset, limit);
    }

    // ---- the tracks of an album or playlist (limit as the item keeps it, its track count) ----

    public static String buildTracksUrl(String itemType, String id, int offset, String limit) {
        String container = "playlists".equals(kind(itemType)) ? "playlists" : "albums";
        return url(container + "/" + id + "/tracks", offset, limit(limit));
    }

    public static String buildItemTracksUrl(String itemType, String id, int offset, String limit) {
        return buildTracksUrl(itemType, id, offset, limit);
    }

    public static String buildPlaylistUrl(String itemType, String id, int offset, String limit) {
        return buildTracksUrl(itemType, id, offset, limit);
    }

    public static String buildAlbumTracksUrl(String albumId, int offset, String limit) {
        return buildTracksUrl("albums", albumId, offset, limit);
    }

    public static String buildAlbumUrl(String albumId, int offset, String limit) {
        return buildTracksUrl("albums", albumId, offset, limit);
    }

    // ---- search and the user's music ----

    public static String searchTracksUrl(String keyword, int offset, int limit) {
        return url("search/tracks?query=" + Uri.encode(keyword == null ? "" : keyword), offset, limit);
    }

    /** The user's favourite tracks. */
    public static String buildMyMusicUrl(String userId) {
        return url("users/" + userId + "/favorites/tracks", 0, 50);
    }
}
