/*
 * Most requests go through get or send. These add headers built from user(), which is the device's
 * stored user or else the phone's current one, turn the body into a JSONObject and hand it to a
 * JsonListener. The list loaders then find the answer's array with listOf, add key aliases with
 * withAliases and build models with parseList. Through a ListSink they store the list in the
 * static fields before calling back. Name, description and station-detail lookups fill the static
 * maps that the synchronous getters read, and those getters return copies or "" instead of null.
 * setExplicit, addFavorite(type, id, callback), loadStation and skipTrack call DefaultHttpClient
 * directly and pass its result on unparsed; many public methods are plain aliases of one another.
 */
package com.galsaza.action.newiheartradio.newiheartradio_test;

import android.text.TextUtils;

import com.galsaza.action.iheartradio2.IHeartRadioApi;
import com.galsaza.action.iheartradio2.IHeartRadioSettings;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.request.ModelJson;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.IHeartRadioResult;
import com.galsaza.model.newiheartradio.NIHRSignUpItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.model.DetailPage;
import com.galsaza.model.newiheartradio.model.FavoriteItem;
import com.galsaza.model.newiheartradio.model.ForYouItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioArtist;
import com.galsaza.model.newiheartradio.model.IHeartRadioBaseItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioPlaylistItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioPodcast;
import com.galsaza.model.newiheartradio.model.IHeartRadioPodcastItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioSongItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioStationInfo;
import com.galsaza.model.newiheartradio.model.PodcastEpisode;
import com.galsaza.utils.http.DefaultHttpClient;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.zentalia.lpmdpkit.bean.LPAccount;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Requests to the iHeartRadio web API for the signed-in user (IHeartRadioSettings): favorites
 * and recently played, live stations and their markets, custom (artist) stations, podcasts,
 * search, "for you" and "perfect for" lists, the names and descriptions of stations and artists,
 * and sign-up. Answers are parsed into the iHeartRadio model items (ModelJson) and kept in memory,
 * so the pages can ask the cached values (getCached..., get...Name) at once. Callbacks run on the
 * main thread, as HttpClient delivers them.
 */
public class IHeartRadioRequestAction {
    private static final String TAG = "IHEART";
    private static final String SOURCE_NAME = "iHeartRadio";

    /**
     * Favorites per device uuid, with null folded to "" by key(). Each entry is the last page
     * fetchFavorites loaded, and deleteFavorite prunes entries from every list.
     */
    private static final Map<String, List<FavoriteItem>> favorites = new HashMap<>();
    /**
     * The recently played list per device uuid key, as the last fetchRecent left it.
     */
    private static final Map<String, List<IHeartRadioAlbumItem>> recents = new HashMap<>();
    /**
     * Station id to name, filled by getLiveStations and fetchStationInfo and read by
     * getStationName and fetchStationTitle.
     */
    private static final Map<String, String> stationNames = new HashMap<>();
    /**
     * One map for live stations, station details, artists and tracks alike, so ids of different
     * kinds share its keys; fetchTrackInfo stores its "title - artist" text here too.
     */
    private static final Map<String, String> descriptions = new HashMap<>();
    /**
     * Artist id to name, filled by requestStationItems and fetchArtist.
     */
    private static final Map<String, String> artistNames = new HashMap<>();
    /**
     * Flattened text values per station id, written only by fetchStationInfo.
     */
    private static final Map<String, Map<String, String>> stationDetails = new HashMap<>();
    /**
     * This and the next two lists are replaced whole by their loaders, never merged, and their
     * getters hand out copies.
     */
    private static List<IHeartRadioStationInfo> liveSources = new ArrayList<>();
    private static List<IHeartRadioStationInfo> customStations = new ArrayList<>();
    private static List<IHeartRadioStationInfo> podcastCategories = new ArrayList<>();

    // --- callbacks ---

    /**
     * A list result. The service's list arrives through onSuccess, which hands on to onLoaded,
     * onResult and onPodcastsLoaded in turn unless one is overridden; a failure through
     * onEpisodesFailure, onFailure(id, error) and onFailure(error) the same way.
     */
    public interface FavoritesCallback<T> {
        default void onSuccess(List<T> items, boolean more) {
            onLoaded(items, more);
        }

        default void onLoaded(List<T> items, boolean more) {
            onResult(items, more);
        }

        default void onResult(List<T> items, boolean more) {
            onPodcastsLoaded(items, more);
        }

        default void onPodcastsLoaded(List<T> items, boolean more) {
        }

        /**
         * loadList reports its failures here, with the request's uuid as the id; that id is null
         * for the shared lists.
         */
        default void onEpisodesFailure(String id, Throwable error) {
            onFailure(id, error);
        }

        default void onFailure(String id, Throwable error) {
            onFailure(error);
        }

        /**
         * With no override anywhere along the failure chain, the error is dropped here.
         */
        default void onFailure(Throwable error) {
        }
    }

    /** Search or sub-list results for a key (the query or the parent id). */
    public interface SearchResultCallback<T, K> {
        /**
         * The request methods pass the query or parent id as the key. append is the caller's own
         * flag for search and false for every other list.
         */
        default void onSuccess(K key, List<T> items, boolean append) {
            onResult(key, items, append);
        }

        default void onResult(K key, List<T> items, boolean append) {
            onEpisodesLoaded(key, items, append);
        }

        /** The podcast page's name for the episodes of a station. */
        default void onEpisodesLoaded(K key, List<T> items, boolean append) {
        }

        default void onFailure(K key, Throwable error) {
            onError(key, error);
        }

        default void onError(K key, Throwable error) {
            // The key is turned into text for the id form, and a null key stays null rather than
            // becoming "null".
            onEpisodesFailure(key == null ? null : String.valueOf(key), error);
        }

        default void onEpisodesFailure(String id, Throwable error) {
        }
    }

    /**
     * One value for an id (a name, a description, a station's details), or for the account
     * requests an IHeartRadioResult. Failures arrive through onFailure(error, id), which hands on
     * to onError(error, id) and onFailure(error).
     */
    public interface ResultCallback<T> {
        /**
         * Only accountRequest calls this form. The per-id requests call the three-argument
         * onSuccess, so a callback must override the one its request uses.
         */
        default void onSuccess(IHeartRadioResult result) {
        }

