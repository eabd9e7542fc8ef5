/*
 * Builds api.tidal.com/v1 URLs from a path plus country, session and paging, sends them through
 * DefaultHttpClient with an X-Tidal-SessionId header, and turns the JSON replies into the callers'
 * callbacks. The public methods are mostly same-signature aliases that end in a few paths:
 * catalogue lists, album and playlist tracks, search, favorites and user playlists all reach
 * getPage, which hands the body to deliverPage and parseItem; the page entries go through
 * getEntries; changes reply through forward. Unless a session id is passed in, the session and
 * country are read from TidalUserManager on each call, so the user must be kept there before
 * browsing works as that user.
 */
package com.galsaza.action.tidal;

import android.net.Uri;
import android.text.TextUtils;

import com.galsaza.action.log.AppLogger;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalPlaylistsTracksItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.utils.http.DefaultHttpClient;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Requests to the Tidal catalogue and the signed-in user's collection (api.tidal.com/v1): the
 * featured, genre, mood, rising and discovery lists, artists' albums and top tracks, the tracks of
 * albums and playlists, search, and the user's favorites and playlists. Lists are parsed into
 * TiDalTracksBaseItem (playlists into TiDalPlaylistsTracksItem) and the page entries into
 * TiDalMainBaseItem. Every request carries the session and country of the user kept by
 * TidalUserManager. Callbacks run on the main thread, as HttpClient delivers them.
 */
public class TidalApi {
    /**
     * Log tag for the request lines written by getPage.
     */
    private static final String TAG = "TIDAL";
    /** The catalogue's address; a test points it at a local server. */
    static String BASE_URL = "https://api.tidal.com/v1/";
    /**
     * Base of imageUrl; image ids have their dashes turned into path separators under it.
     */
    private static final String IMAGE_URL = "https://resources.tidal.com/images/";

    /** A page of items: the type asked for, the total the service has, and the page. */
    public interface TidalTracksCallback {
        /**
         * Forwards to onLoaded, so a page may override either name; overriding onSuccess itself
         * means onLoaded is no longer called.
         */
        default void onSuccess(String type, int total, List<TiDalTracksBaseItem> items) {
            onLoaded(type, total, items);
        }

        /** The same page, for the pages that take it under this name. */
        default void onLoaded(String type, int total, List<TiDalTracksBaseItem> items) {
        }

        /**
         * Same forwarding for errors: override onFailure or onError, not both expecting to be
         * called.
         */
        default void onFailure(Throwable error) {
            onError(error);
        }

        /**
         * Empty by default, so a callback that overrides neither error method drops the error.
         */
        default void onError(Throwable error) {
        }
    }

    /** The list callback of the featured and genre pages. */
    public interface TracksCallback extends TidalTracksCallback {
    }

    /** The entries of a page (featured sections, genres, moods). */
    public interface TidalListCallback {
        /**
         * The only abstract method, so this callback can be written as a lambda.
         */
        void onSuccess(List<TiDalMainBaseItem> items);

        default void onFailure(Throwable error) {
            onError(error);
        }

        default void onError(Throwable error) {
        }
    }

    /** The outcome of a change (or of a single value such as an image URL): the reply text. */
    public interface FavoriteCallback {
        /**
         * The text is the reply body, or "" when the client's result is not an HttpResult (see
         * forward).
         */
        void onSuccess(String result);

        default void onFailure(Throwable error) {
            onError(error);
        }

        default void onError(Throwable error) {
        }
    }

    // --- session and URLs ---

    private static TiDalGetUserInfoItem user() {
        // Any exception while reading the kept user becomes null, so callers treat a failing
        // lookup the same as having no user.
        try {
            return TidalUserManager.getInstance().getUserInfo();
        } catch (Exception e) {
            return null;
        }
    }

    private static String countryCode() {
        TiDalGetUserInfoItem user = user();
        // A missing user or an empty countryCode both fall back to "US".
        return user != null && !TextUtils.isEmpty(user.countryCode) ? user.countryCode : "US";
    }

