/*
 * Builds Qobuz API URLs through QobuzUrls, sends each as a GET with app-id and user-token headers,
 * and turns the JSON replies into model items. Most calls go through the private request helper.
 * It reports transport errors and API error objects through the callback's onFailure, and hands
 * the parsed root to a per-call JsonHandler that shapes the delivered list, often a single wrapper
 * item. Favorites and the user's playlists are also kept in static caches. Sign-in and sign-out go
 * to the speaker through DlnaServiceProvider, and the reported user is recorded in
 * PlaybackSettingsManager.
 */
package com.galsaza.action.qobuz;

import android.text.TextUtils;

import com.galsaza.action.log.AppLogger;
import com.galsaza.action.request.ModelJson;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzDownloadChartsItem;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.galsaza.model.qobuz.QobuzSelectedByQobuzItem;
import com.galsaza.model.qobuz.QobuzSelectedByTheMediaItem;
import com.galsaza.model.qobuz.artist.ArtistAlbumItem;
import com.galsaza.model.qobuz.artist.ArtistAlbumTracks;
import com.galsaza.model.qobuz.artist.SimilarArtistItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailAlbumInfoItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.model.qobuz.playlist.PlaylistDetailItem;
import com.galsaza.model.qobuz.purchases.QobuzPurchasesAlbumItem;
import com.galsaza.model.qobuz.purchases.QobuzPurchasesItem;
import com.galsaza.model.qobuz.purchases.QobuzPurchasesTrackItem;
import com.galsaza.model.qobuz.search.SearchAlbumsData;
import com.galsaza.model.qobuz.search.SearchAlbumsItem;
import com.galsaza.model.qobuz.search.SearchArtistsData;
import com.galsaza.model.qobuz.search.SearchArtistsItem;
import com.galsaza.model.qobuz.search.SearchMainItem;
import com.galsaza.model.qobuz.search.SearchPlaylistsData;
import com.galsaza.model.qobuz.search.SearchPlaylistsItem;
import com.galsaza.model.qobuz.search.SearchTracksData;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.ServiceCallback;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.DefaultHttpClient;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.zentalia.lpmdpkit.bean.LPAccount;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Requests to the Qobuz web API (www.qobuz.com/api.json/0.2, URLs from QobuzUrls) and the
 * parsing of its answers into the Qobuz model items: catalogue lists, search, albums, artists,
 * genres, the user's favorites, playlists and purchases, and the sign-in on the speaker. Callbacks
 * run on the main thread, as HttpClient delivers them.
 */
public class QobuzApi {
    private static final String TAG = "QOBUZ";
    /**
     * The source set on every LPAccount that buildAccount returns.
     */
    static final String SOURCE_NAME = "Qobuz";
    /**
     * request swaps this exact text for apiBase in each URL, so a URL that does not contain it
     * goes out unchanged.
     */
    private static final String API_BASE = "https://www.qobuz.com/api.json/0.2/";
    /** Where the requests to API_BASE go; a test points it at a local server. */
    static String apiBase = API_BASE;

    /** The favorites last loaded, by type ("tracks", "albums", "artists"). */
    private static final Map<String, List<QobuzBaseItem>> favoritesCache = new HashMap<>();
    /**
     * The last fresh list of the user's playlists. It stays null until a getUserPlaylists reply
     * has been parsed; replays from it hand out copies.
     */
    private static List<QobuzBaseItem> userPlaylistsCache;

    /**
     * A list of items (empty for a change that answers nothing). A failure carries the HTTP
     * status, or -1, through onFailure, which hands on to onError unless overridden.
     */
    public interface QobuzListCallback {
        void onSuccess(List<QobuzBaseItem> list);

        /**
         * The API error code or HTTP status lands here. By default it is passed on unchanged to
         * onError, so a callback may override either method.
         */
        default void onFailure(Throwable error, int code) {
            onError(error, code);
        }

        /**
         * The default ignores the error, so a callback that implements only onSuccess hears
         * nothing of a failure.
         */
        default void onError(Throwable error, int code) {
        }
    }

    /** A list of the detail page's parts, once all of them have arrived. */
    public interface QobuzListCallback2<T> {
        void onSuccess(List<T> list);
    }

    /** A yes/no answer, such as whether an item is a favorite. */
    public interface BooleanCallback {
        void onResult(boolean result);

        default void onFailure(Exception error) {
            onError(error);
        }

        default void onError(Exception error) {
        }
    }