        /**
         * cached is true when the value came from a map without a request, and false when it was
         * just fetched.
         */
        default void onSuccess(String id, T value, boolean cached) {
        }

        /**
         * The per-id requests report failures here. accountRequest calls onFailure(error) directly
         * and so skips onError.
         */
        default void onFailure(Throwable error, String id) {
            onError(error, id);
        }

        default void onError(Throwable error, String id) {
            onFailure(error);
        }

        default void onFailure(Throwable error) {
        }
    }

    /**
     * Adds nothing to ResultCallback and behaves exactly as its parent; DataCallback below is the
     * same.
     */
    public interface KeyedCallback<T> extends ResultCallback<T> {
    }

    public interface DataCallback<T> extends ResultCallback<T> {
    }

    /** A name for an id; pages name the handlers onNameLoaded and onNameFailed. */
    public interface NameCallback<T> extends ResultCallback<T> {
        /**
         * Redirects both ends of ResultCallback into the name handlers. A class that overrides
         * onSuccess(id, value, cached) itself bypasses onNameLoaded.
         */
        @Override
        default void onSuccess(String id, T value, boolean cached) {
            onNameLoaded(id, value, cached);
        }

        default void onNameLoaded(String id, T value, boolean cached) {
        }

        @Override
        default void onError(Throwable error, String id) {
            onNameFailed(error, id);
        }

        /**
         * Without an override, the failure falls through to onFailure(error), as in
         * ResultCallback.
         */
        default void onNameFailed(Throwable error, String id) {
            onFailure(error);
        }
    }

    /** The raw answer of a playback request. */
    public interface IHeartRadioNetResponse {
        /**
         * skipTrack hands on whatever HttpClient passes to its callback, without JSON parsing.
         */
        void onSuccess(Object result);

        void onFailure(Throwable error);
    }

    public interface SignUpCallback {
        void onResponse(NIHRSignUpItem item);

        /**
         * Gets the service's error message or the exception's message, or "" when the exception is
         * null.
         */
        void onError(String message);
    }

    // --- the user and the requests ---

    private static NIHeartRadioGetUserInfoItem user(String uuid) {
        // An empty uuid skips the per-device lookup, and a stored user without a session id counts
        // as missing. Both cases fall back to the phone's current user, which may itself be null.
        NIHeartRadioGetUserInfoItem info = TextUtils.isEmpty(uuid) ? null : IHeartRadioSettings.getInstance().getUserInfo(uuid);
        if (info == null || TextUtils.isEmpty(info.sessionId)) {
            info = IHeartRadioSettings.getInstance().getCurrentUserInfo();
        }
        return info;
    }

    private static String profileId(String uuid) {
        NIHeartRadioGetUserInfoItem info = user(uuid);
        // The user's name doubles as the profile id in the /profile/, /history/, /recs/ and
        // /playlists/ paths. It is "" when there is no user or name, which leaves an empty segment
        // in those paths.
        return info == null || info.name == null ? "" : info.name;
    }

    private static List<HttpClient.Header> headers(String uuid) {
        // Each header is added only when its value is non-empty, so with no user the request goes
        // out with no headers at all.
        List<HttpClient.Header> headers = new ArrayList<>();
        NIHeartRadioGetUserInfoItem info = user(uuid);
        if (info != null) {
            if (!TextUtils.isEmpty(info.name)) headers.add(new HttpClient.Header("X-User-Id", info.name));
            if (!TextUtils.isEmpty(info.sessionId)) headers.add(new HttpClient.Header("X-Session-Id", info.sessionId));
        }
        return headers;
    }

    private static String url(String path) {
        // Every caller passes a path beginning with "/", which is appended to BASE_URL as is.
        return IHeartRadioUrls.BASE_URL + path;
    }

    private static String encode(String value) {
        try {
            // Null is encoded as "", and any encoding failure also yields "", so the query keeps
            // its key with an empty value.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private interface JsonListener {
        /**
         * send calls onJson inside its try block. Anything a handler throws therefore reaches
         * onError of the same listener and arrives at the callback as a failure.
         */
        void onJson(JSONObject root, HttpResult result) throws Exception;

        void onError(Exception e);
    }

    private static void get(String uuid, String path, JsonListener listener) {
        // A GET carrying the headers of uuid's user.
        send(DefaultHttpClient.getInstance(), "GET", uuid, path, null, listener);
    }

    private static void send(HttpClient client, String method, String uuid, String path, List<HttpClient.Header> fields,
                             final JsonListener listener) {
        // Adapts HttpClient's callback to JsonListener, so the body is already a JSONObject when
        // the listener sees it.
        NoOpCallback callback = new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                // A result that is not an HttpResult, null included, goes through this object's
                // own onError, so it is logged as well.
                if (!(result instanceof HttpResult)) {
                    onError(new Exception("null result"));
                    return;
                }
                HttpResult r = (HttpResult) result;
                try {
                    // A null body counts as empty, and whitespace is trimmed so the first
                    // character decides between array and object.
                    String body = r.message == null ? "" : r.message.trim();
                    JSONObject root;
                    // A top-level array is wrapped under "values", the first key listOf checks.
                    // For example, the body [{"id":1}] becomes {"values":[{"id":1}]}.
                    if (body.startsWith("[")) {
                        root = new JSONObject().put("values", new JSONArray(body));
                    } else {
                        // An empty body gives an empty object, which parseList turns into an empty
                        // list. Any other non-JSON text throws and is reported to onError.
                        root = body.isEmpty() ? new JSONObject() : new JSONObject(body);
                    }
                    listener.onJson(root, r);
                } catch (Exception e) {
                    listener.onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                AppLogger.AppLog.e(TAG, "iHeartRadio request failed: " + (e == null ? "" : e.getMessage()));
                // The error is logged first, then passed to the listener, which decides which
                // callback method to call.
                listener.onError(e);
            }
        };
        String u = url(path);
        // Any method other than POST or DELETE is sent as GET. Only POST carries the form fields,
        // and a null list is sent as an empty form.
        if ("POST".equals(method)) {
            client.postFormWithHeaders(u, callback, headers(uuid), fields == null ? new ArrayList<HttpClient.Header>() : fields);
        } else if ("DELETE".equals(method)) {
            client.deleteWithHeaders(headers(uuid), u, callback);
        } else {
            client.getWithHeaders(headers(uuid), u, callback);
        }
    }