    /** Adds the country, the session (the given one, else the kept user's) and paging. */
    private static String withQuery(String path, String sessionId, int offset, int limit) {
        // A null or "" session means the kept user's session; with no user the URL carries no
        // sessionId at all.
        if (TextUtils.isEmpty(sessionId)) {
            TiDalGetUserInfoItem user = user();
            sessionId = user != null ? user.sessionId : "";
        }
        StringBuilder url = new StringBuilder(BASE_URL).append(path);
        url.append(path.contains("?") ? "&" : "?").append("countryCode=").append(countryCode());
        if (!TextUtils.isEmpty(sessionId)) {
            url.append("&sessionId=").append(sessionId);
        }
        // A limit of 0 or less adds no paging, which is what entries and changes pass; a negative
        // offset is clamped, so offset -5 with limit 20 gives "&offset=0&limit=20".
        if (limit > 0) {
            url.append("&offset=").append(Math.max(offset, 0)).append("&limit=").append(limit);
        }
        return url.toString();
    }

    /**
     * Same session fallback as withQuery; a new list is built on each call, so
     * removeTrackFromPlaylist can add its own header to it.
     */
    private static List<HttpClient.Header> headers(String sessionId) {
        List<HttpClient.Header> headers = new ArrayList<>();
        if (TextUtils.isEmpty(sessionId)) {
            TiDalGetUserInfoItem user = user();
            sessionId = user != null ? user.sessionId : "";
        }
        if (!TextUtils.isEmpty(sessionId)) {
            headers.add(new HttpClient.Header("X-Tidal-SessionId", sessionId));
        }
        return headers;
    }

    /** "https://resources.tidal.com/images/ab/cd/.../320x320.jpg" for an image id. */
    static String imageUrl(String imageId, String size) {
        // An empty id or the text "null" gives "" rather than a URL pointing at no image.
        if (TextUtils.isEmpty(imageId) || "null".equals(imageId)) {
            return "";
        }
        return IMAGE_URL + imageId.replace("-", "/") + "/" + (TextUtils.isEmpty(size) ? "320x320" : size) + ".jpg";
    }

    /** "tracks", "albums", "artists", "playlists" or "videos" for the many spellings callers use. */
    private static String kind(String type) {
        // Matches by substring on the lower-cased type, in this order: "Moods" gives "playlists",
        // "EPSANDSINGLES" gives "albums" through "single", and null, "Tracks" or anything
        // unmatched gives "tracks".
        String t = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (t.contains("playlist") || t.contains("mood")) return "playlists";
        if (t.contains("artist")) return "artists";
        if (t.contains("album") || t.contains("compilation") || t.contains("single")) return "albums";
        if (t.contains("video")) return "videos";
        return "tracks";
    }

    /**
     * The path of a catalogue list: an artist's albums (filter ALBUMS, COMPILATIONS,
     * EPSANDSINGLES) or top tracks, or the {category}/{path}/{type} list of a featured, genre,
     * mood, rising or discovery entry.
     */
    private static String listPath(String category, String path, String type) {
        // For artists the type decides the list: any type that kind maps to "tracks" (including
        // unknown ones) fetches the top tracks, any other becomes the album filter.
        if ("artists".equalsIgnoreCase(category)) {
            if ("tracks".equals(kind(type))) {
                return "artists/" + path + "/toptracks";
            }
            // The type is upper-cased into the filter, so "compilations" with path "123" gives
            // "artists/123/albums?filter=COMPILATIONS".
            String filter = type == null ? "ALBUMS" : type.toUpperCase(Locale.ROOT);
            return "artists/" + path + "/albums?filter=" + filter;
        }
        // A leading slash is dropped so "/rock" and "rock" give the same URL: ("genres", "/rock",
        // "Albums") becomes "genres/rock/albums".
        String p = path == null ? "" : path;
        if (p.startsWith("/")) p = p.substring(1);
        return category + "/" + p + "/" + kind(type);
    }

    // --- parsing ---

