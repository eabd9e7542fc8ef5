package com.zentalia.tidal.url;

import android.text.TextUtils;

import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidal.bean.TidalUserInfo;
import com.zentalia.tidal.TidalManager;
import com.zentalia.tidal.auth.TidalSessionManager;

/**
 * Addresses of the TIDAL API (v1). Every request carries the signed-in user's country code
 * (US without one); addresses under the user's collection are "" while nobody is signed in, which
 * callers treat as an error.
 */
public class TidalUrls {
    /** The catalogue host; a setting, so that a test points it at a local fake. */
    public static String BASE_URL = "https://api.tidal.com/v1/";

    private static String countryCode() {
        TidalUserInfo info = TidalSessionManager.getUserInfo();
        if (info != null && info.getUser() != null && !TextUtils.isEmpty(info.getUser().getCountryCode())) {
            return info.getUser().getCountryCode();
        }
        return "US";
    }

    /** The signed-in user's id, or "" without one. */
    private static String userId() {
        TidalUserInfo info = TidalSessionManager.getUserInfo();
        if (info != null && info.getUser() != null && info.getUser().getUserId() > 0) {
            return String.valueOf(info.getUser().getUserId());
        }
        return "";
    }

    /** path under the user's collection, or "" without a user. */
    private static String userUrl(String path) {
        String userId = userId();
        return TextUtils.isEmpty(userId) ? "" : withCountry(BASE_URL + "users/" + userId + "/" + path);
    }

    private static String withCountry(String url) {
        return url + (url.contains("?") ? "&" : "?") + "countryCode=" + countryCode();
    }

    /** url with a page window (none when limit is 0) and the country code. */
    public static String getPagedUrl(String url, int offset, int limit) {
        if (limit > 0) {
            url = url + (url.contains("?") ? "&" : "?") + "offset=" + offset + "&limit=" + limit;
        }
        return withCountry(url);
    }

    public static String buildPagedUrl(String url, int offset, int limit) {
        return getPagedUrl(url, offset, limit);
    }

    /** A playlist itself (its reply carries the ETag that changes to it need). */
    public static String buildUrl(String playlistId, int offset, int limit) {
        return getPagedUrl(BASE_URL + "playlists/" + playlistId, offset, limit);
    }

    /** A page of url sorted by order (e.g. "DATE", newest first); no order keeps the default. */
    public static String getSortedUrl(String url, String order, int offset, int limit) {
        if (!TextUtils.isEmpty(order)) {
            url = url + (url.contains("?") ? "&" : "?") + "order=" + order + "&orderDirection=DESC";
        }
        return getPagedUrl(url, offset, limit);
    }

    /** The path (under BASE_URL) of the user's favorites of a type: playlists, albums, tracks, artists. */
    public static String getTypeUrl(String type) {
        String userId = userId();
        return TextUtils.isEmpty(userId) ? "" : "users/" + userId + "/favorites/" + type;
    }

    public static String buildMyMusicPath(String type) {
        return getTypeUrl(type);
    }

    /** The user's own and favorite playlists together. */
    public static String getPlaylistsUrl(int offset, int limit) {
        String url = userUrl("playlistsAndFavoritePlaylists");
        return TextUtils.isEmpty(url) ? "" : url + "&offset=" + offset + "&limit=" + limit;
    }

    /** The user's own playlists, newest first. */
    public static String getOrderedPlaylistsUrl(int offset, int limit) {
        String url = userUrl("playlists");
        return TextUtils.isEmpty(url) ? "" : url + "&order=DATE&orderDirection=DESC&offset=" + offset + "&limit=" + limit;
    }

    public static String getCreatePlaylistUrl() {
        return userUrl("playlists");
    }

    /** The items of a playlist, given its id or its address. */
    public static String getAddToPlaylistUrl(String playlist) {
        if (TextUtils.isEmpty(playlist)) {
            return "";
        }
        String url = playlist.startsWith("http") ? playlist : BASE_URL + "playlists/" + playlist;
        int query = url.indexOf('?');
        if (query >= 0) {
            url = url.substring(0, query);
        }
        return withCountry(url + "/items");
    }

    /** The ids of everything the user keeps as favorite, by type. */
    public static String getFavoritesUrl() {
        return userUrl("favorites/ids");
    }

    public static String favoriteIdsUrl() {
        return getFavoritesUrl();
    }

    public static String getAddFavoritesUrl(String type) {
        return userUrl("favorites/" + type);
    }

    public static String getDeleteFavoritesUrl(String type) {
        return userUrl("favorites/" + type);
    }

    /** A playlist of the user, by its uuid. */
    public static String playlistUrl(String uuid) {
        return withCountry(BASE_URL + "playlists/" + uuid);
    }

    /** One favorite of a type ("tracks", ...), by its id. */
    public static String getDeletePlaylistItemUrl(String type, String id) {
        return userUrl("favorites/" + type + "/" + id);
    }

    /** The entry at index of a playlist. */
    public static String getDeleteFavoriteUrl(String playlistId, int index) {
        return TextUtils.isEmpty(playlistId) ? "" : withCountry(BASE_URL + "playlists/" + playlistId + "/items/" + index);
    }

    /** Search of the given types (e.g. "TRACKS" or "ARTISTS,ALBUMS"); query comes encoded. */
    public static String getSearchUrl(String query, String types, int offset, int limit) {
        return getPagedUrl(BASE_URL + "search?query=" + query + "&types=" + types, offset, limit);
    }

    public static String getTrackPagesUrl(String albumId, int offset, int limit) {
        return getPagedUrl(BASE_URL + "albums/" + albumId + "/tracks", offset, limit);
    }

    public static String artistUrl(String artistId) {
        return withCountry(BASE_URL + "artists/" + artistId);
    }

    public static String albumUrl(String albumId) {
        return withCountry(BASE_URL + "albums/" + albumId);
    }

    public static String getArtistAlbumsUrl(String artistId, int offset, int limit) {
        return getPagedUrl(BASE_URL + "artists/" + artistId + "/albums", offset, limit);
    }

    public static String getArtistSinglesUrl(String artistId, int offset, int limit) {
        return getPagedUrl(BASE_URL + "artists/" + artistId + "/albums?filter=EPSANDSINGLES", offset, limit);
    }

    public static String getArtistRelatedUrl(String artistId, int offset, int limit) {
        return getPagedUrl(BASE_URL + "artists/" + artistId + "/similar", offset, limit);
    }

    public static String getSimilarUrl(String albumId, int offset, int limit) {
        return getPagedUrl(BASE_URL + "albums/" + albumId + "/similar", offset, limit);
    }

    public static String getArtistBioUrl(String artistId) {
        return withCountry(BASE_URL + "artists/" + artistId + "/bio");
    }

    /** The radio of a track or an artist. */
    public static String radioTracksUrl(TidalPlayItem item) {
        String kind = item != null && item.isArtistRadio() ? "artists/" : "tracks/";
        return getPagedUrl(BASE_URL + kind + (item == null ? "" : item.getTrackId()) + "/radio", 0, 100);
    }

    public static String mixItemsUrl(String mixId, int offset, int limit) {
        return getPagedUrl(BASE_URL + "mixes/" + mixId + "/items", offset, limit);
    }

    /** The user's subscription (its type tells whether the account is premium). */
    public static String getPremiumStateUrl() {
        return userUrl("subscription");
    }

    /** The TIDAL sign-in page. */
    public static String getLoginUrl() {
        return TidalManager.getInstance().getAuthUrl();
    }
}