    /** The first list in the answer ("values", "hits", "items", ...), each entry with aliases. */
    private static JSONArray listOf(JSONObject root) {
        // Keys are tried in this order and the first match wins, so an answer carrying both
        // "values" and "hits" yields "values".
        String[] keys = {"values", "hits", "items", "stations", "events", "data", "results", "tracks", "artists", "podcasts", "episodes"};
        for (String key : keys) {
            JSONArray a = root.optJSONArray(key);
            if (a != null) return a;
            JSONObject o = root.optJSONObject(key);
            // A key may also name an object that wraps the list; for example,
            // {"data":{"items":[...]}} yields the items array. Within one object, "items" wins
            // over "hits".
            if (o != null && o.optJSONArray("items") != null) return o.optJSONArray("items");
            if (o != null && o.optJSONArray("hits") != null) return o.optJSONArray("hits");
        }
        // When no known key is present the result is an empty array, so an unexpected answer gives
        // an empty list rather than a failure.
        return new JSONArray();
    }

    /**
     * Adds the names the models use for the service's keys: an entry's id is also its stationId
     * (and ctId / contentId), its type the typeCode and contextId, its seed artist the artistId.
     */
    private static JSONObject withAliases(JSONObject o) {
        try {
            // Works on a copy made through toString, so the entry in the answer stays untouched.
            // Keys already present in the copy are never overwritten.
            JSONObject copy = new JSONObject(o.toString());
            Object id = o.opt("id");
            // id falls back to stationId. For example, {"id":5,"type":"LR"} gains stationId,
            // contentId, ctId and songId "5", plus typeCode and contextId "LR".
            if (id == null && o.has("stationId")) id = o.opt("stationId");
            String type = o.optString("type", o.optString("stationType", ""));
            if (id != null) {
                for (String k : new String[]{"id", "stationId", "contentId", "ctId"}) {
                    if (!copy.has(k)) copy.put(k, String.valueOf(id));
                }
            }
            if (!type.isEmpty()) {
                if (!copy.has("typeCode")) copy.put("typeCode", type);
                if (!copy.has("contextId")) copy.put("contextId", type);
            }
            // seedArtistId is preferred over artistId when present. It is written only when the
            // copy has no artistId, so an existing artistId is kept.
            Object artist = o.has("seedArtistId") ? o.opt("seedArtistId") : o.opt("artistId");
            if (artist != null && !copy.has("artistId")) copy.put("artistId", String.valueOf(artist));
            // name and title fill each other, so a model reading either one finds a value.
            if (!copy.has("name") && o.has("title")) copy.put("name", o.optString("title"));
            if (!copy.has("title") && o.has("name")) copy.put("title", o.optString("name"));
            if (!copy.has("songId") && id != null) copy.put("songId", String.valueOf(id));
            return copy;
        } catch (Exception e) {
            // If copying fails, the entry is used without aliases instead of being dropped.
            return o;
        }
    }