    private static String optString(JSONObject o, String key) {
        // Reads a JSON null as "" instead of the text "null" that org.json's optString returns for
        // it, which imageUrl and the item fields rely on.
        if (o == null || o.isNull(key)) return "";
        return o.optString(key, "");
    }

    /** One item of a list; favorites wrap it as {"created":..., "item":{...}}. */
    static TiDalTracksBaseItem parseItem(JSONObject o, String kind, String imageSize) {
        // Favorites replies wrap each entry, so the inner object is parsed in its place; plain
        // list entries have no "item" object and are used as they are.
        if (o.has("item") && o.optJSONObject("item") != null) {
            o = o.optJSONObject("item");
        }
        TiDalTracksBaseItem item;
        // Playlists are keyed by uuid, which also fills id; the title is copied into album so rows
        // that show the album name show the playlist title.
        if ("playlists".equals(kind)) {
            TiDalPlaylistsTracksItem playlist = new TiDalPlaylistsTracksItem();
            playlist.uuid = optString(o, "uuid");
            playlist.id = playlist.uuid;
            playlist.title = optString(o, "title");
            playlist.album = playlist.title;
            JSONObject creator = o.optJSONObject("creator");
            playlist.creator = creator != null ? optString(creator, "name") : "";
            String image = optString(o, "squareImage");
            // The square image is used unless it is missing or the size asked for is one of the
            // wide formats (320x214, 160x107), which take the rectangular "image".
            playlist.albumArtURI = imageUrl(TextUtils.isEmpty(image) || imageSize.startsWith("320x214") || imageSize.startsWith("160x107")
                    ? optString(o, "image") : image, imageSize);
            // The track count is kept twice, as text in track and as a number in songCount; the
            // album branch does the same.
            playlist.track = String.valueOf(o.optInt("numberOfTracks", 0));
            playlist.songCount = o.optInt("numberOfTracks", 0);
            // Duration is scaled by 1000, so a reply value of 215 is stored as 215000; albums and
            // tracks are scaled the same way.
            playlist.duration = o.optLong("duration", 0) * 1000;
            item = playlist;
        } else {
            item = new TiDalTracksBaseItem();
            // The artist comes from an "artist" object, else the first entry of an "artists"
            // array; it is applied below only to albums and tracks.
            JSONObject artist = o.optJSONObject("artist");
            if (artist == null) {
                JSONArray artists = o.optJSONArray("artists");
                artist = artists != null && artists.length() > 0 ? artists.optJSONObject(0) : null;
            }
            // An artist item is its own artist: the id fills Singer_ID and id, and the name fills
            // both title and artist.
            if ("artists".equals(kind)) {
                item.Singer_ID = o.optLong("id");
                item.id = String.valueOf(item.Singer_ID);
                item.title = optString(o, "name");
                item.artist = item.title;
                item.albumArtURI = imageUrl(optString(o, "picture"), imageSize);
            } else if ("albums".equals(kind)) {
                item.album_id = o.optLong("id");
                item.id = String.valueOf(item.album_id);
                item.title = optString(o, "title");
                item.album = item.title;
                item.albumArtURI = imageUrl(optString(o, "cover"), imageSize);
                item.track = String.valueOf(o.optInt("numberOfTracks", 0));
                item.songCount = o.optInt("numberOfTracks", 0);
                item.duration = o.optLong("duration", 0) * 1000;
                item.publish_time = optString(o, "releaseDate");
            } else {
                // Every kind other than playlists, artists and albums is read as a track, with the
                // track number in track and the album id, title and cover taken from the nested
                // album.
                item.song_id = o.optLong("id");
                item.id = String.valueOf(item.song_id);
                item.title = optString(o, "title");
                item.duration = o.optLong("duration", 0) * 1000;
                item.track = String.valueOf(o.optInt("trackNumber", 0));
                JSONObject album = o.optJSONObject("album");
                if (album != null) {
                    item.album_id = album.optLong("id");
                    item.album = optString(album, "title");
                    item.albumArtURI = imageUrl(optString(album, "cover"), imageSize);
                }
            }
            // Skipped for artist items, whose artist fields were already set from the item itself.
            if (artist != null && !"artists".equals(kind)) {
                item.artist = optString(artist, "name");
                item.Singer_ID = artist.optLong("id");
                item.ArtistId = String.valueOf(item.Singer_ID);
            }
        }
        // Each parsed item, playlists included, is tagged with the same source type.
        item.sourceType = TiDalTracksBaseItem.SOURCE;
        return item;
    }