    /** The Qobuz user the speaker is signed in with. */
    public interface UserInfoCallback {
        void onSuccess(QobuzGetUserInfoItem item);

        void onFailure(Throwable error);
    }

    /** The sign-in callback of the login page; the user arrives through onUserInfo. */
    public interface UserInfoListener extends UserInfoCallback {
        void onUserInfo(QobuzGetUserInfoItem item);

        /**
         * Routes the generic success into onUserInfo, so the login page implements only onUserInfo
         * and onFailure.
         */
        @Override
        default void onSuccess(QobuzGetUserInfoItem item) {
            onUserInfo(item);
        }
    }

    // --- requests ---

    private static int statusOf(Throwable e) {
        // Reads a status only from a message that starts with three digits: "404 Not Found" gives
        // 404, while "timeout", "null result" or a null error gives -1.
        if (e == null || e.getMessage() == null) return -1;
        Matcher m = Pattern.compile("^(\\d{3})").matcher(e.getMessage());
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    /** The user's token and the app id as headers, for the URLs that do not carry them. */
    private static List<HttpClient.Header> headers() {
        List<HttpClient.Header> headers = new ArrayList<>();
        // The app id always goes out. The token header is added only when the account built by
        // getLoginInfo has a non-empty token, so requests made while signed out carry just
        // X-App-Id.
        headers.add(new HttpClient.Header("X-App-Id", QobuzUrls.appId));
        String token = getLoginInfo().getToken();
        if (!TextUtils.isEmpty(token)) {
            headers.add(new HttpClient.Header("X-User-Auth-Token", token));
        }
        return headers;
    }

    /**
     * Turns the root object of one reply into the list the callback receives. Anything it throws
     * is reported by request as a failure with code -1.
     */
    private interface JsonHandler {
        List<QobuzBaseItem> parse(JSONObject root) throws Exception;
    }

    /**
     * The common path of most calls: log, GET with headers(), then exactly one of onSuccess or
     * onFailure. A null callback is allowed, and each delivery then simply skips it.
     */
    private static void request(final String url, final QobuzListCallback callback, final JsonHandler handler) {
        AppLogger.AppLog.i(TAG, "QobuzApi request: " + url);
        // The apiBase swap happens here, after logging, so the log shows the URL as it was built.
        DefaultHttpClient.getInstance().getWithHeaders(headers(), url.replace(API_BASE, apiBase), new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                // A reply that is not an HttpResult goes to this anonymous callback's own onError.
                // It therefore ends as onFailure with code -1, since "null result" has no leading
                // digits.
                if (!(result instanceof HttpResult)) {
                    onError(new Exception("null result"));
                    return;
                }
                List<QobuzBaseItem> list;
                try {
                    String body = ((HttpResult) result).message;
                    // An empty body parses as an empty object, which the handlers read as no items
                    // rather than as an error.
                    JSONObject root = TextUtils.isEmpty(body) ? new JSONObject() : new JSONObject(body);
                    // A body whose status is "error" and that carries a code counts as a failure.
                    // That code (e.g. 401) is passed on in place of -1, and the handler is never
                    // run.
                    if ("error".equals(root.optString("status")) && root.has("code")) {
                        if (callback != null) callback.onFailure(new Exception(root.optString("message")), root.optInt("code"));
                        return;
                    }
                    // No handler means a change call whose reply body is ignored; its success is
                    // then an empty list.
                    list = handler == null ? new ArrayList<QobuzBaseItem>() : handler.parse(root);
                } catch (Exception e) {
                    if (callback != null) callback.onFailure(e, -1);
                    return;
                }
                // Called outside the try, so an exception thrown by the callback's own onSuccess
                // is not mistaken for a parse failure and reported a second time.
                if (callback != null) callback.onSuccess(list);
            }

            @Override
            public void onError(Exception e) {
                AppLogger.AppLog.e(TAG, "QobuzApi request failed: " + (e == null ? "" : e.getMessage()));
                // Transport errors get their status from the message text via statusOf.
                if (callback != null) callback.onFailure(e, statusOf(e));
            }
        });
    }

    private static <T extends QobuzBaseItem> JsonHandler itemsOf(final String container, final Class<T> type) {
        // Copies the typed list into a new List<QobuzBaseItem>, because a List<T> cannot be passed
        // where the callback expects the base type.
        return root -> new ArrayList<QobuzBaseItem>(ModelJson.items(root, container, type));
    }

    /**
     * Wraps one result, as the detail, search and create calls deliver a single container item.
     */
    private static List<QobuzBaseItem> one(QobuzBaseItem item) {
        List<QobuzBaseItem> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    private static List<QobuzBaseItem> page(List<QobuzBaseItem> list, int offset, int limit) {
        // Slices a loaded list locally: offset is clamped to 0..size, and a limit of 0 or less
        // means "to the end". For example, 25 items with offset 20 and limit 10 give from 20 to
        // 25, so five items. The result is a new list, not a view of the source.
        int from = Math.max(0, Math.min(offset, list.size()));
        int to = limit > 0 ? Math.min(list.size(), from + limit) : list.size();
        return new ArrayList<>(list.subList(from, to));
    }

    // --- catalogue ---

    public static void getNewReleases(int limit, int offset, QobuzListCallback callback) {
        request(QobuzUrls.getNewReleasesUrl(limit, offset), callback, itemsOf("albums", QobuzNewReleasesItem.class));
    }

    /** Albums the press picked (awards). */
    public static void getSelectedByTheMediaList(int offset, int limit, QobuzListCallback callback) {
        // The URL builders take limit before offset, so the arguments are swapped from this
        // method's (offset, limit) order; the other list calls below do the same.
        request(QobuzUrls.getPressAwardsAlbumsUrl(limit, offset), callback, itemsOf("albums", QobuzSelectedByTheMediaItem.class));
    }

    /** Albums Qobuz's editors picked. */
    public static void getSelectedByQobuzList(int offset, int limit, QobuzListCallback callback) {
        request(QobuzUrls.getEditorPicksAlbumsUrl(limit, offset), callback, itemsOf("albums", QobuzSelectedByQobuzItem.class));
    }

    /** The best-selling albums. */
    public static void getDownloadCharts(int offset, int limit, QobuzListCallback callback) {
        request(QobuzUrls.getBestSellersAlbumsUrl(limit, offset), callback, itemsOf("albums", QobuzDownloadChartsItem.class));
    }

    /** The most streamed albums (the streaming charts tab), shown as the best sellers are. */
    public static void getStreamingCharts(int offset, int limit, QobuzListCallback callback) {
        request(QobuzUrls.getMostStreamedAlbumsUrl(limit, offset), callback, itemsOf("albums", QobuzDownloadChartsItem.class));
    }

    /** Playlists Qobuz's editors picked. */
    public static void getPlaylists(int offset, int limit, QobuzListCallback callback) {
        request(QobuzUrls.getEditorPicksPlaylistsUrl(limit, offset), callback, itemsOf("playlists", QobuzPlaylistItem.class));
    }

    public static void fetchGenres(QobuzListCallback callback) {
        // Only GenresItem entries come back, and those are the entries
        // PlaybackSettingsManager.checkedIds counts when it builds the genre filter.
        request(QobuzUrls.getGenreListUrl(), callback, itemsOf("genres", GenresItem.class));
    }

    /**
     * One album: a NewReleaseDetailItem holding the album's details (mAlbumInfoItem) and its
     * tracks (mTracksList).
     */
    public static void getAlbumInfo(String albumId, QobuzListCallback callback) {
        request(QobuzUrls.getAlbumUrl(albumId), callback, root -> {
            NewReleaseDetailItem item = new NewReleaseDetailItem();
            // The whole root fills the outer item and is read a second time as the album-info
            // item; the tracks come from the "tracks" container. Fields are set by name, so these
            // strings must match the model's field names.
            ModelJson.fill(item, root);
            ModelJson.set(item, "mAlbumInfoItem", ModelJson.create(NewReleaseDetailAlbumInfoItem.class, root));
            ModelJson.set(item, "mTracksList", ModelJson.items(root, "tracks", NewReleaseDetailTracks.class));
            List<QobuzBaseItem> list = new ArrayList<>();
            list.add(item);
            return list;
        });
    }

    /** A page of the tracks of the album (an album item, or its id). */
    public static void getAlbumTracks(Object album, final int offset, final int limit, QobuzListCallback callback) {
        // The whole album is fetched and its tracks are paged here with page(), so each page costs
        // one full album request. For example, offset 20 and limit 10 on a 25-track album deliver
        // tracks 21 to 25.
        String albumId = ModelJson.get(album, "id");
        request(QobuzUrls.getAlbumUrl(albumId), callback,
                root -> page(new ArrayList<QobuzBaseItem>(ModelJson.items(root, "tracks", NewReleaseDetailTracks.class)), offset, limit));
    }

    /** Albums like the given one (an album item, or its id). */
    public static void requestSimilarAlbums(Object album, int offset, int limit, QobuzListCallback callback) {
        String albumId = ModelJson.get(album, "id");
        // Built directly on the literal base instead of through QobuzUrls. Because it starts with
        // API_BASE, request still redirects it to apiBase. The app id travels in the query string
        // here.
        String url = "https://www.qobuz.com/api.json/0.2/album/getSuggestions?app_id=" + QobuzUrls.appId
                + "&album_id=" + albumId + "&offset=" + offset + "&limit=" + limit;
        request(url, callback, itemsOf("albums", QobuzNewReleasesItem.class));
    }

    /**
     * An artist with a page of their releases: an ArtistAlbumItem whose mArtistAlbumTrackses
     * holds the albums.
     */
    public static void getArtistAlbums(String artistId, String extra, int offset, int limit, QobuzListCallback callback) {
        request(QobuzUrls.getArtistUrl(offset, limit, artistId, extra), callback, root -> {
            // Same pattern as getAlbumInfo: the root fills the artist, its "albums" container
            // becomes the release list, and the callback gets a one-item list.
            ArtistAlbumItem artist = new ArtistAlbumItem();
            ModelJson.fill(artist, root);
            ModelJson.set(artist, "mArtistAlbumTrackses", ModelJson.items(root, "albums", ArtistAlbumTracks.class));
            List<QobuzBaseItem> list = new ArrayList<>();
            list.add(artist);
            return list;
        });
    }

    public static void getArtistReleases(String artistId, String extra, int offset, int limit, QobuzListCallback callback) {
        getArtistAlbums(artistId, extra, offset, limit, callback);
    }

    /** Artists like the given one (an artist item, or its id). */
    public static void getSimilarArtists(Object artist, int offset, int limit, QobuzListCallback callback) {
        String artistId = ModelJson.get(artist, "artist_id");
        // Tries the artist_id field first and falls back to id when that gives an empty value, so
        // items of either shape work.
        if (TextUtils.isEmpty(artistId)) artistId = ModelJson.get(artist, "id");
        request(QobuzUrls.getSimilarArtistsUrl(limit, offset, artistId), callback, itemsOf("artists", SimilarArtistItem.class));
    }

    // --- search ---

    /** One page of tracks found: a SearchTracksData holding the tracks and the total. */
    public static void searchTracks(String query, int offset, int limit, QobuzListCallback callback) {
        request(QobuzUrls.searchTracksUrl(limit, offset, query), callback, root -> {
            // Delivers one SearchTracksData rather than the tracks themselves. The three typed
            // searches below follow the same shape, each with its own container name and list
            // field.
            SearchTracksData data = new SearchTracksData();
            List<SearchTracksItem> items = ModelJson.items(root, "tracks", SearchTracksItem.class);
            ModelJson.set(data, "mTracksItemList", items);
            ModelJson.set(data, "total", ModelJson.total(root, "tracks", items.size()));
            return one(data);
        });
    }

    /**
     * The same search with the query last, matching the parameter order of search().
     */
    public static void searchTracks(int offset, int limit, String query, QobuzListCallback callback) {
        searchTracks(query, offset, limit, callback);
    }

    public static void searchAlbums(String query, int offset, int limit, QobuzListCallback callback) {
        request(QobuzUrls.searchAlbumsUrl(limit, offset, query), callback, root -> {
            SearchAlbumsData data = new SearchAlbumsData();
            List<SearchAlbumsItem> items = ModelJson.items(root, "albums", SearchAlbumsItem.class);
            ModelJson.set(data, "mAlbumItemsList", items);
            ModelJson.set(data, "total", ModelJson.total(root, "albums", items.size()));
            return one(data);
        });
    }

    public static void searchArtists(String query, int offset, int limit, QobuzListCallback callback) {
        request(QobuzUrls.searchArtistsUrl(limit, offset, query), callback, root -> {
            SearchArtistsData data = new SearchArtistsData();
            List<SearchArtistsItem> items = ModelJson.items(root, "artists", SearchArtistsItem.class);
            ModelJson.set(data, "mArtistsItemList", items);
            ModelJson.set(data, "total", ModelJson.total(root, "artists", items.size()));
            return one(data);
        });
    }

    public static void searchPlaylists(String query, int offset, int limit, QobuzListCallback callback) {
        request(QobuzUrls.searchPlaylistsUrl(limit, offset, query), callback, root -> {
            SearchPlaylistsData data = new SearchPlaylistsData();
            List<SearchPlaylistsItem> items = ModelJson.items(root, "playlists", SearchPlaylistsItem.class);
            ModelJson.set(data, "mPlaylistsItemsList", items);
            ModelJson.set(data, "total", ModelJson.total(root, "playlists", items.size()));
            return one(data);
        });
    }

    /**
     * The whole catalogue search: one SearchMainItem with the albums, tracks, artists and
     * playlists found, and flags for which of them there are.
     */
    public static void search(int offset, int limit, String query, QobuzListCallback callback) {
        request(QobuzUrls.searchCatalogUrl(limit, offset, query), callback, root -> {
            // One request returns all four containers. Each is wrapped in its typed data object
            // with its own total, and each bExist flag is just whether that list is non-empty.
            SearchMainItem main = new SearchMainItem();
            List<SearchAlbumsItem> albums = ModelJson.items(root, "albums", SearchAlbumsItem.class);
            List<SearchTracksItem> tracks = ModelJson.items(root, "tracks", SearchTracksItem.class);
            // a found track plays from the search's track list (its address), at its place in it
            for (int i = 0; i < tracks.size(); i++) {
                // Every track gets the same address, the catalogue search for this query limited
                // to 100 tracks from 0. Its realPosition, however, counts from this page's offset:
                // offset 20 gives the third track position 22.
                tracks.get(i).searchUrl = QobuzUrls.searchCatalogUrl(100, 0, query) + "&type=tracks";
                tracks.get(i).realPosition = offset + i;
            }
            List<SearchArtistsItem> artists = ModelJson.items(root, "artists", SearchArtistsItem.class);
            List<SearchPlaylistsItem> playlists = ModelJson.items(root, "playlists", SearchPlaylistsItem.class);

            SearchAlbumsData albumsData = new SearchAlbumsData();
            ModelJson.set(albumsData, "mAlbumItemsList", albums);
            ModelJson.set(albumsData, "total", ModelJson.total(root, "albums", albums.size()));
            SearchTracksData tracksData = new SearchTracksData();
            ModelJson.set(tracksData, "mTracksItemList", tracks);
            ModelJson.set(tracksData, "total", ModelJson.total(root, "tracks", tracks.size()));
            SearchArtistsData artistsData = new SearchArtistsData();
            ModelJson.set(artistsData, "mArtistsItemList", artists);
            ModelJson.set(artistsData, "total", ModelJson.total(root, "artists", artists.size()));
            SearchPlaylistsData playlistsData = new SearchPlaylistsData();
            ModelJson.set(playlistsData, "mPlaylistsItemsList", playlists);
            ModelJson.set(playlistsData, "total", ModelJson.total(root, "playlists", playlists.size()));

            ModelJson.set(main, "albumsData", albumsData);
            ModelJson.set(main, "tracksData", tracksData);
            ModelJson.set(main, "artistsData", artistsData);
            ModelJson.set(main, "playlistsData", playlistsData);
            ModelJson.set(main, "bExistAlbums", !albums.isEmpty());
            ModelJson.set(main, "bExistTracks", !tracks.isEmpty());
            ModelJson.set(main, "bExistArtists", !artists.isEmpty());
            ModelJson.set(main, "bExistPlaylists", !playlists.isEmpty());
            // bExistData is false only when all four lists came back empty.
            ModelJson.set(main, "bExistData", !(albums.isEmpty() && tracks.isEmpty() && artists.isEmpty() && playlists.isEmpty()));
            return one(main);
        });
    }

    // --- favorites ---

    private static Class<? extends QobuzBaseItem> favoriteType(String type) {
        // Anything other than "albums" or "artists", "tracks" included, is parsed as track items.
        if ("albums".equals(type)) return SearchAlbumsItem.class;
        if ("artists".equals(type)) return SearchArtistsItem.class;
        return SearchTracksItem.class;
    }

    /** The user's favorite "tracks", "albums" or "artists", kept for getCachedFavorites. */
    public static void getFavorites(final String type, int limit, QobuzListCallback callback) {
        final Class<? extends QobuzBaseItem> itemType = favoriteType(type);
        // Only limit is passed on; the offset is fixed at 0, so the list always starts at the
        // first favorite.
        request(QobuzUrls.getUserFavoritesUrl(type, 0, limit), callback, root -> {
            List<QobuzBaseItem> list = new ArrayList<QobuzBaseItem>(ModelJson.items(root, type, itemType));
            // a favourite plays from the favourites' list (its address), at its place in it
            for (int i = 0; i < list.size(); i++) {
                // Each item records the exact URL it was loaded from and its index; for example,
                // the fourth favorite gets realPosition 3.
                list.get(i).searchUrl = QobuzUrls.getUserFavoritesUrl(type, 0, limit);
                list.get(i).realPosition = i;
            }
            // The cache keeps the same list object that is delivered to the callback and replaces
            // the previous list for this type. getCachedFavorites reads under the same lock.
            synchronized (favoritesCache) {
                favoritesCache.put(type, list);
            }
            return list;
        });
    }

    public static void loadFavorites(String type, int limit, QobuzListCallback callback) {
        getFavorites(type, limit, callback);
    }

    /** The favorites of the type as last loaded (at most limit), empty before the first load. */
    public static List<QobuzBaseItem> getCachedFavorites(String type, int limit) {
        synchronized (favoritesCache) {
            List<QobuzBaseItem> list = favoritesCache.get(type);
            // An unknown type, or no load yet, gives a new empty list. Otherwise the result is a
            // copy of up to limit items, or all of them when limit is 0 or less.
            return list == null ? new ArrayList<QobuzBaseItem>() : page(list, 0, limit);
        }
    }

    /** Adds a favorite; key names the kind ("track_ids", "album_ids", "artist_ids"). */
    public static void addFavorite(String key, String ids, QobuzListCallback callback) {
        // Passes no handler, so success arrives as an empty list and an API error object as
        // onFailure with its code.
        request(QobuzUrls.createFavoriteUrl(key, ids), callback, null);
    }

    public static void addToFavorites(String key, String ids, QobuzListCallback callback) {
        addFavorite(key, ids, callback);
    }

    public static void removeFavorite(String key, String ids, QobuzListCallback callback) {
        request(QobuzUrls.deleteFavoriteUrl(key, ids), callback, null);
    }

    public static void deleteFavorite(String key, String ids, QobuzListCallback callback) {
        removeFavorite(key, ids, callback);
    }

    public static void removeFromFavorites(String key, String ids, QobuzListCallback callback) {
        removeFavorite(key, ids, callback);
    }

    /** Whether the item ("track", "album", "artist") is a favorite: {"status": true}. */
    public static void checkFavoriteStatus(String type, String id, final BooleanCallback callback) {
        // Goes straight to the HTTP client rather than through request. The URL is used exactly as
        // QobuzUrls builds it, without the apiBase swap, and there is no separate check for an API
        // error object.
        DefaultHttpClient.getInstance().getWithHeaders(headers(), QobuzUrls.getFavoriteStatusUrl(type, id), new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // A missing or non-boolean status, as in an error object, reads as false. A
                    // reply that is not an HttpResult, or not JSON, throws here and ends in
                    // onFailure.
                    boolean status = new JSONObject(((HttpResult) result).message).optBoolean("status");
                    if (callback != null) callback.onResult(status);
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

    public static void queryFavorite(String type, String id, BooleanCallback callback) {
        checkFavoriteStatus(type, id, callback);
    }

    public static void isFavorite(String type, String id, BooleanCallback callback) {
        checkFavoriteStatus(type, id, callback);
    }

    // --- playlists ---

    /**
     * The user's own and subscribed playlists. With useCache the last list is delivered first;
     * the fresh one always follows.
     */
    public static void getUserPlaylists(boolean useCache, QobuzListCallback callback) {
        // With useCache the callback may run twice: once right away with a copy of the cached
        // list, then again with the fresh reply, or onFailure if the request fails. The first
        // delivery happens only after an earlier request succeeded.
        if (useCache && userPlaylistsCache != null && callback != null) {
            callback.onSuccess(new ArrayList<>(userPlaylistsCache));
        }
        request(QobuzUrls.getUserPlaylistsUrl(), callback, root -> {
            List<QobuzBaseItem> list = new ArrayList<QobuzBaseItem>(ModelJson.items(root, "playlists", QobuzPlaylistItem.class));
            // Stored before it is delivered, so the next cached replay shows this list. The cache
            // is the very list the callback receives, while replays hand out copies.
            userPlaylistsCache = list;
            return list;
        });
    }

    public static void fetchUserPlaylists(boolean useCache, QobuzListCallback callback) {
        getUserPlaylists(useCache, callback);
    }

    public static void refreshUserPlaylists(boolean useCache, QobuzListCallback callback) {
        getUserPlaylists(useCache, callback);
    }

    /** A page of a playlist's tracks (extra is the part to load, "tracks"). */
    public static void getPlaylistTracks(String extra, String playlistId, int offset, int limit, QobuzListCallback callback) {
        // Tracks are parsed as PlaylistDetailItem from the "tracks" container; extra and the
        // paging go into the URL.
        request(QobuzUrls.getPlaylistUrl(offset, limit, playlistId, extra), callback, itemsOf("tracks", PlaylistDetailItem.class));
    }

    public static void createPlaylist(String name, String description, int isPublic, int isCollaborative, QobuzListCallback callback) {
        // The reply root is read as the new playlist itself and delivered as a one-item list; the
        // two variants below do the same.
        request(QobuzUrls.createPlaylistUrl(name, description, isPublic, isCollaborative), callback,
                root -> one(ModelJson.create(QobuzPlaylistItem.class, root)));
    }

    public static void createPlaylistFromAlbum(String name, String description, int isPublic, int isCollaborative, String albumId, QobuzListCallback callback) {
        request(QobuzUrls.createPlaylistWithAlbumUrl(name, description, isPublic, isCollaborative, albumId), callback,
                root -> one(ModelJson.create(QobuzPlaylistItem.class, root)));
    }

    public static void createPlaylistFromTracks(String name, String description, int isPublic, int isCollaborative, String trackIds, QobuzListCallback callback) {
        request(QobuzUrls.createPlaylistWithTracksUrl(name, description, isPublic, isCollaborative, trackIds), callback,
                root -> one(ModelJson.create(QobuzPlaylistItem.class, root)));
    }

    /** Adds tracks (ids joined with ',') to a playlist. */
    public static void addTracksToPlaylist(String playlistId, String trackIds, QobuzListCallback callback) {
        // Like the other playlist edits, it passes no handler, so success is an empty list.
        request(QobuzUrls.addTracksUrl(playlistId, trackIds), callback, null);
    }

    /** Removes entries (playlist track ids joined with ',') from a playlist. */
    public static void removeFromPlaylist(String playlistId, String playlistTrackIds, QobuzListCallback callback) {
        request(QobuzUrls.deletePlaylistTracksUrl(playlistId, playlistTrackIds), callback, null);
    }

    public static void renamePlaylist(String playlistId, String name, boolean isPublic, boolean isCollaborative, QobuzListCallback callback) {
        // The flags go out as 1 or 0, the int form the create calls already take.
        request(QobuzUrls.updatePlaylistUrl(playlistId, name, isPublic ? 1 : 0, isCollaborative ? 1 : 0), callback, null);
    }

    public static void deletePlaylist(String playlistId, QobuzListCallback callback) {
        request(QobuzUrls.deletePlaylistUrl(playlistId), callback, null);
    }

    public static void subscribePlaylist(String playlistId, QobuzListCallback callback) {
        request(QobuzUrls.subscribePlaylistUrl(playlistId), callback, null);
    }

    public static void unsubscribePlaylist(String playlistId, QobuzListCallback callback) {
        request(QobuzUrls.unsubscribePlaylistUrl(playlistId), callback, null);
    }

    // --- purchases ---

    /**
     * The user's purchases: one QobuzPurchasesItem whose mPurchasesAlbumList and
     * mPurchasesTrackList hold the bought albums and tracks.
     */
    public static void getPurchases(QobuzListCallback callback) {
        request(QobuzUrls.getUserPurchasesUrl(), callback, root -> {
            // The two containers become the two lists of one QobuzPurchasesItem; neither is paged.
            QobuzPurchasesItem purchases = new QobuzPurchasesItem();
            ModelJson.set(purchases, "mPurchasesAlbumList", ModelJson.items(root, "albums", QobuzPurchasesAlbumItem.class));
            ModelJson.set(purchases, "mPurchasesTrackList", ModelJson.items(root, "tracks", QobuzPurchasesTrackItem.class));
            return one(purchases);
        });
    }

    // --- account ---

    /** The Qobuz account of the current speaker's user, as the play lists carry it. */
    public static LPAccount buildAccount() {
        LPAccount account = new LPAccount();
        // The source is always set. The current speaker's user is used unless it has neither a
        // username nor a token, in which case the login kept on the phone is tried. getUserInfo
        // never returns null, but getLoginInfo can, which leaves an account with only the source.
        account.setSource(SOURCE_NAME);
        QobuzGetUserInfoItem user = PlaybackSettingsManager.getInstance().getUserInfo();
        if (TextUtils.isEmpty(user.username) && TextUtils.isEmpty(user.auth_token)) {
            user = PlaybackSettingsManager.getInstance().getLoginInfo();
        }
        if (user != null) {
            account.setUserId(user.id);
            account.setUserName(user.username);
            account.setToken(user.auth_token);
        }
        return account;
    }

    public static LPAccount getAccount() {
        return buildAccount();
    }

    /**
     * Despite the name, it builds a fresh account on each call; headers() reads the token through
     * it.
     */
    public static LPAccount getLoginInfo() {
        return buildAccount();
    }

    public static String getUserId() {
        // Gives an empty string instead of null when no user id is known.
        String id = buildAccount().getUserId();
        return id == null ? "" : id;
    }

    /**
     * The user info a speaker reports for Qobuz. A reply without msg is a signed-in user
     * ("Auto_Define"); "not login" and "action timeout" carry only the message. Malformed JSON
     * gives null.
     */
    public static QobuzGetUserInfoItem parseUserInfoItem(String json) {
        try {
            JSONObject o = new JSONObject(json);
            QobuzGetUserInfoItem item = ModelJson.create(QobuzGetUserInfoItem.class, o);
            if (item == null) return null;
            // A reply with no msg field counts as signed in and gets the marker Auto_Define. A msg
            // such as "not login" is kept as sent.
            if (!o.has("msg")) {
                item.msg = "Auto_Define";
            }
            // The user_name field is copied into username only when username itself is absent.
            if (!o.has("username") && o.has("user_name")) {
                item.username = o.optString("user_name");
            }
            return item;
        } catch (Exception e) {
            return null;
        }
    }

    private static ServiceCallback userInfoReply(final UserInfoCallback callback) {
        return new ServiceCallback() {
            @Override
            public void onSuccess(Map map) {
                // The speaker's reply text is under "Result". A null map, a missing key or
                // unparsable text all end in onFailure through this callback's own method.
                Object result = map == null ? null : map.get("Result");
                QobuzGetUserInfoItem item = result == null ? null : parseUserInfoItem(result.toString());
                if (item == null) {
                    onFailure(new Exception("null result"));
                    return;
                }
                // "not login" clears the current speaker's stored user, and any other reply is
                // stored as that user. In both cases the item still goes to the callback.
                if ("not login".equals(item.msg)) {
                    PlaybackSettingsManager.getInstance().setUserInfo(null);
                } else {
                    PlaybackSettingsManager.getInstance().setUserInfo(item);
                }
                if (callback != null) callback.onSuccess(item);
            }

            @Override
            public void onFailure(Throwable error) {
                if (callback != null) callback.onFailure(error);
            }
        };
    }

    /**
     * Signs the speaker in to Qobuz with the name and (encrypted) password; the user the speaker
     * then reports is stored as the current one and handed to the callback.
     */
    public static void login(DlnaServiceProvider provider, String source, String userName, String password, String extra,
                             UserInfoCallback callback) {
        if (provider == null) {
            if (callback != null) callback.onFailure(new Exception("dlna service is null"));
            return;
        }
        // The sign-in travels through makeDlnaCreateQueueItem. Its reply goes through
        // userInfoReply, which records the user before the callback sees it.
        provider.makeDlnaCreateQueueItem(source, userName, password, userInfoReply(callback));
    }

    /** The same sign-in, for the speaker given as a device. */
    public static void login(DeviceItem device, String source, String userName, String password, String extra,
                             UserInfoCallback callback) {
        // A null device, or a device without a provider, ends in the other overload's "dlna
        // service is null" failure.
        login(device == null ? null : WAApplication.instance.getServiceProviderFor(device), source, userName, password, extra, callback);
    }

    /** Signs the current speaker out of the source (its one caller is the Logout confirmation); success reports a "not login" user. */
    public static void getUserInfo(String source, UserInfoCallback callback) {
        DeviceItem device = WAApplication.instance.currentDevice;
        DlnaServiceProvider provider = device == null ? null : WAApplication.instance.getServiceProviderFor(device);
        if (provider == null) {
            if (callback != null) callback.onFailure(new Exception("null service provider"));
            return;
        }
        // The sign-out is sent with makeDlnaDeleteQueueItem. Any success builds the "not login"
        // item here instead of parsing the reply, and this method does not update
        // PlaybackSettingsManager.
        provider.makeDlnaDeleteQueueItem(source, new ServiceCallback() {
            @Override
            public void onSuccess(Map map) {
                QobuzGetUserInfoItem item = new QobuzGetUserInfoItem();
                item.msg = "not login";
                if (callback != null) callback.onSuccess(item);
            }

            @Override
            public void onFailure(Throwable error) {
                if (callback != null) callback.onFailure(error);
            }
        });
    }
}