    private static <T> List<T> parseList(JSONObject root, Class<T> type) {
        List<T> list = new ArrayList<>();
        JSONArray array = listOf(root);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // Non-object entries are skipped, as are entries that ModelJson.create turns into
            // null, so the result can be shorter than the answer's list.
            if (o == null) continue;
            T item = ModelJson.create(type, withAliases(o));
            if (item != null) list.add(item);
        }
        return list;
    }

    private static <T> void loadList(final String uuid, String path, final Class<T> type, final FavoritesCallback<T> callback,
                                     final ListSink<T> sink) {
        // Starts at offset 0 for the paging check.
        loadList(uuid, path, 0, type, callback, sink);
    }

    private static <T> void loadList(final String uuid, String path, final int offset, final Class<T> type,
                                     final FavoritesCallback<T> callback, final ListSink<T> sink) {
        get(uuid, path, new JsonListener() {
            @Override
            public void onJson(JSONObject root, HttpResult result) {
                List<T> list = parseList(root, type);
                // The sink runs before the callback, so cached getters called from the callback
                // already see the new list. It replaces the stored list with this one page.
                if (sink != null) sink.keep(list);
                // For example, offset 20 with 10 items and total 50 gives 50 > 30, so more is
                // true. Without a total the default equals offset + size, so only a nextPageKey
                // makes it true.
                boolean more = root.has("nextPageKey") || root.optInt("total", offset + list.size()) > offset + list.size();
                if (callback != null) callback.onSuccess(list, more);
            }

            @Override
            public void onError(Exception e) {
                // The failure id is the uuid the request was made for, and null for the shared
                // lists.
                if (callback != null) callback.onEpisodesFailure(uuid, e);
            }
        });
    }

    /**
     * Stores a parsed list for the cached getters; it is null for lists that are not cached.
     */
    private interface ListSink<T> {
        void keep(List<T> list);
    }

    private static NoOpCallback orNoOp(NoOpCallback callback) {
        // HttpClient then always gets a callback, even when the caller passes null.
        return callback != null ? callback : new NoOpCallback();
    }

    // --- the account ---

    /** The iHeartRadio account the phone holds, as the play lists carry it. */
    public static LPAccount getAccount() {
        // The source is always set. The user fields stay unset unless the current user's msg is
        // exactly "Auto_Define".
        LPAccount account = new LPAccount();
        account.setSource(SOURCE_NAME);
        NIHeartRadioGetUserInfoItem info = IHeartRadioSettings.getInstance().getCurrentUserInfo();
        if (info != null && "Auto_Define".equals(info.msg)) {
            account.setUserId(info.name);
            account.setUserName(info.name);
            account.setToken(info.sessionId);
        }
        return account;
    }

    /**
     * The user a speaker with the newer iHeartRadio service reported: stored as the current
     * device's user, then handed on.
     */
    public static void processUserInfo(NIHeartRadioGetUserInfoItem userInfo, IHeartRadioApi.UserInfoCallback callback) {
        DeviceItem device = WAApplication.instance.currentDevice;
        // The user is saved only when both it and a current device exist. The callback is told
        // either way, with userInfo as given, possibly null.
        if (userInfo != null && device != null) {
            IHeartRadioSettings.getInstance().saveUserInfo(userInfo, device.uuid);
        }
        if (callback != null) callback.onSuccess(userInfo);
    }

    private static void accountRequest(String path, final ResultCallback callback) {
        get(null, path, new JsonListener() {
            @Override
            public void onJson(JSONObject root, HttpResult result) {
                // The whole body goes to ModelJson. Failures go straight to onFailure(error),
                // bypassing onFailure(error, id) and onError.
                IHeartRadioResult r = ModelJson.create(IHeartRadioResult.class, root);
                if (callback != null) callback.onSuccess(r);
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) callback.onFailure(e);
            }
        });
    }

    /** The service's start-up configuration (bootstrap). */
    public static void request(ResultCallback callback) {
        accountRequest("/api/v1/bootstrap", callback);
    }

    /** Tells the service the app was started for the first time on this phone. */
    public static void sendFirstLaunchRequest(ResultCallback callback) {
        accountRequest("/api/v1/bootstrap?firstLaunch=true", callback);
    }

    /**
     * The location configuration (country and market) of the phone; the current user follows to
     * the callback once it is known.
     */
    public static void getLocationConfig(final IHeartRadioApi.UserInfoCallback callback) {
        get(null, "/api/v2/content/locationConfig", new JsonListener() {
            @Override
            public void onJson(JSONObject root, HttpResult result) {
                // The location answer's body is not read; success only forwards the stored current
                // user, which may be null.
                if (callback != null) callback.onSuccess(IHeartRadioSettings.getInstance().getCurrentUserInfo());
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) callback.onFailure(e);
            }
        });
    }

    /** Creates an account; the answer is parsed into NIHRSignUpItem, an error into its message. */
    public static void signUp(String email, String password, String zipCode, String birthYear, final SignUpCallback callback) {
        // Sent as a POST form through send. With a null uuid, the headers come from the current
        // user if one is stored.
        List<HttpClient.Header> fields = new ArrayList<>();
        fields.add(new HttpClient.Header("userName", email));
        fields.add(new HttpClient.Header("password", password));
        fields.add(new HttpClient.Header("zipCode", zipCode));
        fields.add(new HttpClient.Header("birthYear", birthYear));
        fields.add(new HttpClient.Header("accessTokenType", "email"));
        send(DefaultHttpClient.getInstance(), "POST", null, "/api/v1/account/createUser", fields, new JsonListener() {
            @Override
            public void onJson(JSONObject root, HttpResult result) {
                // An "errors" key, or a status of "error" in any letter case, counts as failure
                // even with a success HTTP code. For example, {"errors":[{"message":"Taken"}]}
                // gives "Taken"; otherwise the top-level message is used, or "" when absent.
                if (root.has("errors") || "error".equalsIgnoreCase(root.optString("status"))) {
                    JSONArray errors = root.optJSONArray("errors");
                    String message = errors != null && errors.optJSONObject(0) != null
                            ? errors.optJSONObject(0).optString("message") : root.optString("message");
                    if (callback != null) callback.onError(message);
                    return;
                }
                if (callback != null) callback.onResponse(ModelJson.create(NIHRSignUpItem.class, root));
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) callback.onError(e == null ? "" : e.getMessage());
            }
        });
    }

    /** Allows ("1") or blocks ("0") explicit content for the user. */
    public static void setExplicit(String uuid, String value, NoOpCallback callback) {
        List<HttpClient.Header> fields = new ArrayList<>();
        fields.add(new HttpClient.Header("explicitContent", value));
        // Posted directly rather than through send, so the callback gets HttpClient's raw result,
        // with no JSON parsing and no logging here.
        DefaultHttpClient.getInstance().postFormWithHeaders(url("/api/v1/profile/" + profileId(uuid) + "/preferences"),
                orNoOp(callback), headers(uuid), fields);
    }

    /** The user's profile (name, preferences); with a callback, as an IHeartRadioResult. */
    public static void requestUserProfile(String uuid, boolean useCache, ResultCallback callback) {
        // accountRequest always uses the current user's headers, while the profile id in the path
        // comes from uuid's user.
        accountRequest("/api/v1/profile/" + profileId(uuid) + "/getProfile", callback);
    }

    // --- favorites ---

    /** The user's favorite stations (live, custom, podcasts), kept for getCachedFavorites. */
    public static void fetchFavorites(final String uuid, int limit, int offset, boolean useCache, FavoritesCallback<FavoriteItem> callback) {
        // With the cache in use, the stored copy is delivered with more=false and the request
        // still goes out. The callback can therefore run twice: first cached, then fresh.
        if (useCache && callback != null && favorites.containsKey(key(uuid))) {
            callback.onSuccess(new ArrayList<>(favorites.get(key(uuid))), false);
        }
        // offset is passed on so that the paging check compares total against offset + page size.
        loadList(uuid, "/api/v2/profile/" + profileId(uuid) + "/favorites?limit=" + limit + "&offset=" + offset,
                offset, FavoriteItem.class, callback, list -> favorites.put(key(uuid), list));
    }

    private static String key(String uuid) {
        // null and "" share one cache entry.
        return uuid == null ? "" : uuid;
    }

    /**
     * Same as fetchFavorites, as are the next three methods.
     */
    public static void requestFavorites(String uuid, int limit, int offset, boolean useCache, FavoritesCallback<FavoriteItem> callback) {
        fetchFavorites(uuid, limit, offset, useCache, callback);
    }

    public static void getFavorites(String uuid, int limit, int offset, boolean useCache, FavoritesCallback<FavoriteItem> callback) {
        fetchFavorites(uuid, limit, offset, useCache, callback);
    }

    public static void loadFavorites(String uuid, int limit, int offset, boolean useCache, FavoritesCallback<FavoriteItem> callback) {
        fetchFavorites(uuid, limit, offset, useCache, callback);
    }

    public static void getFavoriteStations(String uuid, int limit, int offset, boolean useCache, FavoritesCallback<FavoriteItem> callback) {
        fetchFavorites(uuid, limit, offset, useCache, callback);
    }

    /** The favorites last loaded for the device (the phone's own under ""), never null. */
    public static List<FavoriteItem> getCachedFavorites(String uuid) {
        List<FavoriteItem> list = favorites.get(key(uuid));
        // Only an empty uuid without its own entry falls back to another device's list, namely
        // whichever one the HashMap iterates first.
        if (list == null && !favorites.isEmpty() && TextUtils.isEmpty(uuid)) {
            list = favorites.values().iterator().next();
        }
        // A new list each time, so callers can change it without touching the cache; the result is
        // never null.
        return list == null ? new ArrayList<FavoriteItem>() : new ArrayList<>(list);
    }

    /**
     * Same as getCachedFavorites, as are the next two methods.
     */
    public static List<FavoriteItem> getFavorites(String uuid) {
        return getCachedFavorites(uuid);
    }

    public static List<FavoriteItem> getFavoriteCache(String uuid) {
        return getCachedFavorites(uuid);
    }

    public static List<FavoriteItem> getFavoriteStations(String uuid) {
        return getCachedFavorites(uuid);
    }

    /** Adds a favorite of the type: "LR" live, "CR" custom (artist), "CT" podcast. */
    public static void addFavorite(String type, String id, NoOpCallback callback) {
        List<HttpClient.Header> fields = new ArrayList<>();
        // Type and id go as form fields. The favorites cache is not updated here, so
        // getCachedFavorites shows the entry only after the next fetchFavorites.
        fields.add(new HttpClient.Header("type", type));
        fields.add(new HttpClient.Header("id", id));
        // profileId(null) and headers(null) both resolve to the phone's current user.
        DefaultHttpClient.getInstance().postFormWithHeaders(url("/api/v1/profile/" + profileId(null) + "/favorites"),
                orNoOp(callback), headers(null), fields);
    }

    /**
     * This and the next two methods pass the type through to addFavorite unchanged.
     */
    public static void addStationByType(String type, String id, NoOpCallback callback) {
        addFavorite(type, id, callback);
    }

    public static void addCustomStation(String type, String id, NoOpCallback callback) {
        addFavorite(type, id, callback);
    }

    public static void addFavoriteStation(String type, String id, NoOpCallback callback) {
        addFavorite(type, id, callback);
    }

    /**
     * This and the four methods after it always add a live station, of type "LR".
     */
    public static void addLiveStation(String id, NoOpCallback callback) {
        addFavorite("LR", id, callback);
    }

    public static void addLiveFavorite(String id, NoOpCallback callback) {
        addFavorite("LR", id, callback);
    }

    public static void addFavoriteLiveStation(String id, NoOpCallback callback) {
        addFavorite("LR", id, callback);
    }

    public static void addLiveRadioFavorite(String id, NoOpCallback callback) {
        addFavorite("LR", id, callback);
    }

    public static void addFavoriteStation(String id, NoOpCallback callback) {
        addFavorite("LR", id, callback);
    }

    /** Removes a favorite of the type. */
    public static void deleteFavorite(String type, String id, NoOpCallback callback) {
        // Type and id go in the query, encoded, since this DELETE carries no form.
        String path = "/api/v1/profile/" + profileId(null) + "/favorites?type=" + encode(type) + "&id=" + encode(id);
        send(DefaultHttpClient.getInstance(), "DELETE", null, path, null, new JsonListener() {
            @Override
            public void onJson(JSONObject root, HttpResult result) {
                // On success, every cached device list loses each entry whose stationId equals id,
                // whatever its type. A non-empty body that is not JSON goes to onError instead and
                // leaves the cache as is.
                for (List<FavoriteItem> list : favorites.values()) {
                    Iterator<FavoriteItem> it = list.iterator();
                    while (it.hasNext()) {
                        if (TextUtils.equals(ModelJson.get(it.next(), "stationId"), id)) it.remove();
                    }
                }
                // The callback gets the HttpResult, not the parsed body.
                if (callback != null) callback.onSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) callback.onError(e);
            }
        });
    }

    public static void removeFavorite(String type, String id, NoOpCallback callback) {
        deleteFavorite(type, id, callback);
    }

    public static void removeStation(String type, String id, NoOpCallback callback) {
        deleteFavorite(type, id, callback);
    }

    public static void removeFavoriteStation(String type, String id, NoOpCallback callback) {
        deleteFavorite(type, id, callback);
    }

    /** Adds the featured station to the favorites, or removes it when it already is one. */
    public static void getFeaturedStation(String id, NoOpCallback callback) {
        // Decides by the phone's cached favorites, as getCachedFavorites("") returns them. With
        // nothing loaded yet it always adds; both paths use type "LR".
        for (FavoriteItem item : getCachedFavorites("")) {
            if (TextUtils.equals(ModelJson.get(item, "stationId"), id)) {
                deleteFavorite("LR", id, callback);
                return;
            }
        }
        addFavorite("LR", id, callback);
    }

    // --- recently played ---

    public static void fetchRecent(final String uuid, boolean useCache, FavoritesCallback<IHeartRadioAlbumItem> callback) {
        // As in fetchFavorites, a cached list is delivered first and the request still runs.
        if (useCache && callback != null && recents.containsKey(key(uuid))) {
            callback.onSuccess(new ArrayList<>(recents.get(key(uuid))), false);
        }
        // Uses a fixed limit of 50 from offset 0, and the answer replaces the device's recents
        // entry.
        loadList(uuid, "/api/v1/history/" + profileId(uuid) + "/getAll?limit=50", IHeartRadioAlbumItem.class, callback,
                list -> recents.put(key(uuid), list));
    }

    public static void fetchRecentPlaylist(String uuid, boolean useCache, FavoritesCallback<IHeartRadioAlbumItem> callback) {
        fetchRecent(uuid, useCache, callback);
    }

    // --- live radio ---

    /** The markets (cities, genres) live stations are listed by. */
    public static void getLiveSources(boolean useCache, FavoritesCallback<IHeartRadioStationInfo> callback) {
        // Unlike the favorites, a non-empty cache answers alone and no request is made. With a
        // null callback the list is always loaded.
        if (useCache && callback != null && !liveSources.isEmpty()) {
            callback.onSuccess(new ArrayList<>(liveSources), false);
            return;
        }
        // The field is pointed at the new list rather than refilled, so copies handed out earlier
        // keep their old contents.
        loadList(null, "/api/v2/content/markets?limit=100", IHeartRadioStationInfo.class, callback, list -> liveSources = list);
    }

    public static List<IHeartRadioStationInfo> getCachedLiveSources() {
        return new ArrayList<>(liveSources);
    }

    /** The live stations of one market (by its name). */
    public static void getLiveStations(final String market, boolean useCache, final SearchResultCallback<IHeartRadioPlaylistItem, String> callback) {
        get(null, "/api/v2/content/liveStations?limit=100&marketName=" + encode(market), new JsonListener() {
            @Override
            public void onJson(JSONObject root, HttpResult result) {
                // The list itself is not cached. Only each station's name and description are kept
                // by id, for getStationName and getStationDescription.
                List<IHeartRadioPlaylistItem> list = parseList(root, IHeartRadioPlaylistItem.class);
                for (IHeartRadioPlaylistItem item : list) {
                    // The ids come from the aliased entry, so an entry that had only stationId is
                    // still stored under that id.
                    stationNames.put(ModelJson.get(item, "id"), ModelJson.get(item, "name"));
                    descriptions.put(ModelJson.get(item, "id"), ModelJson.get(item, "description"));
                }
                // append is always false for these lists.
                if (callback != null) callback.onSuccess(market, list, false);
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) callback.onFailure(market, e);
            }
        });
    }

    public static void preloadLiveStations(boolean useCache, FavoritesCallback<IHeartRadioStationInfo> callback) {
        getLiveSources(useCache, callback);
    }

    // --- custom stations ---

    /** The genres custom stations are offered for. */
    public static void requestStations(boolean useCache, FavoritesCallback<IHeartRadioStationInfo> callback) {
        // Follows the same cache rule as getLiveSources, on its own list of genres.
        if (useCache && callback != null && !customStations.isEmpty()) {
            callback.onSuccess(new ArrayList<>(customStations), false);
            return;
        }
        loadList(null, "/api/v2/content/genre?limit=100", IHeartRadioStationInfo.class, callback, list -> customStations = list);
    }

    public static List<IHeartRadioStationInfo> getCachedStations() {
        return new ArrayList<>(customStations);
    }

    public static void preloadCustomStations(boolean useCache, FavoritesCallback<IHeartRadioStationInfo> callback) {
        requestStations(useCache, callback);
    }

    /** The artists of one genre, each the seed of a custom station. */
    public static void requestStationItems(final String genreId, boolean useCache, final SearchResultCallback<IHeartRadioBaseItem, String> callback) {
        get(null, "/api/v1/catalog/getTopArtistsByGenreId?genreId=" + encode(genreId), new JsonListener() {
            @Override
            public void onJson(JSONObject root, HttpResult result) {
                // Each artist's name is kept by id for getCachedArtistName; the list itself is not
                // cached.
                List<IHeartRadioBaseItem> list = parseList(root, IHeartRadioBaseItem.class);
                for (IHeartRadioBaseItem item : list) {
                    artistNames.put(ModelJson.get(item, "id"), ModelJson.get(item, "name"));
                }
                if (callback != null) callback.onSuccess(genreId, list, false);
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) callback.onFailure(genreId, e);
            }
        });
    }

    /**
     * Creates the user's custom station seeded by the artist (or song); the answer's message is
     * the new station's id.
     */
    public static void createStation(String seedId, String name, String description, final NoOpCallback callback) {
        List<HttpClient.Header> fields = new ArrayList<>();
        // The seed goes both as a form field and in the path after /ARTIST/.
        fields.add(new HttpClient.Header("artistId", seedId));
        send(DefaultHttpClient.getInstance(), "POST", null, "/api/v2/playlists/" + profileId(null) + "/ARTIST/" + encode(seedId), fields,
                new JsonListener() {
                    @Override
                    public void onJson(JSONObject root, HttpResult result) {
                        // A fresh HttpResult keeps the HTTP code and headers but carries the new
                        // station's id as its message. For example, {"id":"777"} gives "777", and
                        // the message is "" when neither id nor stationId is present.
                        HttpResult r = new HttpResult();
                        r.code = result.code;
                        r.headers = result.headers;
                        r.message = root.optString("id", root.optString("stationId", ""));
                        if (callback != null) callback.onSuccess(r);
                    }

                    @Override
                    public void onError(Exception e) {
                        if (callback != null) callback.onError(e);
                    }
                });
    }

    public static void createCustomStation(String seedId, String name, String description, NoOpCallback callback) {
        createStation(seedId, name, description, callback);
    }

    public static void createArtistStation(String seedId, String name, String description, NoOpCallback callback) {
        createStation(seedId, name, description, callback);
    }

    /** Creates the custom station and adds it to the favorites. */
    public static void addFavorite(String seedId, String name, String description, final NoOpCallback callback) {
        // The favorite is added only after creation succeeds, and the caller's callback receives
        // the result of the add, not of the creation.
        createStation(seedId, name, description, new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                String stationId = result instanceof HttpResult ? ((HttpResult) result).message : "";
                // Without a returned id, the seed itself is added as the custom favorite; for
                // example, an empty message with seed "42" adds CR 42.
                addFavorite("CR", TextUtils.isEmpty(stationId) ? seedId : stationId, callback);
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) callback.onError(e);
            }
        });
    }

    // --- playback ---

    /** The station's stream information, for the speaker to play; "LR" stations are live. */
    public static void loadStation(String type, String id, NoOpCallback callback) {
        // Any type beginning with "LR" takes the live path, built with String.format from
        // IHeartRadioUrls.getLiveStationUrl() and the id.
        if (type != null && type.startsWith("LR")) {
            DefaultHttpClient.getInstance().getWithHeaders(headers(null), String.format(IHeartRadioUrls.getLiveStationUrl(), id), orNoOp(callback));
        } else {
            // Other types ask for streams, and a null type is sent as "CR".
            DefaultHttpClient.getInstance().getWithHeaders(headers(null),
                    url("/api/v2/playback/streams?stationId=" + encode(id) + "&stationType=" + encode(type == null ? "CR" : type)), orNoOp(callback));
        }
    }

    public static void playStation(String type, String id, NoOpCallback callback) {
        loadStation(type, id, callback);
    }

    public static void playLiveStation(String id, NoOpCallback callback) {
        loadStation("LR", id, callback);
    }

    /** Skips the playing song of a custom station. */
    public static void skipTrack(String stationId, String songId, String presetCode, final IHeartRadioNetResponse callback) {
        List<HttpClient.Header> fields = new ArrayList<>();
        fields.add(new HttpClient.Header("trackId", songId));
        // A null preset code is sent as an empty field, and the station id is encoded into the
        // path.
        fields.add(new HttpClient.Header("presetCode", presetCode == null ? "" : presetCode));
        // Wrapped so that the caller's IHeartRadioNetResponse gets HttpClient's result unparsed.
        DefaultHttpClient.getInstance().postFormWithHeaders(url("/api/v1/radio/" + encode(stationId) + "/skip"), new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                if (callback != null) callback.onSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) callback.onFailure(e);
            }
        }, headers(null), fields);
    }

    // --- podcasts, for you, perfect for ---

    public static void requestPodcastCategories(String uuid, boolean useCache, FavoritesCallback<IHeartRadioStationInfo> callback) {
        // Follows the same cache rule as getLiveSources, on its own list of categories.
        if (useCache && callback != null && !podcastCategories.isEmpty()) {
            callback.onSuccess(new ArrayList<>(podcastCategories), false);
            return;
        }
        // Passes uuid, so that device's user headers apply.
        loadList(uuid, "/api/v3/podcast/categories", IHeartRadioStationInfo.class, callback, list -> podcastCategories = list);
    }

    public static List<IHeartRadioStationInfo> getCachedPodcastCategories() {
        return new ArrayList<>(podcastCategories);
    }

    public static void requestPodcastEpisodes(final String uuid, final String categoryId, boolean useCache,
                                              final SearchResultCallback<PodcastEpisode, String> callback) {
        get(uuid, "/api/v3/podcast/categories/" + encode(categoryId) + "/podcasts", new JsonListener() {
            @Override
            public void onJson(JSONObject root, HttpResult result) {
                // The podcasts of the category are parsed as PodcastEpisode items and keyed by
                // categoryId for the callback; nothing is cached.
                if (callback != null) callback.onSuccess(categoryId, parseList(root, PodcastEpisode.class), false);
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) callback.onFailure(categoryId, e);
            }
        });
    }

    /** The episodes of one podcast (show), newest first, for its detail page. */
    public static void requestShowEpisodes(final String uuid, final String podcastId,
                                           final SearchResultCallback<PodcastEpisode, String> callback) {
        get(uuid, "/api/v3/podcast/podcasts/" + encode(podcastId) + "/episodes?sortBy=startDate-desc", new JsonListener() {
            @Override
            public void onJson(JSONObject root, HttpResult result) {
                // Keyed by podcastId, in the order the service returns for the sortBy it is asked
                // for.
                if (callback != null) callback.onSuccess(podcastId, parseList(root, PodcastEpisode.class), false);
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) callback.onFailure(podcastId, e);
            }
        });
    }

    /** The stations recommended for the user. */
    public static void getForYouList(String uuid, int offset, int limit, boolean useCache, FavoritesCallback<ForYouItem> callback) {
        // offset is passed so that more reflects the remaining total. The list is not cached,
        // since there is no sink.
        loadList(uuid, "/api/v2/recs/" + profileId(uuid) + "?offset=" + offset + "&limit=" + limit, offset, ForYouItem.class, callback, null);
    }

    /** The "perfect for" activities and moods. */
    public static void getPerfectFor(FavoritesCallback<DetailPage> callback) {
        // Uses the current user's headers, and the result is not cached.
        loadList(null, "/api/v2/content/perfectFor", DetailPage.class, callback, null);
    }

    // --- search ---

    private static <T> void search(String uuid, final String query, int page, int pageSize, final boolean append, String type,
                                   final Class<T> itemType, final SearchResultCallback<T, String> callback) {
        // page is zero-based: page 2 with pageSize 20 asks from startIndex 40. type also names the
        // flag, as in "queryArtist=true".
        String path = "/api/v1/catalog/searchAll?keywords=" + encode(query) + "&startIndex=" + (page * pageSize)
                + "&maxRows=" + pageSize + "&" + type + "=true";
        get(uuid, path, new JsonListener() {
            @Override
            public void onJson(JSONObject root, HttpResult result) {
                // The same type names the answer's array: queryStation, queryArtist, queryTrack
                // and queryPodcast map to stations, artists, tracks and podcasts. A missing array
                // gives an empty list.
                JSONArray array = root.optJSONArray(type.replace("queryStation", "stations").replace("queryArtist", "artists")
                        .replace("queryTrack", "tracks").replace("queryPodcast", "podcasts"));
                JSONObject holder = new JSONObject();
                try {
                    // Wrapped under "values" so that parseList applies its aliases here just as
                    // for the other lists.
                    holder.put("values", array == null ? new JSONArray() : array);
                } catch (Exception e) {
                    // Calls this listener's own onError, so the callback's onFailure receives the
                    // query.
                    onError(e);
                    return;
                }
                if (callback != null) callback.onSuccess(query, parseList(holder, itemType), append);
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) callback.onFailure(query, e);
            }
        });
    }

    private static String uuidOf(NIHeartRadioGetUserInfoItem userInfo) {
        // The uuid comes from the app's current device, or "" when there is none; user() then
        // falls back to the current user.
        DeviceItem device = WAApplication.instance.currentDevice;
        return device == null ? "" : device.uuid;
    }

    public static void searchStations(NIHeartRadioGetUserInfoItem userInfo, String query, int page, int pageSize, boolean append,
                                      SearchResultCallback<IHeartRadioSongItem, String> callback) {
        // Each of these four methods runs one kind of searchAll and parses the answer into its own
        // model type.
        search(uuidOf(userInfo), query, page, pageSize, append, "queryStation", IHeartRadioSongItem.class, callback);
    }

    public static void searchArtists(NIHeartRadioGetUserInfoItem userInfo, String query, int page, int pageSize, boolean append,
                                     SearchResultCallback<IHeartRadioArtist, String> callback) {
        search(uuidOf(userInfo), query, page, pageSize, append, "queryArtist", IHeartRadioArtist.class, callback);
    }

    public static void searchSongs(NIHeartRadioGetUserInfoItem userInfo, String query, int page, int pageSize, boolean append,
                                   SearchResultCallback<IHeartRadioPodcastItem, String> callback) {
        search(uuidOf(userInfo), query, page, pageSize, append, "queryTrack", IHeartRadioPodcastItem.class, callback);
    }

    public static void searchPodcasts(NIHeartRadioGetUserInfoItem userInfo, String query, int page, int pageSize, boolean append,
                                      SearchResultCallback<IHeartRadioPodcast, String> callback) {
        search(uuidOf(userInfo), query, page, pageSize, append, "queryPodcast", IHeartRadioPodcast.class, callback);
    }

    // --- names and descriptions ---

    /** A station's details (name, description, logo, ...) as text values. */
    public static void fetchStationInfo(final String stationId, boolean useCache, final ResultCallback<Map<String, String>> callback) {
        // Cached details answer alone, with cached set to true. The map handed over is the stored
        // one, not a copy.
        if (useCache && callback != null && stationDetails.containsKey(stationId)) {
            callback.onSuccess(stationId, stationDetails.get(stationId), true);
            return;
        }
        get(null, "/api/v2/content/liveStations/" + encode(stationId), new JsonListener() {
            @Override
            public void onJson(JSONObject root, HttpResult result) {
                JSONArray hits = root.optJSONArray("hits");
                // When the answer lists hits, the first hit is the station; otherwise the whole
                // body is read as the station.
                JSONObject station = hits != null && hits.optJSONObject(0) != null ? hits.optJSONObject(0) : root;
                Map<String, String> details = new HashMap<>();
                for (Map.Entry<String, Object> e : ModelJson.flatten(station).entrySet()) {
                    // String.valueOf turns each flattened value into text, so a null value becomes
                    // "null".
                    details.put(e.getKey(), String.valueOf(e.getValue()));
                }
                // Also refreshes the name and description maps read by getStationName and
                // getStationDescription. Missing fields are stored as "".
                stationDetails.put(stationId, details);
                stationNames.put(stationId, station.optString("name"));
                descriptions.put(stationId, station.optString("description"));
                if (callback != null) callback.onSuccess(stationId, details, false);
            }

            @Override
            public void onError(Exception e) {
                // Goes through ResultCallback's onFailure(error, id), so a NameCallback reaches
                // onNameFailed.
                if (callback != null) callback.onFailure(e, stationId);
            }
        });
    }

    public static void fetchStationDetail(String stationId, boolean useCache, ResultCallback<Map<String, String>> callback) {
        fetchStationInfo(stationId, useCache, callback);
    }

    /** An artist's name (value) and description. */
    private static void fetchArtist(final String artistId, boolean useCache, final boolean wantName, final ResultCallback<String> callback) {
        // The cache read depends on wantName: artistNames for the name, and the shared
        // descriptions map for the description.
        String cached = wantName ? artistNames.get(artistId) : descriptions.get(artistId);
        if (useCache && cached != null && callback != null) {
            callback.onSuccess(artistId, cached, true);
            return;
        }
        get(null, "/api/v1/catalog/getArtistByArtistId?artistId=" + encode(artistId), new JsonListener() {
            @Override
            public void onJson(JSONObject root, HttpResult result) {
                // The artist may be wrapped under "artist" or be the body itself.
                JSONObject artist = root.optJSONObject("artist") != null ? root.optJSONObject("artist") : root;
                // The name falls back from artistName to name, and the description from
                // description to bio, each "" when absent. Both are cached, whichever one was
                // asked for.
                String name = artist.optString("artistName", artist.optString("name", ""));
                String description = artist.optString("description", artist.optString("bio", ""));
                artistNames.put(artistId, name);
                descriptions.put(artistId, description);
                if (callback != null) callback.onSuccess(artistId, wantName ? name : description, false);
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) callback.onFailure(e, artistId);
            }
        });
    }

    /**
     * This and fetchArtistDetail return the description, while getArtistName and requestArtistName
     * return the name.
     */
    public static void fetchArtistDescription(String artistId, boolean useCache, ResultCallback<String> callback) {
        fetchArtist(artistId, useCache, false, callback);
    }

    public static void fetchArtistDetail(String artistId, boolean useCache, ResultCallback<String> callback) {
        fetchArtist(artistId, useCache, false, callback);
    }

    public static void getArtistName(String artistId, boolean useCache, ResultCallback<String> callback) {
        fetchArtist(artistId, useCache, true, callback);
    }

    public static void requestArtistName(String artistId, boolean useCache, ResultCallback<String> callback) {
        fetchArtist(artistId, useCache, true, callback);
    }

    /** A song's title and artist, as one text. */
    public static void fetchTrackInfo(final String trackId, boolean useCache, final ResultCallback<String> callback) {
        // Reads the shared descriptions map by track id, and a hit answers alone with cached set
        // to true.
        if (useCache && descriptions.containsKey(trackId) && callback != null) {
            callback.onSuccess(trackId, descriptions.get(trackId), true);
            return;
        }
        get(null, "/api/v1/catalog/getTrackByTrackId?trackId=" + encode(trackId), new JsonListener() {
            @Override
            public void onJson(JSONObject root, HttpResult result) {
                JSONObject track = root.optJSONObject("track") != null ? root.optJSONObject("track") : root;
                String title = track.optString("title", track.optString("name", ""));
                String artist = track.optString("artistName", "");
                // For example, title "Song A" and artistName "Band B" give "Song A - Band B".
                // Without an artist, only the title is kept.
                String description = TextUtils.isEmpty(artist) ? title : title + " - " + artist;
                descriptions.put(trackId, description);
                if (callback != null) callback.onSuccess(trackId, description, false);
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) callback.onFailure(e, trackId);
            }
        });
    }

    private static String cached(Map<String, String> map, String id) {
        String value = map.get(id);
        // A missing id gives "" rather than null, so the getters below can be shown directly.
        return value == null ? "" : value;
    }

    /**
     * Names come only from stations already seen by getLiveStations or fetchStationInfo.
     */
    public static String getStationName(String stationId) {
        return cached(stationNames, stationId);
    }

    public static String fetchStationTitle(String stationId) {
        return cached(stationNames, stationId);
    }

    /**
     * This and the getters after it, except getCachedArtistName, read the one descriptions map,
     * whatever kind of id they are given.
     */
    public static String getStationDescription(String stationId) {
        return cached(descriptions, stationId);
    }

    public static String fetchStationDescription(String stationId) {
        return cached(descriptions, stationId);
    }

    public static String getArtistDescription(String artistId) {
        return cached(descriptions, artistId);
    }

    public static String fetchArtistDescription(String artistId) {
        return cached(descriptions, artistId);
    }

    public static String getContentDescription(String contentId) {
        return cached(descriptions, contentId);
    }

    public static String fetchContentDescription(String contentId) {
        return cached(descriptions, contentId);
    }

    public static String getTrackDescription(String trackId) {
        return cached(descriptions, trackId);
    }

    public static String getCustomDescription(String stationId) {
        return cached(descriptions, stationId);
    }

    public static String getCachedArtistName(String artistId) {
        return cached(artistNames, artistId);
    }
}