    /** {"totalNumberOfItems":N, "items":[...]} or a plain array. */
    private static void deliverPage(String json, String type, String imageSize, TidalTracksCallback callback) {
        // With no callback the body is not parsed at all.
        if (callback == null) return;
        List<TiDalTracksBaseItem> list = new ArrayList<>();
        int total;
        try {
            JSONArray items;
            // A null body becomes "", which JSONObject rejects, so it reaches onFailure rather
            // than an empty success.
            String trimmed = json == null ? "" : json.trim();
            // A top-level array counts itself; an object gives the service's total, so
            // {"totalNumberOfItems":120,"items":[...20 entries...]} yields total 120 with 20 items
            // and tells the page more remain, and a reply without "items" yields an empty list.
            if (trimmed.startsWith("[")) {
                items = new JSONArray(trimmed);
                total = items.length();
            } else {
                JSONObject root = new JSONObject(trimmed);
                items = root.optJSONArray("items");
                total = root.optInt("totalNumberOfItems", items != null ? items.length() : 0);
            }
            String kind = kind(type);
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject o = items.optJSONObject(i);
                    // Entries that are not JSON objects are skipped without failing the page.
                    if (o != null) {
                        list.add(parseItem(o, kind, imageSize));
                    }
                }
            }
        } catch (Exception e) {
            // Any parse error discards the items read so far and reports only the failure.
            callback.onFailure(e);
            return;
        }
        callback.onSuccess(type, total, list);
    }

    private static void getPage(final String url, final String sessionId, final String type, final String imageSize,
                                final TidalTracksCallback callback) {
        // The session value is masked in the logged URL; the request itself uses the full URL.
        AppLogger.AppLog.i(TAG, "TidalApi get: " + url.replaceAll("sessionId=[^&]*", "sessionId=***"));
        DefaultHttpClient.getInstance().getWithHeaders(headers(sessionId), url, new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                // A result that is not an HttpResult goes through this wrapper's own onError, so
                // it still reaches the caller's onFailure.
                if (!(result instanceof HttpResult)) {
                    onError(new Exception("null result"));
                    return;
                }
                deliverPage(((HttpResult) result).message, type, imageSize, callback);
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) callback.onFailure(e);
            }
        });
    }

    /**
     * Entry lists are fetched without paging and must be a top-level JSON array; their images are
     * always built in the wide 320x214 size.
     */
    private static void getEntries(String path, final TidalListCallback callback) {
        DefaultHttpClient.getInstance().getWithHeaders(headers(null), withQuery(path, null, 0, 0), new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                if (!(result instanceof HttpResult)) {
                    onError(new Exception("null result"));
                    return;
                }
                List<TiDalMainBaseItem> list = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(((HttpResult) result).message);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.optJSONObject(i);
                        if (o == null) continue;
                        TiDalMainBaseItem item = new TiDalMainBaseItem();
                        item.name = optString(o, "name");
                        item.path = optString(o, "path");
                        item.imgUrl = imageUrl(optString(o, "image"), "320x214");
                        item.hasTracks = o.optBoolean("hasTracks");
                        item.hasAlbums = o.optBoolean("hasAlbums");
                        item.hasPlaylists = o.optBoolean("hasPlaylists");
                        item.hasArtists = o.optBoolean("hasArtists");
                        // The id is the entry's position in the reply, not a service id, so it is
                        // only stable for the same reply order.
                        item.id = i;
                        list.add(item);
                    }
                } catch (Exception e) {
                    // A body that is not a JSON array is reported through onError and no partial
                    // list is delivered.
                    onError(e);
                    return;
                }
                if (callback != null) callback.onSuccess(list);
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) callback.onFailure(e);
            }
        });
    }

    /**
     * Adapter for changes and single values: success passes the reply body text, errors pass the
     * client's exception.
     */
    private static NoOpCallback forward(final FavoriteCallback callback) {
        return new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                if (callback != null) callback.onSuccess(result instanceof HttpResult ? ((HttpResult) result).message : "");
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) callback.onFailure(e);
            }
        };
    }

    // --- page entries ---

    /** The sections of the "What's new" page (featured). */
    public static void getWhatsNew(TidalListCallback callback) {
        getEntries("featured", callback);
    }

    public static void getGenres(String imageSize, TidalListCallback callback) {
        getEntries("genres", callback);
    }

    /** The moods, whose lists are playlists. */
    public static void requestPlaylists(String imageSize, TidalListCallback callback) {
        // Mood entries lead to playlist lists, as kind maps "mood" to "playlists".
        getEntries("moods", callback);
    }

    // --- catalogue lists: (category, path, type, image size, offset, limit) ---

    public static void getTracks(String category, String path, String type, String imageSize, int offset, int limit, TidalTracksCallback callback) {
        // For example ("featured", "new", "Albums", "320x320", 0, 20) requests
        // "featured/new/albums?countryCode=..&sessionId=..&offset=0&limit=20" and parses the items
        // as albums.
        getPage(withQuery(listPath(category, path, type), null, offset, limit), null, type, imageSize, callback);
    }

    public static void requestItems(String category, String path, String type, String imageSize, int offset, int limit, TidalTracksCallback callback) {
        // This and the other catalogue-list methods below behave exactly as getTracks with the
        // same arguments.
        getTracks(category, path, type, imageSize, offset, limit, callback);
    }

    public static void requestTracks(String category, String path, String type, String imageSize, int offset, int limit, TidalTracksCallback callback) {
        getTracks(category, path, type, imageSize, offset, limit, callback);
    }

    public static void fetchTracks(String category, String path, String type, String imageSize, int offset, int limit, TidalTracksCallback callback) {
        getTracks(category, path, type, imageSize, offset, limit, callback);
    }

    public static void loadDiscoveryTracks(String category, String path, String type, String imageSize, int offset, int limit, TidalTracksCallback callback) {
        getTracks(category, path, type, imageSize, offset, limit, callback);
    }

    public static void loadFeaturedTracks(String category, String path, String type, String imageSize, int offset, int limit, TidalTracksCallback callback) {
        getTracks(category, path, type, imageSize, offset, limit, callback);
    }

    public static void getGenreItems(String category, String path, String type, String imageSize, int offset, int limit, TidalTracksCallback callback) {
        getTracks(category, path, type, imageSize, offset, limit, callback);
    }

    public static void fetchGenreTracks(String category, String path, String type, String imageSize, int offset, int limit, TidalTracksCallback callback) {
        getTracks(category, path, type, imageSize, offset, limit, callback);
    }

    public static void loadGenreTracks(String category, String path, String type, String imageSize, int offset, int limit, TidalTracksCallback callback) {
        getTracks(category, path, type, imageSize, offset, limit, callback);
    }

    // --- an artist's albums (filter) and top tracks ("Tracks") ---

    public static void getArtistAlbums(String category, String artistId, String imageSize, String filter, int offset, int limit, TidalTracksCallback callback) {
        // The filter is passed as the type, so listPath chooses albums or top tracks from it, not
        // from the method's name: each of these artist methods fetches albums for "ALBUMS" and top
        // tracks for "Tracks".
        getTracks(category, artistId, filter, imageSize, offset, limit, callback);
    }

    public static void getArtistTopTracks(String category, String artistId, String imageSize, String filter, int offset, int limit, TidalTracksCallback callback) {
        getTracks(category, artistId, filter, imageSize, offset, limit, callback);
    }

    public static void fetchArtistAlbums(String category, String artistId, String imageSize, String filter, int offset, int limit, TidalTracksCallback callback) {
        getTracks(category, artistId, filter, imageSize, offset, limit, callback);
    }

    public static void fetchArtistGroup(String category, String artistId, String imageSize, String filter, int offset, int limit, TidalTracksCallback callback) {
        getTracks(category, artistId, filter, imageSize, offset, limit, callback);
    }

    public static void fetchArtistTracks(String category, String artistId, String imageSize, String filter, int offset, int limit, TidalTracksCallback callback) {
        getTracks(category, artistId, filter, imageSize, offset, limit, callback);
    }

    public static void loadArtistContent(String category, String artistId, String imageSize, String filter, int offset, int limit, TidalTracksCallback callback) {
        getTracks(category, artistId, filter, imageSize, offset, limit, callback);
    }

    public static void loadArtistAlbums(String category, String artistId, String imageSize, String filter, int offset, int limit, TidalTracksCallback callback) {
        getTracks(category, artistId, filter, imageSize, offset, limit, callback);
    }

    public static void loadArtistTracks(String category, String artistId, String imageSize, String filter, int offset, int limit, TidalTracksCallback callback) {
        getTracks(category, artistId, filter, imageSize, offset, limit, callback);
    }

    public static void getRelatedItems(String category, String artistId, String imageSize, String filter, int offset, int limit, TidalTracksCallback callback) {
        getTracks(category, artistId, filter, imageSize, offset, limit, callback);
    }

    /** The picture of an artist, as an image URL (320x320). */
    public static void fetchArtistImage(String artistId, final FavoriteCallback callback) {
        // Fetched without paging; a result that is not an HttpResult or a body that is not JSON
        // throws inside the try and is reported through onError.
        DefaultHttpClient.getInstance().getWithHeaders(headers(null), withQuery("artists/" + artistId, null, 0, 0), new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject artist = new JSONObject(((HttpResult) result).message);
                    if (callback != null) callback.onSuccess(imageUrl(optString(artist, "picture"), "320x320"));
                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) callback.onFailure(e);
            }
        });
    }

    public static void getArtistPicture(String artistId, FavoriteCallback callback) {
        fetchArtistImage(artistId, callback);
    }

    // --- the tracks of an album or playlist: (type, image size, id, offset, limit) ---

    private static int toLimit(String limit) {
        // Parses the text limit; null, non-numbers, zero and negatives give 50, and large values
        // are capped, so "abc" gives 50 and "20000" gives 9999.
        try {
            int n = Integer.parseInt(limit == null ? "" : limit.trim());
            return n > 0 ? Math.min(n, 9999) : 50;
        } catch (NumberFormatException e) {
            return 50;
        }
    }

    /** The tracks of the album ("albums") or playlist ("playlists") with this id. */
    public static void getTracks(String itemType, String imageSize, String id, int offset, String limit, TidalTracksCallback callback) {
        // Only playlist and mood types read from playlists; every other type, including null,
        // reads album tracks.
        String container = "playlists".equals(kind(itemType)) ? "playlists" : "albums";
        // The parse type is forced to "tracks", since both containers list tracks whatever
        // itemType was.
        getPage(withQuery(container + "/" + id + "/tracks", null, offset, toLimit(limit)), null, "tracks", imageSize, callback);
    }

    public static void loadTracks(String itemType, String imageSize, String id, int offset, String limit, TidalTracksCallback callback) {
        getTracks(itemType, imageSize, id, offset, limit, callback);
    }

    public static void fetchTrackList(String itemType, String imageSize, String id, int offset, String limit, TidalTracksCallback callback) {
        getTracks(itemType, imageSize, id, offset, limit, callback);
    }

    /** The tracks of an album; the empty third value keeps the playlist form's place. */
    public static void loadTrackDetail(String albumId, String imageSize, String unused, int offset, String limit, TidalTracksCallback callback) {
        // Always the album form; the third value is never read.
        getTracks("albums", imageSize, albumId, offset, limit, callback);
    }

    /**
     * The itemType picks the container, so this serves albums as well as playlists.
     */
    public static void loadPlaylistTrackDetail(String itemType, String id, String imageSize, String unused, int offset, String limit, TidalTracksCallback callback) {
        getTracks(itemType, imageSize, id, offset, limit, callback);
    }

    // --- search ---

    private static void search(String keyword, String type, String imageSize, int offset, int limit, TidalTracksCallback callback) {
        // The keyword is URL-encoded and kind picks the search list, so "hey jude" with type
        // "Tracks" asks "search/tracks?query=hey%20jude&countryCode=...".
        String path = "search/" + kind(type) + "?query=" + Uri.encode(keyword == null ? "" : keyword);
        getPage(withQuery(path, null, offset, limit), null, type, imageSize, callback);
    }

    public static void searchTracks(String keyword, String type, String imageSize, int offset, int limit, TidalTracksCallback callback) {
        // These four search methods differ only in name; the type argument alone decides what is
        // searched.
        search(keyword, type, imageSize, offset, limit, callback);
    }

    public static void searchAlbums(String keyword, String type, String imageSize, int offset, int limit, TidalTracksCallback callback) {
        search(keyword, type, imageSize, offset, limit, callback);
    }

    public static void searchArtists(String keyword, String type, String imageSize, int offset, int limit, TidalTracksCallback callback) {
        search(keyword, type, imageSize, offset, limit, callback);
    }

    public static void searchPlaylists(String keyword, String type, String imageSize, int offset, int limit, TidalTracksCallback callback) {
        search(keyword, type, imageSize, offset, limit, callback);
    }

    // --- the user's collection: (user id, type, session, image size, offset, limit) ---

    /** The user's favorite tracks, albums, artists or playlists. */
    public static void getFavorites(String userId, String type, String sessionId, String imageSize, int offset, int limit, TidalTracksCallback callback) {
        // The given session is used for both the URL and the header; a null one falls back to the
        // kept user's.
        String path = "users/" + userId + "/favorites/" + kind(type);
        getPage(withQuery(path, sessionId, offset, limit), sessionId, type, imageSize, callback);
    }

    public static void getUserFavorites(String userId, String type, String sessionId, String imageSize, int offset, int limit, TidalTracksCallback callback) {
        getFavorites(userId, type, sessionId, imageSize, offset, limit, callback);
    }

    public static void fetchFavorites(String userId, String type, String sessionId, String imageSize, int offset, int limit, TidalTracksCallback callback) {
        getFavorites(userId, type, sessionId, imageSize, offset, limit, callback);
    }

    public static void loadUserTracks(String userId, String type, String sessionId, String imageSize, int offset, int limit, TidalTracksCallback callback) {
        getFavorites(userId, type, sessionId, imageSize, offset, limit, callback);
    }

    public static void getFavoritePlaylists(String userId, String sessionId, String type, String imageSize, TidalTracksCallback callback) {
        // Asks for all favorite playlists in one page of up to 9999 entries; the type argument is
        // not used.
        getFavorites(userId, "playlists", sessionId, imageSize, 0, 9999, callback);
    }

    /** The playlists the user made. */
    public static void getUserPlaylists(String userId, String type, String sessionId, String imageSize, int offset, int limit, TidalTracksCallback callback) {
        String path = "users/" + userId + "/playlists";
        // The reply is always parsed as playlists, whatever type the caller passed.
        getPage(withQuery(path, sessionId, offset, limit), sessionId, "playlists", imageSize, callback);
    }

    public static void loadPlaylistTracks(String userId, String type, String sessionId, String imageSize, int offset, int limit, TidalTracksCallback callback) {
        getUserPlaylists(userId, type, sessionId, imageSize, offset, limit, callback);
    }

    /** Adds a favorite: POST users/{id}/favorites/{type} with {paramName}={id}. */
    public static void addFavorite(String userId, String type, String paramName, String itemId, String sessionId, FavoriteCallback callback) {
        // The form field is carried in a Header as a name/value pair, such as a paramName of
        // "trackIds" with the track's id.
        List<HttpClient.Header> fields = new ArrayList<>();
        fields.add(new HttpClient.Header(paramName, itemId));
        String url = withQuery("users/" + userId + "/favorites/" + kind(type), sessionId, 0, 0);
        // Unlike the GET calls, the argument order here is URL, callback, headers, then form
        // fields.
        DefaultHttpClient.getInstance().postFormWithHeaders(url, forward(callback), headers(sessionId), fields);
    }

    public static void addFavoriteItem(String userId, String type, String paramName, String itemId, String sessionId, FavoriteCallback callback) {
        addFavorite(userId, type, paramName, itemId, sessionId, callback);
    }

    public static void addToFavorites(String userId, String type, String paramName, String itemId, String sessionId, FavoriteCallback callback) {
        addFavorite(userId, type, paramName, itemId, sessionId, callback);
    }

    /** Removes a favorite: DELETE users/{id}/favorites/{type}/{item id}. */
    public static void removeFavorite(String userId, String type, String itemId, String sessionId, FavoriteCallback callback) {
        // For example ("9", "Albums", "123", ...) deletes "users/9/favorites/albums/123" with the
        // country and session appended.
        String url = withQuery("users/" + userId + "/favorites/" + kind(type) + "/" + itemId, sessionId, 0, 0);
        DefaultHttpClient.getInstance().deleteWithHeaders(headers(sessionId), url, forward(callback));
    }

    public static void removeFavoriteItem(String userId, String type, String itemId, String sessionId, FavoriteCallback callback) {
        removeFavorite(userId, type, itemId, sessionId, callback);
    }

    public static void deleteFavorite(String userId, String type, String itemId, String sessionId, FavoriteCallback callback) {
        removeFavorite(userId, type, itemId, sessionId, callback);
    }

    /** Makes a new, empty playlist of the user; the reply is the new playlist's JSON. */
    public static void createPlaylist(String userId, String title, String sessionId, FavoriteCallback callback) {
        List<HttpClient.Header> fields = new ArrayList<>();
        fields.add(new HttpClient.Header("title", title));
        // The form sends an empty description along with the title.
        fields.add(new HttpClient.Header("description", ""));
        String url = withQuery("users/" + userId + "/playlists", sessionId, 0, 0);
        DefaultHttpClient.getInstance().postFormWithHeaders(url, forward(callback), headers(sessionId), fields);
    }

    /**
     * Removes the track at index from a playlist. The service wants the playlist's current ETag,
     * which the caller read with the playlist.
     */
    public static void removeTrackFromPlaylist(String playlistId, int index, String sessionId, String etag, FavoriteCallback callback) {
        List<HttpClient.Header> headers = headers(sessionId);
        if (!TextUtils.isEmpty(etag)) {
            // The ETag header is sent only when the caller has one; with "" the request goes out
            // without it.
            headers.add(new HttpClient.Header("If-None-Match", etag));
        }
        // The index is the track's position in the playlist, not the track id.
        String url = withQuery("playlists/" + playlistId + "/items/" + index, sessionId, 0, 0);
        DefaultHttpClient.getInstance().deleteWithHeaders(headers, url, forward(callback));
    }

    /**
     * Removes the track at index from a playlist, reading the playlist's ETag first.
     */
    public static void deletePlaylistItem(String itemType, final String playlistId, final int index, String unused, final FavoriteCallback callback) {
        // Reads the playlist first only for its ETag, then issues the delete; both requests pass
        // no session, so both use the kept user's session.
        DefaultHttpClient.getInstance().getWithHeaders(headers(null), withQuery("playlists/" + playlistId, null, 0, 0), new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                String etag = "";
                // A missing header map or ETag gives "", and the delete still goes out, without
                // that header.
                if (result instanceof HttpResult && ((HttpResult) result).headers != null) {
                    String value = ((HttpResult) result).headers.get("ETag");
                    etag = value == null ? "" : value;
                }
                removeTrackFromPlaylist(playlistId, index, null, etag, callback);
            }

            @Override
            public void onError(Exception e) {
                // When the read fails the failure is reported and no delete is sent.
                if (callback != null) callback.onFailure(e);
            }
        });
    }
}
