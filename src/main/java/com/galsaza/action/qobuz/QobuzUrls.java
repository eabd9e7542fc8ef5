/*
 * Builds request URLs for the Qobuz web API, plus the browser sign-in URL. Each endpoint builder
 * checks QobuzManager.instance.isV14Supported() on every call. When that is true it joins the
 * parameters by plain concatenation; otherwise it fills a String.format template that also carries
 * appId and the live login token from getUserToken. The public static fields hold shared, mutable
 * sign-in settings that setOAuthConfig writes and getOAuthUrl reads; endpoint builders read only
 * appId from them.
 */
package com.galsaza.action.qobuz;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.galsaza.action.qobuz2.QobuzManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Every builder has two forms. When isV14Supported is true the URL carries no app_id or
 * user_auth_token. Otherwise it embeds appId and the current login token. Values are mostly joined
 * in as given; search queries and playlist names and descriptions are URL-encoded.
 */
public class QobuzUrls {
    /**
     * Sent as app_id only by the legacy branches; being public and static, a change affects every
     * legacy URL built afterwards.
     */
    public static String appId = "YOUR_QOBUZ_APP_ID";
    /**
     * Redirect target embedded by getOAuthUrl; setOAuthConfig overwrites it and falls back to this
     * same default when given an empty URL.
     */
    public static String alexaUrl = "https://auth.example/alexa.php";
    /**
     * Client id for the sign-in page. Until setOAuthConfig supplies one, getOAuthUrl emits an
     * empty client_id or ext_app_id.
     */
    public static String oauthClientId = "";
    /**
     * Chooses the signin/oauth2 form in getOAuthUrl; false selects the older signin/oauth form.
     */
    public static boolean useOAuth2 = false;

    /**
     * The lint suppression covers String.format using the default locale; the builders format with
     * Locale.US so %d digits stay ASCII.
     */
    @SuppressLint("DefaultLocale")
    public static String getSimilarArtistsUrl(int limit, int offset, String artistId) {
        // isV14Supported is read on each call, so the same arguments can yield different URLs if
        // support changes. QobuzManager.instance must be non-null before any builder runs.
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "artist/getSimilarArtists?offset=" + offset + "&limit=" + limit
                    + "&artist_id=" + artistId;
        } else {
            // In the legacy form appId and the token go in as %s, and offset and limit as %d. For
            // example, limit 20, offset 40 and artist "7" give
            // ...offset=40&limit=20&artist_id=7...
            return String.format(Locale.US, QobuzApi.apiBase + "artist/getSimilarArtists?app_id=%s&offset=%d&limit=%d&artist_id=%s&user_auth_token=%s",
                    appId, offset, limit, artistId, getUserToken());
        }
    }

    /**
     * The genre filter comes from PlaybackSettingsManager at call time and is joined unencoded, so
     * whatever string getGenreIds returns lands in the query verbatim.
     */
    @SuppressLint("DefaultLocale")
    public static String getMostStreamedAlbumsUrl(int limit, int offset) {
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "album/getFeatured?type=most-streamed&offset=" + offset + "&limit="
                    + limit + "&genre_ids=" + PlaybackSettingsManager.getInstance().getGenreIds();
        } else {
            return String.format(Locale.US, QobuzApi.apiBase + "album/getFeatured?type=most-streamed&app_id=%s&offset=%d&limit=%d&genre_ids=%s&user_auth_token=%s",
                    appId, offset, limit, PlaybackSettingsManager.getInstance().getGenreIds(), getUserToken());
        }
    }

    /**
     * The legacy template has only %s placeholders with String arguments, so formatting without
     * Locale.US leaves the output unchanged; playlistId is inserted raw.
     */
    @SuppressLint("DefaultLocale")
    public static String subscribePlaylistUrl(String playlistId) {
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "playlist/subscribe?playlist_id=" + playlistId;
        } else {
            return String.format(QobuzApi.apiBase + "playlist/subscribe?app_id=%s&playlist_id=%s&user_auth_token=%s",
                    appId, playlistId, getUserToken());
        }
    }

    /**
     * Reads the token fresh from QobuzApi's login info on each legacy build, so a new login shows
     * up in the next URL without any caching here.
     */
    private static String getUserToken() {
        return QobuzApi.getLoginInfo().getToken();
    }

    /**
     * Form-encodes with UTF-8, turning "My Mix" into "My+Mix" and "&" into "%26". If the charset
     * lookup throws, it returns the value unencoded instead of failing.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Mirror of subscribePlaylistUrl on the unsubscribe path; the two branches differ only by the
     * app_id and user_auth_token parameters.
     */
    @SuppressLint("DefaultLocale")
    public static String unsubscribePlaylistUrl(String playlistId) {
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "playlist/unsubscribe?playlist_id=" + playlistId;
        } else {
            return String.format(QobuzApi.apiBase + "playlist/unsubscribe?app_id=%s&playlist_id=%s&user_auth_token=%s",
                    appId, playlistId, getUserToken());
        }
    }

    /**
     * Only name passes through encodeParam; playlistId and the two flags are joined raw. For
     * example, isPublic 1 and isCollaborative 0 give is_public=1&is_collaborative=0.
     */
    @SuppressLint("DefaultLocale")
    public static String updatePlaylistUrl(String playlistId, String name, int isPublic, int isCollaborative) {
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "playlist/update?playlist_id=" + playlistId + "&name=" + encodeParam(name)
                    + "&is_public=" + isPublic + "&is_collaborative=" + isCollaborative;
        } else {
            return String.format(Locale.US, QobuzApi.apiBase + "playlist/update?app_id=%s&playlist_id=%s&name=%s&is_public=%d&is_collaborative=%d&user_auth_token=%s",
                    appId, playlistId, encodeParam(name), isPublic, isCollaborative, getUserToken());
        }
    }

    /**
     * Unlike the search and featured builders, this one takes offset before limit; type is
     * inserted unencoded.
     */
    @SuppressLint("DefaultLocale")
    public static String getUserFavoritesUrl(String type, int offset, int limit) {
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "favorite/getUserFavorites?offset=" + offset + "&limit=" + limit
                    + "&type=" + type;
        } else {
            return String.format(Locale.US, QobuzApi.apiBase + "favorite/getUserFavorites?app_id=%s&offset=%d&limit=%d&type=%s&user_auth_token=%s",
                    appId, offset, limit, type, getUserToken());
        }
    }

    /**
     * Always requests offset 0 and limit 500, so this builder offers no paging beyond that first
     * window.
     */
    @SuppressLint("DefaultLocale")
    public static String getUserPlaylistsUrl() {
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "playlist/getUserPlaylists?offset=0&limit=500";
        } else {
            return String.format(QobuzApi.apiBase + "playlist/getUserPlaylists?app_id=%s&offset=0&limit=500&user_auth_token=%s",
                    appId, getUserToken());
        }
    }

    /**
     * Stores the client id as given, even when it is empty. An empty or null url restores the
     * default redirect, so getOAuthUrl keeps a usable redirect value.
     */
    public static void setOAuthConfig(String clientId, String url) {
        oauthClientId = clientId;
        alexaUrl = TextUtils.isEmpty(url) ? "https://auth.example/alexa.php" : url;
    }

    /**
     * trackIds is one pre-joined string passed through untouched, so the caller decides its list
     * format and any encoding.
     */
    @SuppressLint("DefaultLocale")
    public static String addTracksUrl(String playlistId, String trackIds) {
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "playlist/addTracks?playlist_id=" + playlistId + "&track_ids="
                    + trackIds;
        } else {
            return String.format(QobuzApi.apiBase + "playlist/addTracks?app_id=%s&playlist_id=%s&track_ids=%s&user_auth_token=%s",
                    appId, playlistId, trackIds, getUserToken());
        }
    }

    /**
     * The legacy template puts album_id first, ahead of app_id; parameter order differs between
     * the two forms.
     */
    @SuppressLint("DefaultLocale")
    public static String getAlbumUrl(String albumId) {
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "album/get?album_id=" + albumId;
        } else {
            return String.format(QobuzApi.apiBase + "album/get?album_id=%s&app_id=%s&user_auth_token=%s", albumId, appId, getUserToken());
        }
    }

    /**
     * Takes no arguments; the V14 form is the bare path with no query string at all.
     */
    public static String getGenreListUrl() {
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "genre/list";
        } else {
            return String.format(QobuzApi.apiBase + "genre/list?app_id=%s&user_auth_token=%s", appId, getUserToken());
        }
    }

    /**
     * key becomes the query parameter name itself. Key "album_id" with value "42" produces
     * favorite/create?album_id=42, plus app_id and the token in the legacy form; neither part is
     * encoded.
     */
    @SuppressLint("DefaultLocale")
    public static String createFavoriteUrl(String key, String value) {
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "favorite/create?" + key + "=" + value;
        } else {
            return String.format(QobuzApi.apiBase + "favorite/create?app_id=%s&%s=%s&user_auth_token=%s",
                    appId, key, value, getUserToken());
        }
    }

    /**
     * Name and description are encoded in both forms. The legacy branch calls URLEncoder directly
     * and returns an empty string if encoding throws, where the V14 branch falls back to the raw
     * text.
     */
    @SuppressLint("DefaultLocale")
    public static String createPlaylistWithAlbumUrl(String name, String description, int isPublic, int isCollaborative, String albumId) {
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "playlist/create?name=" + encodeParam(name) + "&description=" + encodeParam(description)
                    + "&is_public=" + isPublic + "&is_collaborative=" + isCollaborative + "&album_id=" + albumId;
        } else {
            try {
                return String.format(Locale.US, QobuzApi.apiBase + "playlist/create?app_id=%s&name=%s&description=%s&is_public=%d&is_collaborative=%d&album_id=%s&user_auth_token=%s",
                        appId, URLEncoder.encode(name, "UTF-8"), URLEncoder.encode(description, "UTF-8"), isPublic, isCollaborative, albumId, getUserToken());
            } catch (UnsupportedEncodingException e) {
                return "";
            }
        }
    }

    /**
     * Same as createPlaylistWithAlbumUrl, except that it attaches a raw track_ids string instead
     * of album_id.
     */
    @SuppressLint("DefaultLocale")
    public static String createPlaylistWithTracksUrl(String name, String description, int isPublic, int isCollaborative, String trackIds) {
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "playlist/create?name=" + encodeParam(name) + "&description=" + encodeParam(description)
                    + "&is_public=" + isPublic + "&is_collaborative=" + isCollaborative + "&track_ids=" + trackIds;
        } else {
            try {
                return String.format(Locale.US, QobuzApi.apiBase + "playlist/create?app_id=%s&name=%s&description=%s&is_public=%d&is_collaborative=%d&&track_ids=%s&user_auth_token=%s",
                        appId, URLEncoder.encode(name, "UTF-8"), URLEncoder.encode(description, "UTF-8"), isPublic, isCollaborative, trackIds, getUserToken());
            } catch (UnsupportedEncodingException e) {
                return "";
            }
        }
    }

    /**
     * Same parameters without any album_id or track_ids; a legacy encoding failure returns an
     * empty string rather than a URL.
     */
    @SuppressLint("DefaultLocale")
    public static String createPlaylistUrl(String name, String description, int isPublic, int isCollaborative) {
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "playlist/create?name=" + encodeParam(name) + "&description=" + encodeParam(description)
                    + "&is_public=" + isPublic + "&is_collaborative=" + isCollaborative;
        } else {
            try {
                return String.format(Locale.US, QobuzApi.apiBase + "playlist/create?app_id=%s&name=%s&description=%s&is_public=%d&is_collaborative=%d&user_auth_token=%s",
                        appId, URLEncoder.encode(name, "UTF-8"), URLEncoder.encode(description, "UTF-8"), isPublic, isCollaborative, getUserToken());
            } catch (UnsupportedEncodingException e) {
                return "";
            }
        }
    }

    /**
     * Counterpart of createFavoriteUrl on the delete path, with the same raw key=value pair.
     */
    @SuppressLint("DefaultLocale")
    public static String deleteFavoriteUrl(String key, String value) {
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "favorite/delete?" + key + "=" + value;
        } else {
            return String.format(QobuzApi.apiBase + "favorite/delete?app_id=%s&%s=%s&user_auth_token=%s",
                    appId, key, value, getUserToken());
        }
    }

    /**
     * Only playlistId varies; the legacy form puts app_id before it and the token last.
     */
    @SuppressLint("DefaultLocale")
    public static String deletePlaylistUrl(String playlistId) {
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "playlist/delete?playlist_id=" + playlistId;
        } else {
            return String.format(QobuzApi.apiBase + "playlist/delete?app_id=%s&playlist_id=%s&user_auth_token=%s",
                    appId, playlistId, getUserToken());
        }
    }

    /**
     * playlist_track_ids is taken verbatim as one string, so the caller formats any list of ids.
     */
    @SuppressLint("DefaultLocale")
    public static String deletePlaylistTracksUrl(String playlistId, String playlistTrackIds) {
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "playlist/deleteTracks?playlist_id=" + playlistId
                    + "&playlist_track_ids=" + playlistTrackIds;
        } else {
            return String.format(QobuzApi.apiBase + "playlist/deleteTracks?app_id=%s&playlist_id=%s&playlist_track_ids=%s&user_auth_token=%s",
                    appId, playlistId, playlistTrackIds, getUserToken());
        }
    }

    /**
     * Identical to the other album/getFeatured builders except for type=best-sellers; genre ids
     * come from playback settings, not from a parameter.
     */
    @SuppressLint("DefaultLocale")
    public static String getBestSellersAlbumsUrl(int limit, int offset) {
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "album/getFeatured?type=best-sellers&offset=" + offset + "&limit="
                    + limit + "&genre_ids=" + PlaybackSettingsManager.getInstance().getGenreIds();
        } else {
            return String.format(Locale.US, QobuzApi.apiBase + "album/getFeatured?type=best-sellers&app_id=%s&offset=%d&limit=%d&genre_ids=%s&user_auth_token=%s",
                    appId, offset, limit, PlaybackSettingsManager.getInstance().getGenreIds(), getUserToken());
        }
    }

    /**
     * The legacy form lists item_id before type, while the V14 form puts type first; both insert
     * the values unencoded.
     */
    @SuppressLint("DefaultLocale")
    public static String getFavoriteStatusUrl(String type, String itemId) {
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "favorite/status?type=" + type + "&item_id=" + itemId;
        } else {
            return String.format(QobuzApi.apiBase + "favorite/status?app_id=%s&item_id=%s&type=%s&user_auth_token=%s",
                    appId, itemId, type, getUserToken());
        }
    }

    /**
     * Builds the browser sign-in URL from useOAuth2, oauthClientId and alexaUrl; it does not
     * depend on isV14Supported or the login token.
     */
    public static String getOAuthUrl() {
        String url;
        StringBuilder sb = new StringBuilder();
        try {
            if (useOAuth2) {
                sb.append("https://www.qobuz.com/");
                sb.append("signin/oauth2?client_id=");
                sb.append(oauthClientId);
                sb.append("&redirect_uri=");
                sb.append(URLDecoder.decode(alexaUrl, "UTF-8"));
                sb.append("&response_type=code");
            } else {
                sb.append("https://www.qobuz.com/");
                sb.append("signin/oauth?ext_app_id=");
                sb.append(oauthClientId);
                sb.append("&redirect_url=");
                // The legacy form names the parameters ext_app_id and redirect_url and adds no
                // response_type.
                sb.append(URLDecoder.decode(alexaUrl, "UTF-8"));
            }
            url = sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // An empty string signals failure; the only checked exception here comes from the
            // UTF-8 lookup in URLDecoder.decode.
            return "";
        }
        return url;
    }

    /**
     * New-releases variant of the featured-album builders; limit comes before offset in the
     * signature but after it in the URL.
     */
    @SuppressLint("DefaultLocale")
    public static String getNewReleasesUrl(int limit, int offset) {
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "album/getFeatured?type=new-releases&offset=" + offset + "&limit="
                    + limit + "&genre_ids=" + PlaybackSettingsManager.getInstance().getGenreIds();
        } else {
            return String.format(Locale.US, QobuzApi.apiBase + "album/getFeatured?type=new-releases&app_id=%s&offset=%d&limit=%d&genre_ids=%s&user_auth_token=%s",
                    appId, offset, limit, PlaybackSettingsManager.getInstance().getGenreIds(), getUserToken());
        }
    }

    /**
     * Takes offset before limit, and extra is passed through raw. A null extra becomes the literal
     * text null in both forms.
     */
    @SuppressLint("DefaultLocale")
    public static String getPlaylistUrl(int offset, int limit, String playlistId, String extra) {
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "playlist/get?playlist_id=" + playlistId + "&extra=" + extra
                    + "&offset=" + offset + "&limit=" + limit;
        } else {
            return String.format(Locale.US, QobuzApi.apiBase + "playlist/get?app_id=%s&playlist_id=%s&extra=%s&offset=%d&limit=%d&user_auth_token=%s",
                    appId, playlistId, extra, offset, limit, getUserToken());
        }
    }

    /**
     * Returns featured playlists rather than albums: the path is playlist/getFeatured, with
     * type=editor-picks and the settings genre ids.
     */
    @SuppressLint("DefaultLocale")
    public static String getEditorPicksPlaylistsUrl(int limit, int offset) {
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "playlist/getFeatured?type=editor-picks&offset=" + offset + "&limit="
                    + limit + "&genre_ids=" + PlaybackSettingsManager.getInstance().getGenreIds();
        } else {
            return String.format(Locale.US, QobuzApi.apiBase + "playlist/getFeatured?type=editor-picks&app_id=%s&offset=%d&limit=%d&genre_ids=%s&user_auth_token=%s",
                    appId, offset, limit, PlaybackSettingsManager.getInstance().getGenreIds(), getUserToken());
        }
    }

    /**
     * Like getUserPlaylistsUrl, fixed to offset 0 and limit 500; the legacy form adds app_id and
     * the token after them.
     */
    @SuppressLint("DefaultLocale")
    public static String getUserPurchasesUrl() {
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "purchase/getUserPurchases?offset=0&limit=500";
        } else {
            return String.format(QobuzApi.apiBase + "purchase/getUserPurchases?offset=0&limit=500&app_id=%s&user_auth_token=%s",
                    appId, getUserToken());
        }
    }

    @SuppressLint("DefaultLocale")
    public static String searchAlbumsUrl(int limit, int offset, String query) {
        // The query is form-encoded before either branch, so "miles davis" becomes "miles+davis".
        // If encoding throws, the stack trace is printed and the raw query is used.
        try {
            query = URLEncoder.encode(query, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "album/search?offset=" + offset + "&limit=" + limit + "&query=" + query;
        } else {
            return String.format(Locale.US, QobuzApi.apiBase + "album/search?app_id=%s&query=%s&limit=%d&offset=%d&user_auth_token=%s",
                    appId, query, limit, offset, getUserToken());
        }
    }

    /**
     * Same encoding step and fallback as searchAlbumsUrl, sent to artist/search.
     */
    @SuppressLint("DefaultLocale")
    public static String searchArtistsUrl(int limit, int offset, String query) {
        try {
            query = URLEncoder.encode(query, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "artist/search?offset=" + offset + "&limit=" + limit + "&query=" + query;
        } else {
            return String.format(Locale.US, QobuzApi.apiBase + "artist/search?app_id=%s&query=%s&limit=%d&offset=%d&user_auth_token=%s",
                    appId, query, limit, offset, getUserToken());
        }
    }

    /**
     * Playlist search goes through catalog/search, restricted by type=playlists, not through a
     * dedicated playlist path.
     */
    @SuppressLint("DefaultLocale")
    public static String searchPlaylistsUrl(int limit, int offset, String query) {
        try {
            query = URLEncoder.encode(query, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "catalog/search?offset=" + offset + "&type=playlists&limit=" + limit
                    + "&query=" + query;
        } else {
            return String.format(Locale.US, QobuzApi.apiBase + "catalog/search?app_id=%s&type=playlists&query=%s&limit=%d&offset=%d&user_auth_token=%s",
                    appId, query, limit, offset, getUserToken());
        }
    }

    /**
     * Track variant of the search builders; the legacy order is query, limit, offset.
     */
    @SuppressLint("DefaultLocale")
    public static String searchTracksUrl(int limit, int offset, String query) {
        try {
            query = URLEncoder.encode(query, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "track/search?offset=" + offset + "&limit=" + limit + "&query=" + query;
        } else {
            return String.format(Locale.US, QobuzApi.apiBase + "track/search?app_id=%s&query=%s&limit=%d&offset=%d&user_auth_token=%s",
                    appId, query, limit, offset, getUserToken());
        }
    }

    /**
     * Same path as searchPlaylistsUrl, but with no type parameter.
     */
    @SuppressLint("DefaultLocale")
    public static String searchCatalogUrl(int limit, int offset, String query) {
        try {
            query = URLEncoder.encode(query, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "catalog/search?offset=" + offset + "&limit=" + limit + "&query=" + query;
        } else {
            // The legacy template puts limit, offset and query before app_id, so the format
            // arguments must follow that order.
            return String.format(Locale.US, QobuzApi.apiBase + "catalog/search?limit=%d&offset=%d&query=%s&app_id=%s&user_auth_token=%s",
                    limit, offset, query, appId, getUserToken());
        }
    }

    /**
     * offset comes before limit here, as in getPlaylistUrl; artistId and extra are inserted raw.
     */
    @SuppressLint("DefaultLocale")
    public static String getArtistUrl(int offset, int limit, String artistId, String extra) {
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "artist/get?artist_id=" + artistId + "&extra=" + extra + "&offset="
                    + offset + "&limit=" + limit;
        } else {
            return String.format(Locale.US, QobuzApi.apiBase + "artist/get?app_id=%s&artist_id=%s&extra=%s&offset=%d&limit=%d&user_auth_token=%s",
                    appId, artistId, extra, offset, limit, getUserToken());
        }
    }

    /**
     * Press-awards variant of the featured-album builders.
     */
    @SuppressLint("DefaultLocale")
    public static String getPressAwardsAlbumsUrl(int limit, int offset) {
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "album/getFeatured?type=press-awards&offset=" + offset + "&limit="
                    + limit + "&genre_ids=" + PlaybackSettingsManager.getInstance().getGenreIds();
        } else {
            return String.format(Locale.US, QobuzApi.apiBase + "album/getFeatured?type=press-awards&app_id=%s&offset=%d&limit=%d&genre_ids=%s&user_auth_token=%s",
                    appId, offset, limit, PlaybackSettingsManager.getInstance().getGenreIds(), getUserToken());
        }
    }

    /**
     * Editor-picks albums; differs from getEditorPicksPlaylistsUrl only by the album/ path prefix.
     */
    @SuppressLint("DefaultLocale")
    public static String getEditorPicksAlbumsUrl(int limit, int offset) {
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "album/getFeatured?type=editor-picks&offset=" + offset + "&limit="
                    + limit + "&genre_ids=" + PlaybackSettingsManager.getInstance().getGenreIds();
        } else {
            return String.format(Locale.US, QobuzApi.apiBase + "album/getFeatured?type=editor-picks&app_id=%s&offset=%d&limit=%d&genre_ids=%s&user_auth_token=%s",
                    appId, offset, limit, PlaybackSettingsManager.getInstance().getGenreIds(), getUserToken());
        }
    }

    /**
     * Takes the genre as an int argument instead of reading playback settings. %d formats it under
     * Locale.US, so genre 64 gives genre_ids=64.
     */
    @SuppressLint("DefaultLocale")
    public static String getBestSellersByGenreUrl(int limit, int offset, int genreId) {
        if (QobuzManager.instance.isV14Supported()) {
            return QobuzApi.apiBase + "album/getFeatured?genre_ids=" + genreId + "&offset=" + offset
                    + "&limit=" + limit + "&type=best-sellers";
        } else {
            return String.format(Locale.US, QobuzApi.apiBase + "album/getFeatured?genre_ids=%d&offset=%d&limit=%d&type=best-sellers&app_id=%s&user_auth_token=%s",
                    genreId, offset, limit, appId, getUserToken());
        }
    }

}
