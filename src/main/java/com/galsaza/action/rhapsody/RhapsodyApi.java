/*
 * Wraps the music service's REST endpoints as static calls that report through callbacks. Most
 * read calls either hand the URL to NapsterApi when RhapsodyHelper reports the stream API, or else
 * deliver a cached copy of the JSON from RhapsodyCacheDao first and then fetch from the network
 * through DefaultHttpClient. In that second path the body is saved under the token-free URL and
 * then parsed with PairingTypes, so one call can fire its callback twice, cache first and network
 * second. Account calls read the login from UserInfoStore under SOURCE_NAME: the token goes into
 * an access_token query parameter for reads and into a Bearer header for the writes made here
 * directly. A static list of lower-cased library track ids backs isTrackCached and is refreshed by
 * library loads and by the track add and remove calls.
 */
package com.galsaza.action.rhapsody;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayHeader;
import com.galsaza.action.rhapsody2.RhapsodyHelper;
import com.galsaza.model.CacheEntry;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.Genre;
import com.galsaza.model.rhapsody.MemberData;
import com.galsaza.model.rhapsody.NapsterFavoriteResult;
import com.galsaza.model.rhapsody.Playlists;
import com.galsaza.model.rhapsody.Posts;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.rhapsody.SimilarArtist;
import com.galsaza.model.rhapsody.Station;
import com.galsaza.model.rhapsody.Tag;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.utils.http.DefaultHeaders;
import com.galsaza.utils.http.DefaultHttpClient;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.pagesmsccontent.rhapsody.napster.NapsterApi;
import com.galsaza.view.pagesmsccontent.rhapsody.napster.callback.FavoriteListener;
import com.galsaza.view.pagesmsccontent.rhapsody.newapi.bean.PlaylistContent;
import com.galsaza.view.pagesmsccontent.rhapsody.newapi.bean.RequestItemBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rhapsody api method wrapper
 */
public class RhapsodyApi {

    /**
     * Key under which UserInfoStore holds this service's login, and the media source stamped on
     * the accounts and play headers built below. It is public and not final, so reassigning it
     * changes every later lookup made through these methods.
     */
    public static String SOURCE_NAME = "Rhapsody";

    /**
     * Lower-cased ids of the user's library tracks, read by isTrackCached. Writers build a new
     * list and swap the reference instead of editing the old one, and isTrackCached searches a
     * copy. It stays null until the first library load or the first isTrackCached call fills it.
     */
    private static List<String> cachedTrackIds;

    /**
     * Catalog tracks of one album; no account token is involved. With useCache a stored copy is
     * parsed and delivered before the request is sent, so listCallback can receive onSuccess
     * twice, once from the cache and once from the network.
     */
    public static void getTracksByAlbum(String albumId, final RhapsodyCallback listCallback, boolean useCache) {

        // The album id and a constant string argument fill the URL template; the formatted URL
        // also serves as the cache key.
        String url = String.format(ServiceUrls.getAlbumTracksUrl(), albumId, "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi");

        // Stream API: NapsterApi does the fetching and caching, and none of the code below runs.
        if (RhapsodyHelper.instance.isStreamVersionSupported()) {
            NapsterApi.instance.getTracks(url, useCache, listCallback);
        } else {

            if (useCache) {
                // Catalog entries are stored and looked up with an empty owner, so one cached copy
                // serves every account.
                CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(url, "");

                // A hit needs an entry with a non-empty key. Without a listCallback there is no
                // one to deliver to, so the cached JSON is not parsed. The parse and delivery run
                // synchronously here, before the network request starts.
                if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && listCallback != null) {
                    // getBytes at save time and new String here both use the platform default
                    // charset, so the stored JSON decodes back to the same text.
                    String json = new String(cacheEntry.data);
                    parseTracksArray(json, listCallback);
                }
            }

            List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
            // The request is sent whether the cache hit or not; a successful answer replaces the
            // cached copy.
            DefaultHttpClient.getInstance().getWithHeaders(headers, url, new NoOpCallback() {

                @Override
                public void onError(Exception e) {
                    if (listCallback != null) {
                        listCallback.onFailure(e);
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    // A null result is routed into this callback's own onError, so the caller sees
                    // onFailure with the message err.
                    if (result == null) {
                        onError(new Exception("err"));
                        return;
                    }
                    HttpResult responseItem = (HttpResult) result;

                    // The body is cached before it is parsed, so even a response that then fails
                    // to parse overwrites the previous copy.
                    CacheEntry cacheEntry = new CacheEntry();
                    cacheEntry.key = url;
                    cacheEntry.data = responseItem.message.getBytes();
                    cacheEntry.owner = "";
                    RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                    parseTracksArray(responseItem.message, listCallback);
                }
            });
        }

    }

    /**
     * Loads the user's library tracks. Each successful network answer also refreshes
     * cachedTrackIds through updateTrackIdCache; deliveries from the cache do not touch the id
     * set.
     */
    public static void getTracksInLibrary(final String accountId, int limit, int offset, final RhapsodyCallback listCallback, boolean useCache) {
        // On the stream API the page size is forced to 200 whatever the caller asks, so limit 50
        // becomes 200 and limit 999 becomes 200; elsewhere limit stays as given.
        limit = RhapsodyHelper.instance.isStreamVersionSupported() ? 200 : limit;
        // url carries no token. It is the cache key, and the token is added only to the separate
        // newUrl used for the request.
        final String url = String.format(ServiceUrls.getRhapsodyLibraryTracksUrl(), limit, offset);

        if (RhapsodyHelper.instance.isStreamVersionSupported()) {
            // collectTracks is given an empty list to fill and returns synchronously; its result
            // is delivered as is, even when empty, before getAllTracks starts.
            if (useCache && listCallback != null) {
                List<Tracks> tracksList = NapsterApi.instance.collectTracks(url, new ArrayList<Tracks>());
                listCallback.onSuccess(tracksList);
            }

            // getAllTracks also starts from an empty accumulator list; the adapter forwards its
            // outcome to listCallback and then updates the id set.
            NapsterApi.instance.getAllTracks(url, new ArrayList<Tracks>(), new ListCallback<Tracks>() {

                @Override
                public void onFailure(Throwable error) {
                    if (listCallback != null) {
                        listCallback.onFailure(error);
                    }
                }

                @Override
                public void onSuccess(List<Tracks> body) {
                    if (listCallback != null) {
                        listCallback.onSuccess(body);
                    }
                    // Runs after the caller has been notified, so an isTrackCached call made
                    // inside listCallback.onSuccess still sees the previous id set.
                    updateTrackIdCache(body);
                }
            });
        } else {
            // The login supplies both the cache owner and the access token. Its username and
            // access_token are read without a null check, so this branch needs a stored login for
            // accountId.
            final RhapsodyGetUserInfoItem userInfoItem = UserInfoStore.getInstance().getUserInfo(accountId, SOURCE_NAME);

            if (useCache) {
                // Library entries are owned by the username, so two accounts never read each
                // other's cached lists.
                CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(url, userInfoItem.username);
                if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && listCallback != null) {
                    String json = new String(cacheEntry.data);
                    parseTracksArray(json, listCallback);
                }
            }

            List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
            // The token is joined with an ampersand; the cache entry is still saved under url, so
            // a changed token keeps hitting the same entry.
            String newUrl = url + "&access_token=" + userInfoItem.access_token;
            DefaultHttpClient.getInstance().getWithHeaders(headers, newUrl, new NoOpCallback() {

                @Override
                public void onError(Exception e) {
                    if (listCallback != null) {
                        listCallback.onFailure(e);
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    if (result == null) {
                        onError(new Exception("err"));
                        return;
                    }
                    HttpResult responseItem = (HttpResult) result;

                    CacheEntry cacheEntry = new CacheEntry();
                    cacheEntry.key = url;
                    cacheEntry.data = responseItem.message.getBytes();
                    cacheEntry.owner = userInfoItem.username;
                    RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                    // The adapter lets the parsed list feed updateTrackIdCache as well; a parse
                    // failure reaches only listCallback and leaves the id set as it was.
                    parseTracksArray(responseItem.message, new ListCallback<Tracks>() {

                        @Override
                        public void onFailure(Throwable error) {
                            if (listCallback != null) {
                                listCallback.onFailure(error);
                            }
                        }

                        @Override
                        public void onSuccess(List<Tracks> body) {
                            if (listCallback != null) {
                                listCallback.onSuccess(body);
                            }
                            updateTrackIdCache(body);
                        }
                    });
                }
            });
        }

    }

    /**
     * Synchronous read of one cached library page, with no network call. It builds limit and URL
     * exactly as getTracksInLibrary does so that the same cache key is hit; for example
     * isTrackCached asks for 999, which becomes 200 on the stream API. Returns null on a cache
     * miss or unreadable JSON; on the stream API it returns whatever collectTracks yields.
     */
    public static List<Tracks> getCachedTracks(String accountId, int limit, int offset) {
        final RhapsodyHelper instance = RhapsodyHelper.instance;
        limit = instance.isStreamVersionSupported() ? 200 : limit;
        String url = String.format(ServiceUrls.getRhapsodyLibraryTracksUrl(), limit, offset);
        List<Tracks> list = null;

        if (instance.isStreamVersionSupported()) {
            list = NapsterApi.instance.collectTracks(url, new ArrayList<Tracks>());
        } else {
            // accountId selects the login whose username owns the cache entry.
            RhapsodyGetUserInfoItem userInfoItem = UserInfoStore.getInstance().getUserInfo(accountId, SOURCE_NAME);
            CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(url, userInfoItem.username);

            if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0) {
                String json = new String(cacheEntry.data);

                try {
                    JSONArray value = new JSONArray(json);
                    list = PairingTypes.parseTrackList(value);
                } catch (JSONException e) {
                    // Parse errors are only printed; the method then returns null, the same as on
                    // a miss.
                    e.printStackTrace();
                }
            }
        }

        return list;
    }

    /**
     * Favorite tracks with paging. The non-stream branch caches under url and the account's
     * username and may deliver a cached list before the fresh one. Unlike getTracksInLibrary,
     * results here do not touch cachedTrackIds.
     */
    public static void getMemberFavoriteTracks(final String accountId, int limit, int offset, final RhapsodyCallback listCallback,
                                               boolean useCache) {
        final RhapsodyHelper instance = RhapsodyHelper.instance;
        // The stream cap applies only above 200: limit 500 becomes 200 while limit 50 stays 50,
        // unlike getTracksInLibrary, which always uses 200 on the stream API.
        limit = instance.isStreamVersionSupported() && limit > 200 ? 200 : limit;
        final String url = String.format(ServiceUrls.getFavoritesUrl(), limit, offset);

        if (instance.isStreamVersionSupported()) {
            NapsterApi.instance.getTracks(url, useCache, listCallback);
        } else {

            final RhapsodyGetUserInfoItem userInfoItem = UserInfoStore.getInstance().getUserInfo(accountId, SOURCE_NAME);
            // The logged URL holds no token, since newUrl is built further down.
            AppLogger.AppLog.e("MUZO-UI", "RHAPSODY getMemberFavoriteTracks url:" + url);


            if (useCache) {
                CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(url, userInfoItem.username);
                if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && listCallback != null) {
                    String json = new String(cacheEntry.data);
                    parseTracksArray(json, listCallback);
                }
            }
            List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
            String newUrl = url + "&access_token=" + userInfoItem.access_token;
            DefaultHttpClient.getInstance().getWithHeaders(headers, newUrl, new NoOpCallback() {

                @Override
                public void onSuccess(Object result) {
                    if (result == null) {
                        onError(new Exception("err"));
                        return;
                    }
                    HttpResult responseItem = (HttpResult) result;

                    AppLogger.AppLog.e("MUZO-UI", "RHAPSODY getMemberFavoriteTracks onSuccess: " + responseItem.message);

                    CacheEntry cacheEntry = new CacheEntry();
                    cacheEntry.key = url;
                    cacheEntry.data = responseItem.message.getBytes();
                    cacheEntry.owner = userInfoItem.username;
                    RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                    parseTracksArray(responseItem.message, listCallback);
                }

                @Override
                public void onError(Exception e) {
                    if (listCallback != null) {
                        listCallback.onFailure(e);
                    }
                }
            });
        }

    }

    /**
     * Tracks of one album in the user's library. The non-stream branch needs a stored login for
     * the token, but it reads and writes its cache entry with an empty owner, so the entry for an
     * album id is shared by every account.
     */
    public static void getAlbumsTracksInLibrary(final String accountId, final String albumId, boolean useCache, final RhapsodyCallback listCallback) {
        final String url = String.format(ServiceUrls.getLibraryAlbumTracksUrl(), albumId);

        if (RhapsodyHelper.instance.isStreamVersionSupported()) {
            NapsterApi.instance.getTracks(url, useCache, listCallback);
        } else {
            final RhapsodyGetUserInfoItem userInfoItem = UserInfoStore.getInstance().getUserInfo(accountId, SOURCE_NAME);
            List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();

            if (useCache) {
                CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(url, "");

                if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && listCallback != null) {
                    String json = new String(cacheEntry.data);
                    parseTracksArray(json, listCallback);
                }
            }

            // Joined with a question mark, so the token becomes this URL's first query parameter.
            String newUrl = url + "?access_token=" + userInfoItem.access_token;

            DefaultHttpClient.getInstance().getWithHeaders(headers, newUrl, new NoOpCallback() {

                @Override
                public void onSuccess(Object result) {
                    if (result == null) {
                        onError(new Exception("err"));
                        return;
                    }
                    HttpResult responseItem = (HttpResult) result;

                    AppLogger.AppLog.e("MUZO-UI", "RHAPSODY getAlbumsTracksInLibrary onSuccess: " + responseItem.message);

                    CacheEntry cacheEntry = new CacheEntry();
                    cacheEntry.key = url;
                    cacheEntry.data = responseItem.message.getBytes();
                    cacheEntry.owner = "";
                    RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                    parseTracksArray(responseItem.message, listCallback);
                }

                @Override
                public void onError(Exception e) {
                    if (listCallback != null) {
                        listCallback.onFailure(e);
                    }
                }
            });
        }

    }

    /**
     * Albums of one artist in the library, with artistId, period and limit formatted into the URL
     * in that order. There is no useCache flag: the stream call passes true and the other branch
     * always tries the cache first.
     */
    public static void getArtistAlbumsInLibrary(final String accountId, String artistId, int period, int limit, final RhapsodyCallback listCallback) {
        final String url = String.format(ServiceUrls.getLibraryArtistAlbumsUrl(), artistId, period, limit);

        if (RhapsodyHelper.instance.isStreamVersionSupported()) {
            NapsterApi.instance.getAlbums(url, true, listCallback);
        } else {
            final RhapsodyGetUserInfoItem userInfoItem = UserInfoStore.getInstance().getUserInfo(accountId, SOURCE_NAME);

            CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(url, userInfoItem.username);

            if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && listCallback != null) {
                String json = new String(cacheEntry.data);
                parseAlbumsArray(json, listCallback);
            }

            List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
            String newUrl = url + "&access_token=" + userInfoItem.access_token;

            // The request uses newUrl with the token, while the save below uses url, so the cache
            // key is the same for any token.
            DefaultHttpClient.getInstance().getWithHeaders(headers, newUrl, new NoOpCallback() {

                @Override
                public void onSuccess(Object result) {
                    if (result == null) {
                        onError(new Exception("err"));
                        return;
                    }
                    HttpResult responseItem = (HttpResult) result;

                    AppLogger.AppLog.e("MUZO-UI", "RHAPSODY getAllArtistAlbumsInLibrary onSuccess: " + responseItem.message);

                    CacheEntry cacheEntry = new CacheEntry();
                    cacheEntry.key = url;
                    cacheEntry.data = responseItem.message.getBytes();
                    cacheEntry.owner = userInfoItem.username;
                    RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                    parseAlbumsArray(responseItem.message, listCallback);
                }

                @Override
                public void onError(Exception e) {
                    if (listCallback != null) {
                        listCallback.onFailure(e);
                    }
                }
            });
        }

    }

    /**
     * All artists in the user's library. The non-stream branch follows the cache-then-network flow
     * with entries owned by the username.
     */
    public static void getAllArtistsInLibrary(final String accountId, final RhapsodyCallback listCallback, boolean useCache) {
        // String.format with no arguments still processes format syntax, so this template must
        // contain no argument specifiers or the call throws.
        final String url = String.format(ServiceUrls.getLibraryArtistsUrl());

        if (RhapsodyHelper.instance.isStreamVersionSupported()) {
            NapsterApi.instance.getArtists(url, useCache, listCallback);
        } else {
            final RhapsodyGetUserInfoItem userInfoItem = UserInfoStore.getInstance().getUserInfo(accountId, SOURCE_NAME);

            if (useCache) {
                CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(url, userInfoItem.username);

                if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && listCallback != null) {
                    String json = new String(cacheEntry.data);
                    parseArtistsArray(json, listCallback);
                }
            }

            List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
            // The token is the first query parameter on this URL, hence the question mark.
            String newUrl = url + "?access_token=" + userInfoItem.access_token;

            DefaultHttpClient.getInstance().getWithHeaders(headers, newUrl, new NoOpCallback() {

                @Override
                public void onSuccess(Object result) {
                    if (result == null) {
                        onError(new Exception("err"));
                        return;
                    }
                    HttpResult responseItem = (HttpResult) result;

                    AppLogger.AppLog.e("MUZO-UI", "RHAPSODY getAllArtistsInLibrary onSuccess: " + responseItem.message);

                    CacheEntry cacheEntry = new CacheEntry();
                    cacheEntry.key = url;
                    cacheEntry.data = responseItem.message.getBytes();
                    cacheEntry.owner = userInfoItem.username;
                    RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                    parseArtistsArray(responseItem.message, listCallback);
                }

                @Override
                public void onError(Exception e) {
                    if (listCallback != null) {
                        listCallback.onFailure(e);
                    }
                }
            });
        }

    }

    /**
     * The user's stations. There is no stream API branch: this always goes through
     * DefaultHttpClient with the token in the query string.
     */
    public static void getAllStationsInLibrary(final String accountId, final RhapsodyCallback listCallback, boolean useCache) {
        final String url = String.format(ServiceUrls.getUserStationsUrl());
        // The login is read before the useCache check, so a stored login is needed even when the
        // cache is skipped.
        final RhapsodyGetUserInfoItem userInfoItem = UserInfoStore.getInstance().getUserInfo(accountId, SOURCE_NAME);

        if (useCache) {
            CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(url, userInfoItem.username);

            if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && listCallback != null) {
                String json = new String(cacheEntry.data);
                parseStationsArray(json, listCallback);
            }
        }

        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
        String newUrl = url + "?access_token=" + userInfoItem.access_token;

        DefaultHttpClient.getInstance().getWithHeaders(headers, newUrl, new NoOpCallback() {

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onError(new Exception("err"));
                    return;
                }
                HttpResult responseItem = (HttpResult) result;

                CacheEntry cacheEntry = new CacheEntry();
                cacheEntry.key = url;
                cacheEntry.data = responseItem.message.getBytes();
                cacheEntry.owner = userInfoItem.username;
                RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                parseStationsArray(responseItem.message, listCallback);
            }

            @Override
            public void onError(Exception e) {
                if (listCallback != null) {
                    listCallback.onFailure(e);
                }
            }
        });
    }

    /**
     * Synchronous cache-only read of the account's stations, with no network call. It uses the
     * same URL and owner as getAllStationsInLibrary, so it sees what that call saved; it returns
     * null when nothing is cached or the JSON does not parse.
     */
    public static List<Station> getCachedStations(String accountId) {
        final RhapsodyGetUserInfoItem userInfoItem = UserInfoStore.getInstance().getUserInfo(accountId, SOURCE_NAME);
        String url = String.format(ServiceUrls.getUserStationsUrl());
        CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(url, userInfoItem.username);

        if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0) {
            String json = new String(cacheEntry.data);

            try {
                JSONArray value = new JSONArray(json);
                return PairingTypes.parseStationList(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * The user's playlists; like stations, there is no stream split, so DefaultHttpClient always
     * does the request with entries owned by the username.
     */
    public static void getAllPlaylistsInLibrary(final String accountId, final RhapsodyCallback listCallback, boolean useCache) {
        String url = String.format(ServiceUrls.getPlaylistsUrl());
        final RhapsodyGetUserInfoItem userInfoItem = UserInfoStore.getInstance().getUserInfo(accountId, SOURCE_NAME);

        if (useCache) {
            CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(url, userInfoItem.username);

            if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && listCallback != null) {
                String json = new String(cacheEntry.data);
                parsePlaylistsArray(json, listCallback);
            }
        }

        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
        String newUrl = url + "?access_token=" + userInfoItem.access_token;

        DefaultHttpClient.getInstance().getWithHeaders(headers, newUrl, new NoOpCallback() {

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onError(new Exception("err"));
                    return;
                }
                HttpResult responseItem = (HttpResult) result;

                AppLogger.AppLog.e("MUZO-UI", "RHAPSODY getAllPlaylistsInLibrary onSuccess: " + responseItem.message);

                CacheEntry cacheEntry = new CacheEntry();
                cacheEntry.key = url;
                cacheEntry.data = responseItem.message.getBytes();
                cacheEntry.owner = userInfoItem.username;
                RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                parsePlaylistsArray(responseItem.message, listCallback);
            }

            @Override
            public void onError(Exception e) {
                // The failure is logged before the callback is told.
                AppLogger.AppLog.e("MUZO-UI", "RHAPSODY getAllPlaylistsInLibrary onFailure: " + e.getLocalizedMessage());
                if (listCallback != null) {
                    listCallback.onFailure(e);
                }
            }
        });

    }

    /**
     * Library albums. The non-stream branch writes the entry that getCachedAlbums later reads,
     * since both build the same URL and owner.
     */
    public static void getAllAlbumsInLibrary(final String accountId, final RhapsodyCallback listCallback, boolean useCache) {
        String url = String.format(ServiceUrls.getLibraryAlbumsUrl());

        if (RhapsodyHelper.instance.isStreamVersionSupported()) {
            NapsterApi.instance.getAlbums(url, useCache, listCallback);
        } else {
            final RhapsodyGetUserInfoItem userInfoItem = UserInfoStore.getInstance().getUserInfo(accountId, SOURCE_NAME);

            if (useCache) {
                CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(url, userInfoItem.username);

                if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && listCallback != null) {
                    String json = new String(cacheEntry.data);
                    parseAlbumsArray(json, listCallback);
                }
            }

            List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
            String newUrl = url + "?access_token=" + userInfoItem.access_token;

            DefaultHttpClient.getInstance().getWithHeaders(headers, newUrl, new NoOpCallback() {

                @Override
                public void onSuccess(Object result) {
                    if (result == null) {
                        onError(new Exception("err"));
                        return;
                    }
                    HttpResult responseItem = (HttpResult) result;

                    AppLogger.AppLog.e("MUZO-UI", "RHAPSODY getAllAlbumsInLibrary onSuccess: " + responseItem.message);

                    CacheEntry cacheEntry = new CacheEntry();
                    cacheEntry.key = url;
                    cacheEntry.data = responseItem.message.getBytes();
                    cacheEntry.owner = userInfoItem.username;
                    RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                    parseAlbumsArray(responseItem.message, listCallback);
                }

                @Override
                public void onError(Exception e) {
                    AppLogger.AppLog.e("MUZO-UI", "RHAPSODY getAllAlbumsInLibrary onFailure: " + e.getLocalizedMessage());
                    if (listCallback != null) {
                        listCallback.onFailure(e);
                    }
                }
            });
        }

    }

    /**
     * Synchronous cache-only read of library albums, with no network call. It reads
     * RhapsodyCacheDao directly whatever the stream flag says, and returns null on a miss or on
     * unreadable JSON.
     */
    public static List<Album> getCachedAlbums(String accountId) {
        final RhapsodyGetUserInfoItem userInfoItem = UserInfoStore.getInstance().getUserInfo(accountId, SOURCE_NAME);
        String url = String.format(ServiceUrls.getLibraryAlbumsUrl());
        CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(url, userInfoItem.username);

        if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0) {
            String json = new String(cacheEntry.data);

            try {
                JSONArray value = new JSONArray(json);
                return PairingTypes.parseAlbumList(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * One album's details, handed to detailCallback together with albumId so a caller with several
     * requests in flight can match each reply. On the stream API an AlbumDetailListener adapts
     * NapsterApi's album answer. Otherwise a cached copy is delivered first whenever one exists,
     * since there is no useCache flag.
     */
    public static void getAlbumDetail(final String albumId, final DetailCallback detailCallback) {
        final String requestUrl = String.format(ServiceUrls.getAlbumUrl(), albumId,
                "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi");

        if (RhapsodyHelper.instance.isStreamVersionSupported()) {
            NapsterApi.instance.getAlbums(requestUrl, true, new AlbumDetailListener(albumId, detailCallback));
        } else {
            // Catalog entry with an empty owner, shared by all accounts.
            final CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(requestUrl, "");

            if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && detailCallback != null) {
                parseAlbumDetail(albumId, new String(cacheEntry.data), detailCallback);
            }

            List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
            DefaultHttpClient.getInstance().getWithHeaders(headers, requestUrl, new NoOpCallback() {

                @Override
                public void onSuccess(Object result) {
                    if (result == null) {
                        onError(new Exception("err"));
                        return;
                    }
                    HttpResult responseItem = (HttpResult) result;

                    AppLogger.AppLog.e("MUZO-UI", "RHAPSODY getAlbumDetail onSuccess: " + responseItem.message);

                    CacheEntry cacheEntry = new CacheEntry();
                    cacheEntry.key = requestUrl;
                    cacheEntry.data = responseItem.message.getBytes();
                    cacheEntry.owner = "";
                    RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                    parseAlbumDetail(albumId, responseItem.message, detailCallback);
                }

                @Override
                public void onError(Exception e) {
                    AppLogger.AppLog.e("MUZO-UI", "RHAPSODY getAlbumDetail onFailure: " + e.getMessage());
                    if (detailCallback != null) {
                        // Failures carry albumId as well, so they can be matched like successes.
                        detailCallback.onFailure(e, albumId);
                    }
                }
            });
        }

    }

    /**
     * One track by id. Unlike the other catalog reads it never reads the cache and only writes it
     * after a successful fetch, so resultCallback is called at most once per call.
     */
    public static void getTrackDetail(String trackId, final ResultCallback resultCallback) {
        String requestUrl = String.format(ServiceUrls.getTrackUrl(), trackId, "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi");
        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();

        DefaultHttpClient.getInstance().getWithHeaders(headers, requestUrl, new NoOpCallback() {

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onError(new Exception("err"));
                    return;
                }
                HttpResult responseItem = (HttpResult) result;

                AppLogger.AppLog.e("MUZO-UI", "RHAPSODY trackDetail onSuccess: " + responseItem.message);

                CacheEntry cacheEntry = new CacheEntry();
                cacheEntry.key = requestUrl;
                cacheEntry.data = responseItem.message.getBytes();
                cacheEntry.owner = "";
                RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                // parseTracksObject expects a single JSON object here, not an array.
                parseTracksObject(responseItem.message, resultCallback);
            }

            @Override
            public void onError(Exception e) {
                if (resultCallback != null) {
                    resultCallback.onFailure(e);
                }
            }
        });
    }

    /**
     * Top albums of an artist, with artistId, the constant argument and limit filling the template
     * in that order. There is no stream branch and no useCache flag: the cache is always tried
     * first.
     */
    public static void getArtistAlbums(String artistId, int limit, final RhapsodyCallback listCallback) {
        String requestUrl = String.format(ServiceUrls.getArtistTopAlbumsUrl(), artistId,
                "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", limit);

        CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(requestUrl, "");

        if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && listCallback != null) {
            String json = new String(cacheEntry.data);
            parseAlbumsArray(json, listCallback);
        }

        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
        DefaultHttpClient.getInstance().getWithHeaders(headers, requestUrl, new NoOpCallback() {

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onError(new Exception("err"));
                    return;
                }
                HttpResult responseItem = (HttpResult) result;

                CacheEntry cacheEntry = new CacheEntry();
                cacheEntry.key = requestUrl;
                cacheEntry.data = responseItem.message.getBytes();
                cacheEntry.owner = "";
                RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                parseAlbumsArray(responseItem.message, listCallback);
            }

            @Override
            public void onError(Exception e) {
                if (listCallback != null) {
                    listCallback.onFailure(e);
                }
            }
        });
    }

    /**
     * One page of editorial posts chosen by limit and offset. The cached copy, when present, is
     * parsed first; the network answer then replaces it and is parsed the same way with
     * parsePostsArray.
     */
    public static void getPostsPage(int limit, int offset, final RhapsodyCallback listCallback) {
        String requestUrl = String.format(ServiceUrls.getRhapsodyPostsUrl(),
                "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", limit, offset);

        CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(requestUrl, "");

        if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && listCallback != null) {
            String json = new String(cacheEntry.data);
            parsePostsArray(json, listCallback);
        }

        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
        DefaultHttpClient.getInstance().getWithHeaders(headers, requestUrl, new NoOpCallback() {

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onError(new Exception("err"));
                    return;
                }
                HttpResult responseItem = (HttpResult) result;

                CacheEntry cacheEntry = new CacheEntry();
                cacheEntry.key = requestUrl;
                cacheEntry.data = responseItem.message.getBytes();
                cacheEntry.owner = "";
                RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                // Debug log of the whole response body.
                Log.d("MYnapster", "responseItem.body=" + responseItem.message);

                parsePostsArray(responseItem.message, listCallback);
            }

            @Override
            public void onError(Exception e) {
                if (listCallback != null) {
                    listCallback.onFailure(e);
                }
            }
        });
    }

    /**
     * A page of new albums. getNewReleases formats the same template with the same arguments, so
     * in the non-stream path the two calls share one cache entry.
     */
    public static void getNewAlbums(int limit, int offset, final RhapsodyCallback listCallback) {
        String requestUrl = String.format(ServiceUrls.getNewAlbumsUrl(), "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", limit, offset);

        if (RhapsodyHelper.instance.isStreamVersionSupported()) {
            NapsterApi.instance.getAlbums(requestUrl, true, listCallback);
        } else {

            CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(requestUrl, "");

            if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && listCallback != null) {
                String json = new String(cacheEntry.data);
                parseAlbumsArray(json, listCallback);
            }

            List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
            DefaultHttpClient.getInstance().getWithHeaders(headers, requestUrl, new NoOpCallback() {

                @Override
                public void onSuccess(Object result) {
                    if (result == null) {
                        onError(new Exception("err"));
                        return;
                    }
                    HttpResult responseItem = (HttpResult) result;

                    CacheEntry cacheEntry = new CacheEntry();
                    cacheEntry.key = requestUrl;
                    cacheEntry.data = responseItem.message.getBytes();
                    cacheEntry.owner = "";
                    RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                    parseAlbumsArray(responseItem.message, listCallback);
                }

                @Override
                public void onError(Exception e) {
                    if (listCallback != null) {
                        listCallback.onFailure(e);
                    }
                }
            });
        }

    }

    /**
     * Posts for one genre, limited by limit. On failure the callback is notified before the error
     * is logged.
     */
    public static void getEditorialPostsByGenre(String genreId, int limit, final RhapsodyCallback listCallback) {
        String requestUrl = String.format(ServiceUrls.getGenrePostsUrl(), genreId,
                "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", limit);

        CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(requestUrl, "");

        if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && listCallback != null) {
            String json = new String(cacheEntry.data);
            parsePostsArray(json, listCallback);
        }

        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
        DefaultHttpClient.getInstance().getWithHeaders(headers, requestUrl, new NoOpCallback() {

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onError(new Exception("err"));
                    return;
                }
                HttpResult responseItem = (HttpResult) result;

                CacheEntry cacheEntry = new CacheEntry();
                cacheEntry.key = requestUrl;
                cacheEntry.data = responseItem.message.getBytes();
                cacheEntry.owner = "";
                RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                String json = responseItem.message;

                AppLogger.AppLog.e("MUZO-UI", "RHAPSODY getEditorialPostsByGenre  onSuccess: " + json);

                parsePostsArray(json, listCallback);
            }

            @Override
            public void onError(Exception e) {
                if (listCallback != null) {
                    listCallback.onFailure(e);
                }
                AppLogger.AppLog.e("MUZO-UI", "RHAPSODY getEditorialPostsByGenre  onFailure: " + e.getLocalizedMessage());
            }
        });
    }

    /**
     * A page of top albums; the stream API delegates to NapsterApi.getAlbums with caching on, and
     * the other path reads the cache first.
     */
    public static void getTopAlbums(int limit, int offset, final RhapsodyCallback listCallback) {
        String requestUrl = String.format(ServiceUrls.getTopAlbumsUrl(), "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", limit, offset);

        if (RhapsodyHelper.instance.isStreamVersionSupported()) {
            NapsterApi.instance.getAlbums(requestUrl, true, listCallback);
        } else {
            CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(requestUrl, "");

            if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && listCallback != null) {
                String json = new String(cacheEntry.data);
                parseAlbumsArray(json, listCallback);
            }

            List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
            DefaultHttpClient.getInstance().getWithHeaders(headers, requestUrl, new NoOpCallback() {

                @Override
                public void onSuccess(Object result) {
                    if (result == null) {
                        onError(new Exception("err"));
                        return;
                    }
                    HttpResult responseItem = (HttpResult) result;

                    CacheEntry cacheEntry = new CacheEntry();
                    cacheEntry.key = requestUrl;
                    cacheEntry.data = responseItem.message.getBytes();
                    cacheEntry.owner = "";
                    RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                    parseAlbumsArray(responseItem.message, listCallback);
                }

                @Override
                public void onError(Exception e) {
                    if (listCallback != null) {
                        listCallback.onFailure(e);
                    }
                }
            });
        }

    }

    /**
     * Builds the same request as the non-stream branch of getNewAlbums but never delegates to
     * NapsterApi, whatever the stream flag says. parseAlbumsList performs the same steps as
     * parseAlbumsArray, so results match.
     */
    public static void getNewReleases(int limit, int offset, final RhapsodyCallback listCallback) {
        String requestUrl = String.format(ServiceUrls.getNewAlbumsUrl(), "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", limit, offset);

        CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(requestUrl, "");

        if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && listCallback != null) {
            String json = new String(cacheEntry.data);
            parseAlbumsList(json, listCallback);
        }

        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
        DefaultHttpClient.getInstance().getWithHeaders(headers, requestUrl, new NoOpCallback() {

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onError(new Exception("err"));
                    return;
                }
                HttpResult responseItem = (HttpResult) result;

                CacheEntry cacheEntry = new CacheEntry();
                cacheEntry.key = requestUrl;
                cacheEntry.data = responseItem.message.getBytes();
                cacheEntry.owner = "";
                RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                parseAlbumsList(responseItem.message, listCallback);
            }

            @Override
            public void onError(Exception e) {
                if (listCallback != null) {
                    listCallback.onFailure(e);
                }
            }
        });
    }

    /**
     * One artist object; a cached copy is delivered first when present, then the network answer,
     * each through parseArtistObject.
     */
    public static void getArtist(String artistId, final ResultCallback resultCallback) {
        String requestUrl = String.format(ServiceUrls.getArtistUrl(), artistId, "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi");
        CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(requestUrl, "");

        if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && resultCallback != null) {
            parseArtistObject(new String(cacheEntry.data), resultCallback);
        }

        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
        DefaultHttpClient.getInstance().getWithHeaders(headers, requestUrl, new NoOpCallback() {

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onError(new Exception("err"));
                    return;
                }
                HttpResult responseItem = (HttpResult) result;

                CacheEntry cacheEntry = new CacheEntry();
                cacheEntry.key = requestUrl;
                cacheEntry.data = responseItem.message.getBytes();
                cacheEntry.owner = "";
                RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                parseArtistObject(responseItem.message, resultCallback);
            }

            @Override
            public void onError(Exception e) {
                if (resultCallback != null) {
                    resultCallback.onFailure(e);
                }
            }
        });
    }

    /**
     * Artist bio text through parseBioBlurb, which passes a non-blank body on as the raw string.
     * It shares its URL, and so its cache entry, with the two-argument getArtistBio.
     * resultCallback must be non-null: the cache read checks for null, but the network answer
     * reaches parseBioBlurb, which calls the callback unguarded.
     */
    public static void getArtistBlurbs(String artistId, final ResultCallback resultCallback) {
        String requestUrl = String.format(ServiceUrls.getArtistBioUrl(), artistId, "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi");
        CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(requestUrl, "");

        if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && resultCallback != null) {
            parseBioBlurb(new String(cacheEntry.data), resultCallback);
        }

        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
        DefaultHttpClient.getInstance().getWithHeaders(headers, requestUrl, new NoOpCallback() {

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onError(new Exception("err"));
                    return;
                }
                HttpResult responseItem = (HttpResult) result;

                CacheEntry cacheEntry = new CacheEntry();
                cacheEntry.key = requestUrl;
                cacheEntry.data = responseItem.message.getBytes();
                cacheEntry.owner = "";
                RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                parseBioBlurb(responseItem.message, resultCallback);
            }

            @Override
            public void onError(Exception e) {
                if (resultCallback != null) {
                    resultCallback.onFailure(e);
                }
            }
        });
    }

    /**
     * Top artists of a genre, with genreId, the constant argument and limit filling the template
     * in that order; the stream API delegates to NapsterApi.getArtists with caching on.
     */
    public static void getTopArtists(String genreId, int limit, final RhapsodyCallback listCallback) {
        String requestUrl = String.format(ServiceUrls.getGenreTopArtistsUrl(), genreId, "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", limit);

        if (RhapsodyHelper.instance.isStreamVersionSupported()) {
            NapsterApi.instance.getArtists(requestUrl, true, listCallback);
        } else {
            CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(requestUrl, "");

            if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && listCallback != null) {
                String json = new String(cacheEntry.data);
                parseArtistsArray(json, listCallback);
            }

            List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
            DefaultHttpClient.getInstance().getWithHeaders(headers, requestUrl, new NoOpCallback() {

                @Override
                public void onSuccess(Object result) {
                    if (result == null) {
                        onError(new Exception("err"));
                        return;
                    }
                    HttpResult responseItem = (HttpResult) result;

                    CacheEntry cacheEntry = new CacheEntry();
                    cacheEntry.key = requestUrl;
                    cacheEntry.data = responseItem.message.getBytes();
                    cacheEntry.owner = "";
                    RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                    parseArtistsArray(responseItem.message, listCallback);
                }

                @Override
                public void onError(Exception e) {
                    if (listCallback != null) {
                        listCallback.onFailure(e);
                    }
                }
            });
        }

    }

    /**
     * Issues an HTTP DELETE to the URL built from artistId, with the account token in a Bearer
     * header; callback receives DefaultHttpClient's result unchanged and nothing is parsed or
     * cached.
     */
    public static void getArtistById(String accountId, String artistId, final NoOpCallback callback) {
        final RhapsodyGetUserInfoItem userInfoItem = UserInfoStore.getInstance().getUserInfo(accountId, SOURCE_NAME);
        String requestUrl = String.format(ServiceUrls.getArtistByIdUrl(), artistId);
        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
        headers.add(new HttpClient.Header("Authorization", "Bearer " + userInfoItem.access_token));

        DefaultHttpClient.getInstance().deleteWithHeaders(headers, requestUrl, callback);
    }

    /**
     * Issues an HTTP DELETE to the artist tracks URL built from artistId, authorised by a Bearer
     * token; the raw result goes to callback with no parsing or caching.
     */
    public static void getArtistTracks(String accountId, String artistId, final NoOpCallback callback) {
        final RhapsodyGetUserInfoItem userInfoItem = UserInfoStore.getInstance().getUserInfo(accountId, SOURCE_NAME);
        String requestUrl = String.format(ServiceUrls.getArtistTracksUrl(), artistId);
        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
        headers.add(new HttpClient.Header("Authorization", "Bearer " + userInfoItem.access_token));

        DefaultHttpClient.getInstance().deleteWithHeaders(headers, requestUrl, callback);
    }

    /**
     * The artist's biography: the raw JSON object ({"bio": "...", ...}) goes to the callback,
     * first from the cache when there is one, then from the network.
     */
    public static void getArtistBio(String artistId, final ResultCallback resultCallback) {
        // Same URL as getArtistBlurbs, so either call can answer from the copy the other cached.
        final String requestUrl = String.format(ServiceUrls.getArtistBioUrl(), artistId, "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi");

        CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(requestUrl, "");
        if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && resultCallback != null) {
            // The cached text is handed over unparsed; when there is a hit the caller gets two
            // onSuccess calls, cache first and network second.
            resultCallback.onSuccess(new String(cacheEntry.data));
        }

        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
        DefaultHttpClient.getInstance().getWithHeaders(headers, requestUrl, new NoOpCallback() {

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onError(new Exception("err"));
                    return;
                }
                HttpResult responseItem = (HttpResult) result;

                CacheEntry cacheEntry = new CacheEntry();
                cacheEntry.key = requestUrl;
                cacheEntry.data = responseItem.message.getBytes();
                cacheEntry.owner = "";
                RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                // Unlike getArtistBlurbs, this checks for a null callback and passes even a blank
                // body through.
                if (resultCallback != null) {
                    resultCallback.onSuccess(responseItem.message);
                }
            }

            @Override
            public void onError(Exception e) {
                if (resultCallback != null) {
                    resultCallback.onFailure(e);
                }
            }
        });
    }

    /** Removes a track from the user's favorites (its callers pass a track id). */
    public static void getArtistBio(String accountId, String artistId, final NoOpCallback callback) {
        final RhapsodyGetUserInfoItem userInfoItem = UserInfoStore.getInstance().getUserInfo(accountId, SOURCE_NAME);
        // The id fills the same single-favorite URL that removeArtistFromFavorites uses, and the
        // same authorised DELETE follows.
        String requestUrl = String.format(ServiceUrls.getFavoriteUrl(), artistId);
        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
        headers.add(new HttpClient.Header("Authorization", "Bearer " + userInfoItem.access_token));

        DefaultHttpClient.getInstance().deleteWithHeaders(headers, requestUrl, callback);
    }

    /**
     * The genre list, parsed as tags by parseGenreTagsArray; there is no stream branch and the
     * cache is always tried first.
     */
    public static void getGenres(final RhapsodyCallback listCallback) {
        String requestUrl = String.format(ServiceUrls.getGenresUrl(), "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi");

        CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(requestUrl, "");

        if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && listCallback != null) {
            String json = new String(cacheEntry.data);
            parseGenreTagsArray(json, listCallback);
        }

        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
        DefaultHttpClient.getInstance().getWithHeaders(headers, requestUrl, new NoOpCallback() {

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onError(new Exception("err"));
                    return;
                }
                HttpResult responseItem = (HttpResult) result;

                CacheEntry cacheEntry = new CacheEntry();
                cacheEntry.key = requestUrl;
                cacheEntry.data = responseItem.message.getBytes();
                cacheEntry.owner = "";
                RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                parseGenreTagsArray(responseItem.message, listCallback);
            }

            @Override
            public void onError(Exception e) {
                if (listCallback != null) {
                    listCallback.onFailure(e);
                }
            }
        });
    }

    /** One genre (its name and description), as getGenreDetail gives it. */
    public static void getGenre(String genreId, ResultCallback resultCallback) {
        getGenreDetail(genreId, resultCallback);
    }

    /**
     * One genre by id. A cached copy goes through parseGenre first, then the network answer the
     * same way.
     */
    public static void getGenreDetail(final String genreId, final ResultCallback resultCallback) {
        String requestUrl = String.format(ServiceUrls.getGenreUrl(), genreId, "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi");

        CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(requestUrl, "");

        if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && resultCallback != null) {
            parseGenre(new String(cacheEntry.data), resultCallback);
        }

        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
        DefaultHttpClient.getInstance().getWithHeaders(headers, requestUrl, new NoOpCallback() {

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onError(new Exception("err"));
                    return;
                }
                HttpResult responseItem = (HttpResult) result;

                CacheEntry cacheEntry = new CacheEntry();
                cacheEntry.key = requestUrl;
                cacheEntry.data = responseItem.message.getBytes();
                cacheEntry.owner = "";
                RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                parseGenre(responseItem.message, resultCallback);
            }

            @Override
            public void onError(Exception e) {
                if (resultCallback != null) {
                    resultCallback.onFailure(e);
                }
            }
        });
    }

    /**
     * A page of top tracks; on the stream API NapsterApi.getTracks fetches with caching on.
     */
    public static void getTopTracks(int limit, int offset, final RhapsodyCallback listCallback) {
        String requestUrl = String.format(ServiceUrls.getTopTracksUrl(), "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", limit, offset);

        if (RhapsodyHelper.instance.isStreamVersionSupported()) {
            NapsterApi.instance.getTracks(requestUrl, true, listCallback);
        } else {

            CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(requestUrl, "");

            if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && listCallback != null) {
                String json = new String(cacheEntry.data);
                parseTracksArray(json, listCallback);
            }

            List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
            DefaultHttpClient.getInstance().getWithHeaders(headers, requestUrl, new NoOpCallback() {

                @Override
                public void onSuccess(Object result) {
                    if (result == null) {
                        onError(new Exception("err"));
                        return;
                    }
                    HttpResult responseItem = (HttpResult) result;

                    CacheEntry cacheEntry = new CacheEntry();
                    cacheEntry.key = requestUrl;
                    cacheEntry.data = responseItem.message.getBytes();
                    cacheEntry.owner = "";
                    RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                    parseTracksArray(responseItem.message, listCallback);
                }

                @Override
                public void onError(Exception e) {
                    if (listCallback != null) {
                        listCallback.onFailure(e);
                    }
                }
            });
        }

    }

    /**
     * Formats the top artists template with the constant argument, limit and offset, then follows
     * the usual stream or cache-then-network split, parsing with parseArtistsArray.
     */
    public static void getFeaturedArtists(int limit, int offset, final RhapsodyCallback listCallback) {
        String requestUrl = String.format(ServiceUrls.getTopArtistsUrl(), "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", limit, offset);

        if(RhapsodyHelper.instance.isStreamVersionSupported()) {
            NapsterApi.instance.getArtists(requestUrl, true, listCallback);
        } else {

            CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(requestUrl, "");

            if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && listCallback != null) {
                String json = new String(cacheEntry.data);
                parseArtistsArray(json, listCallback);
            }

            List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
            DefaultHttpClient.getInstance().getWithHeaders(headers, requestUrl, new NoOpCallback() {

                @Override
                public void onSuccess(Object result) {
                    if (result == null) {
                        onError(new Exception("err"));
                        return;
                    }
                    HttpResult responseItem = (HttpResult) result;

                    CacheEntry cacheEntry = new CacheEntry();
                    cacheEntry.key = requestUrl;
                    cacheEntry.data = responseItem.message.getBytes();
                    cacheEntry.owner = "";
                    RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                    Log.d("MYnapster", "ArtistresponseItem.body=" + responseItem.message);

                    parseArtistsArray(responseItem.message, listCallback);
                }

                @Override
                public void onError(Exception e) {
                    if (listCallback != null) {
                        listCallback.onFailure(e);
                    }
                }
            });
        }

    }

    /**
     * One editorial post. The cache is consulted only when useCache is set, and both outcomes
     * carry postId so the caller can match replies.
     */
    public static void getPostDetail(final String postId, final DetailCallback detailCallback, boolean useCache) {
        String requestUrl = String.format(ServiceUrls.getPostUrl(), postId, "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi");

        if (useCache) {
            CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(requestUrl, "");

            if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && detailCallback != null) {
                parsePostDetail(postId, new String(cacheEntry.data), detailCallback);
            }
        }

        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
        DefaultHttpClient.getInstance().getWithHeaders(headers, requestUrl, new NoOpCallback() {

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onError(new Exception("err"));
                    return;
                }
                HttpResult responseItem = (HttpResult) result;

                AppLogger.AppLog.e("MUZO-UI", "RHAPSODY getPostDetail onSuccess: " + responseItem.message);

                CacheEntry cacheEntry = new CacheEntry();
                cacheEntry.key = requestUrl;
                cacheEntry.data = responseItem.message.getBytes();
                cacheEntry.owner = "";
                RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                parsePostDetail(postId, responseItem.message, detailCallback);
            }

            @Override
            public void onError(Exception e) {
                if (detailCallback != null) {
                    detailCallback.onFailure(e, postId);
                }
                AppLogger.AppLog.e("MUZO-UI", "RHAPSODY getPostDetail onFailure: " + e.getMessage());
            }
        });
    }

    /**
     * Top albums of a genre, limited by limit; the stream API delegates with caching on.
     */
    public static void getGenreTopAlbums(String genreId, int limit, final RhapsodyCallback listCallback) {
        String requestUrl = String.format(ServiceUrls.getGenreTopAlbumsUrl(), genreId,
                "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", limit);

        if (RhapsodyHelper.instance.isStreamVersionSupported()) {
            NapsterApi.instance.getAlbums(requestUrl, true, listCallback);
        } else {
            CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(requestUrl, "");

            if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && listCallback != null) {
                String json = new String(cacheEntry.data);
                parseAlbumsArray(json, listCallback);
            }

            List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
            DefaultHttpClient.getInstance().getWithHeaders(headers, requestUrl, new NoOpCallback() {

                @Override
                public void onSuccess(Object result) {
                    if (result == null) {
                        onError(new Exception("err"));
                        return;
                    }
                    HttpResult responseItem = (HttpResult) result;

                    CacheEntry cacheEntry = new CacheEntry();
                    cacheEntry.key = requestUrl;
                    cacheEntry.data = responseItem.message.getBytes();
                    cacheEntry.owner = "";
                    RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                    parseAlbumsArray(responseItem.message, listCallback);
                }

                @Override
                public void onError(Exception e) {
                    if (listCallback != null) {
                        listCallback.onFailure(e);
                    }
                }
            });
        }
    }

    /**
     * Top tracks of a genre, paged by limit and offset, with genreId first in the template.
     */
    public static void getFeaturedTracks(String genreId, int limit, int offset,
                                         final RhapsodyCallback listCallback) {
        String requestUrl = String.format(ServiceUrls.getGenreTopTracksUrl(), genreId,
                "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", limit, offset);

        if(RhapsodyHelper.instance.isStreamVersionSupported()) {
            NapsterApi.instance.getTracks(requestUrl, true, listCallback);
        } else {

            CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(requestUrl, "");

            if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && listCallback != null) {
                String json = new String(cacheEntry.data);
                parseTracksArray(json, listCallback);
            }

            List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
            DefaultHttpClient.getInstance().getWithHeaders(headers, requestUrl, new NoOpCallback() {

                @Override
                public void onSuccess(Object result) {
                    if (result == null) {
                        onError(new Exception("err"));
                        return;
                    }
                    HttpResult responseItem = (HttpResult) result;

                    CacheEntry cacheEntry = new CacheEntry();
                    cacheEntry.key = requestUrl;
                    cacheEntry.data = responseItem.message.getBytes();
                    cacheEntry.owner = "";
                    RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                    parseTracksArray(responseItem.message, listCallback);
                }

                @Override
                public void onError(Exception e) {
                    if (listCallback != null) {
                        listCallback.onFailure(e);
                    }
                }
            });
        }

    }

    /**
     * Albums for a tag id; there is no stream branch and the cache is always tried first.
     */
    public static void getAlbumsByTag(String tagId, int limit, final RhapsodyCallback listCallback) {
        String requestUrl = String.format(ServiceUrls.getFeaturedTagsUrl(), tagId,
                "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", limit);
        CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(requestUrl, "");

        if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && listCallback != null) {
            String json = new String(cacheEntry.data);
            parseAlbumsArray(json, listCallback);
        }

        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
        DefaultHttpClient.getInstance().getWithHeaders(headers, requestUrl, new NoOpCallback() {

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onError(new Exception("err"));
                    return;
                }
                HttpResult responseItem = (HttpResult) result;

                CacheEntry cacheEntry = new CacheEntry();
                cacheEntry.key = requestUrl;
                cacheEntry.data = responseItem.message.getBytes();
                cacheEntry.owner = "";
                RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                parseAlbumsArray(responseItem.message, listCallback);
            }

            @Override
            public void onError(Exception e) {
                if (listCallback != null) {
                    listCallback.onFailure(e);
                }
            }
        });
    }

    /**
     * Similar artists as one SimilarArtist parsed from a JSON object. A failure is logged and then
     * reported.
     */
    public static void getSimilarArtists(String artistId, final ResultCallback resultCallback) {
        String requestUrl = String.format(ServiceUrls.getSimilarArtistsUrl(), artistId,
                "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi");
        CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(requestUrl, "");

        if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && resultCallback != null) {
            parseSimilarArtist(new String(cacheEntry.data), resultCallback);
        }

        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
        DefaultHttpClient.getInstance().getWithHeaders(headers, requestUrl, new NoOpCallback() {

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onError(new Exception("err"));
                    return;
                }
                HttpResult responseItem = (HttpResult) result;

                CacheEntry cacheEntry = new CacheEntry();
                cacheEntry.key = requestUrl;
                cacheEntry.data = responseItem.message.getBytes();
                cacheEntry.owner = "";
                RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                parseSimilarArtist(responseItem.message, resultCallback);
            }

            @Override
            public void onError(Exception e) {
                AppLogger.AppLog.e("MUZO-UI", "RHAPSODY getSimilarArtists onFailure: " + e.getLocalizedMessage());
                if (resultCallback != null) {
                    resultCallback.onFailure(e);
                }
            }
        });
    }

    /**
     * Playlists for a genre id, which fills the tag playlists template; the stream API uses
     * NapsterApi.getPlaylists with caching on.
     */
    public static void getPlaylistsByGenre(String genreId, int limit, final RhapsodyCallback listCallback) {
        String requestUrl = String.format(ServiceUrls.getTagPlaylistsUrl(), genreId,
                "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", limit);

        if (RhapsodyHelper.instance.isStreamVersionSupported()) {
            NapsterApi.instance.getPlaylists(requestUrl, true, listCallback);
        } else {
            CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(requestUrl, "");

            if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && listCallback != null) {
                String json = new String(cacheEntry.data);
                parsePlaylistsArray(json, listCallback);
            }

            List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
            DefaultHttpClient.getInstance().getWithHeaders(headers, requestUrl, new NoOpCallback() {

                @Override
                public void onSuccess(Object result) {
                    if (result == null) {
                        onError(new Exception("err"));
                        return;
                    }
                    HttpResult responseItem = (HttpResult) result;

                    CacheEntry cacheEntry = new CacheEntry();
                    cacheEntry.key = requestUrl;
                    cacheEntry.data = responseItem.message.getBytes();
                    cacheEntry.owner = "";
                    RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                    parsePlaylistsArray(responseItem.message, listCallback);
                }

                @Override
                public void onError(Exception e) {
                    if (listCallback != null) {
                        listCallback.onFailure(e);
                    }
                }
            });
        }
    }

    /**
     * Stations of a genre; there is no stream branch, and the cached list is always delivered
     * first when present.
     */
    public static void getStationsByGenre(String genreId, final RhapsodyCallback listCallback) {
        String requestUrl = String.format(ServiceUrls.getGenreStationsUrl(), genreId, "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi");

        CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(requestUrl, "");

        if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && listCallback != null) {
            String json = new String(cacheEntry.data);
            parseStationsArray(json, listCallback);
        }

        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
        DefaultHttpClient.getInstance().getWithHeaders(headers, requestUrl, new NoOpCallback() {

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onError(new Exception("err"));
                    return;
                }
                HttpResult responseItem = (HttpResult) result;

                CacheEntry cacheEntry = new CacheEntry();
                cacheEntry.key = requestUrl;
                cacheEntry.data = responseItem.message.getBytes();
                cacheEntry.owner = "";
                RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                parseStationsArray(responseItem.message, listCallback);
            }

            @Override
            public void onError(Exception e) {
                if (listCallback != null) {
                    listCallback.onFailure(e);
                }
            }
        });
    }

    /**
     * An artist's top tracks, paged by limit and offset; getArtistTopTracks reaches this through
     * asListCallback.
     */
    public static void getTracksByArtist(String artistId, int limit, int offset, final RhapsodyCallback listCallback) {
        String requestUrl = String.format(ServiceUrls.getArtistTopTracksUrl(), artistId,
                "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", limit, offset);

        if(RhapsodyHelper.instance.isStreamVersionSupported()) {
            NapsterApi.instance.getTracks(requestUrl, true, listCallback);
        } else {

            CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(requestUrl, "");

            if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && listCallback != null) {
                String json = new String(cacheEntry.data);
                parseTracksArray(json, listCallback);
            }

            List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
            DefaultHttpClient.getInstance().getWithHeaders(headers, requestUrl, new NoOpCallback() {

                @Override
                public void onSuccess(Object result) {
                    if (result == null) {
                        onError(new Exception("err"));
                        return;
                    }
                    HttpResult responseItem = (HttpResult) result;

                    CacheEntry cacheEntry = new CacheEntry();
                    cacheEntry.key = requestUrl;
                    cacheEntry.data = responseItem.message.getBytes();
                    cacheEntry.owner = "";
                    RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                    parseTracksArray(responseItem.message, listCallback);
                }

                @Override
                public void onError(Exception e) {
                    if (listCallback != null) {
                        listCallback.onFailure(e);
                    }
                }
            });
        }

    }

    /**
     * The user's favorite tracks without paging: one page of 200 from offset 0. The stream API
     * delegates. Otherwise the cache is always read first, with the entry owned by the username.
     */
    public static void getFavoriteTracks(final String accountId, final RhapsodyCallback listCallback) {
        // Fixed paging of 200 from offset 0; getMemberFavoriteTracks uses the same template, so
        // with limit 200 and offset 0 it builds the same URL and therefore the same cache key.
        String requestUrl = String.format(ServiceUrls.getFavoritesUrl(), 200, 0);

        if (RhapsodyHelper.instance.isStreamVersionSupported()) {
            NapsterApi.instance.getTracks(requestUrl, true, listCallback);
        } else {
            final RhapsodyGetUserInfoItem userInfoItem = UserInfoStore.getInstance().getUserInfo(accountId, SOURCE_NAME);
            CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(requestUrl, userInfoItem.username);

            if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && listCallback != null) {
                String json = new String(cacheEntry.data);
                parseTracksArray(json, listCallback);
            }

            List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
            // "&" join, since the formatted favorites URL already carries a query string.
            String newUrl = requestUrl + "&access_token=" + userInfoItem.access_token;
            DefaultHttpClient.getInstance().getWithHeaders(headers, newUrl, new NoOpCallback() {

                @Override
                public void onSuccess(Object result) {
                    if (result == null) {
                        onError(new Exception("err"));
                        return;
                    }
                    HttpResult responseItem = (HttpResult) result;

                    CacheEntry cacheEntry = new CacheEntry();
                    cacheEntry.key = requestUrl;
                    cacheEntry.data = responseItem.message.getBytes();
                    cacheEntry.owner = userInfoItem.username;
                    RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                    parseTracksArray(responseItem.message, listCallback);
                }

                @Override
                public void onError(Exception e) {
                    if (listCallback != null) {
                        listCallback.onFailure(e);
                    }
                }
            });
        }
    }

    /**
     * Starts one library request for each entry in types and gathers the answers in a
     * NapsterFavoriteResult sized to types.length, which reports to callback. Codes: 5 tracks, 3
     * artists, 2 albums, 1 playlists, 4 stations; any other code starts no request. Every request
     * skips the cache and uses the login stored under account id "". A failed or empty answer is
     * recorded as null for its type.
     */
    public static void getMyMusicSummary(int limit, int offset, final FavoriteResultCallback callback, int ...types) {
        // Created before any request starts, so every callback below writes into this one result
        // object.
        final NapsterFavoriteResult result = new NapsterFavoriteResult(types.length);

        for(int type : types) {
            if (type == 5) {
                // Passes the caller's limit and offset on, though on the stream API
                // getTracksInLibrary raises limit to 200 regardless.
                getTracksInLibrary("", limit, offset, new ListCallback<Tracks>() {

                    @Override
                    public void onSuccess(List<Tracks> body) {
                        // An empty or null list is turned into a failure, so the slot for type 5
                        // is filled with null.
                        if (body == null || body.isEmpty()) {
                            onFailure(new Exception("null list"));
                            return;
                        }

                        LPPlayMusicList musicList = new LPPlayMusicList();
                        // getAccount reads the login again at delivery time, so the list carries
                        // the token current at that moment.
                        musicList.setAccount(RhapsodyApi.getAccount());

                        NapsterPlayHeader header = new NapsterPlayHeader();
                        MemberData memberData = new MemberData();
                        // memberData only names the header and provides its parent play item.
                        memberData.name = "Napster my tracks";
                        memberData.showType = 2;
                        header.setHeadTitle(memberData.name);
                        header.setMediaSource(SOURCE_NAME);
                        header.setMediaType("SONGLIST-LOCAL");
                        // The search URL recorded in the header uses 200 on the stream API and 999
                        // otherwise, always from offset 0. It can differ from what was fetched:
                        // without the stream API a caller limit of 50 fetches 50 tracks but
                        // records 999.
                        int displayLimit = RhapsodyHelper.instance.isStreamVersionSupported() ? 200 : 999;
                        header.setSearchUrl(String.format(ServiceUrls.getRhapsodyLibraryTracksUrl(), displayLimit, 0));
                        header.setHeadType(5);
                        header.setFatherPlayItem(memberData.covert2PlayItem());

                        musicList.setHeader(header);

                        List<LPPlayItem> list = new ArrayList<>();

                        for (Tracks item : body) {
                            if (item != null) {
                                LPPlayItem playItem = item.covert2PlayItem();
                                // Track items are marked with step type 1; the other types add
                                // their items unchanged.
                                playItem.setStepType(1);
                                list.add(playItem);
                            }
                        }

                        musicList.setList(list);

                        // The type code passed here matches the header type set above.
                        result.setResultByType(5, musicList, callback);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        result.setResultByType(5, null, callback);
                    }
                }, false);
            } else if (type == 3) {
                // Artists: the header id and title are the same fixed label, and the search URL is
                // the library artists URL without a token.
                getAllArtistsInLibrary("", new ListCallback<Artist>() {

                    @Override
                    public void onSuccess(List<Artist> body) {
                        if (body == null || body.isEmpty()) {
                            onFailure(new Exception("null list"));
                            return;
                        }

                        LPPlayMusicList musicList = new LPPlayMusicList();
                        musicList.setAccount(RhapsodyApi.getAccount());

                        LPPlayHeader header = new NapsterPlayHeader();
                        header.setHeadId("Napster My Music Artists");
                        header.setHeadTitle("Napster My Music Artists");
                        header.setMediaSource(SOURCE_NAME);
                        header.setMediaType("SONGLIST-LOCAL");
                        header.setSearchUrl(ServiceUrls.getLibraryArtistsUrl());
                        header.setHeadType(3);

                        musicList.setHeader(header);

                        List<LPPlayItem> list = new ArrayList<>();

                        for (Artist item : body) {
                            if (item != null) {
                                list.add(item.covert2PlayItem());
                            }
                        }

                        musicList.setList(list);

                        result.setResultByType(3, musicList, callback);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        result.setResultByType(3, null, callback);
                    }
                }, false);
            } else if (type == 2) {
                // Albums follow the same shape as artists, with the library albums URL in the
                // header.
                getAllAlbumsInLibrary("", new ListCallback<Album>() {

                    @Override
                    public void onSuccess(List<Album> body) {
                        if (body == null || body.isEmpty()) {
                            onFailure(new Exception("null list"));
                            return;
                        }

                        LPPlayMusicList musicList = new LPPlayMusicList();
                        musicList.setAccount(RhapsodyApi.getAccount());

                        LPPlayHeader header = new NapsterPlayHeader();
                        header.setHeadId("Napster My Music Albums");
                        header.setHeadTitle("Napster My Music Albums");
                        header.setMediaSource(SOURCE_NAME);
                        header.setMediaType("SONGLIST-LOCAL");
                        header.setSearchUrl(ServiceUrls.getLibraryAlbumsUrl());
                        header.setHeadType(2);

                        musicList.setHeader(header);

                        List<LPPlayItem> list = new ArrayList<>();

                        for (Album item : body) {
                            if (item != null) {
                                list.add(item.covert2PlayItem());
                            }
                        }

                        musicList.setList(list);

                        result.setResultByType(2, musicList, callback);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        result.setResultByType(2, null, callback);
                    }
                }, false);
            } else if (type == 1) {
                // Playlists; getAllPlaylistsInLibrary has no stream split, so this request always
                // goes through DefaultHttpClient.
                getAllPlaylistsInLibrary("", new ListCallback<Playlists>() {

                    @Override
                    public void onSuccess(List<Playlists> body) {
                        if (body == null || body.isEmpty()) {
                            onFailure(new Exception("null list"));
                            return;
                        }

                        LPPlayMusicList musicList = new LPPlayMusicList();
                        musicList.setAccount(RhapsodyApi.getAccount());

                        LPPlayHeader header = new NapsterPlayHeader();
                        header.setHeadId("Napster My Music Playlists");
                        header.setHeadTitle("Napster My Music Playlists");
                        header.setMediaSource(SOURCE_NAME);
                        header.setMediaType("SONGLIST-LOCAL");
                        header.setSearchUrl(ServiceUrls.getPlaylistsUrl());
                        header.setHeadType(1);

                        musicList.setHeader(header);

                        List<LPPlayItem> list = new ArrayList<>();

                        for (Playlists item : body) {
                            if (item != null) {
                                list.add(item.covert2PlayItem());
                            }
                        }

                        musicList.setList(list);

                        result.setResultByType(1, musicList, callback);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        result.setResultByType(1, null, callback);
                    }
                }, false);
            } else if (type == 4) {
                // Stations; getAllStationsInLibrary likewise always goes through
                // DefaultHttpClient.
                getAllStationsInLibrary("", new ListCallback<Station>() {

                    @Override
                    public void onSuccess(List<Station> body) {
                        if (body == null || body.isEmpty()) {
                            onFailure(new Exception("null list"));
                            return;
                        }

                        LPPlayMusicList musicList = new LPPlayMusicList();
                        musicList.setAccount(RhapsodyApi.getAccount());

                        LPPlayHeader header = new NapsterPlayHeader();
                        header.setHeadId("Napster My Music Stations");
                        header.setHeadTitle("Napster My Music Stations");
                        header.setMediaSource(SOURCE_NAME);
                        header.setMediaType("SONGLIST-LOCAL");
                        header.setSearchUrl(ServiceUrls.getUserStationsUrl());
                        header.setHeadType(4);

                        musicList.setHeader(header);

                        List<LPPlayItem> list = new ArrayList<>();

                        for (Station item : body) {
                            if (item != null) {
                                list.add(item.covert2PlayItem());
                            }
                        }

                        musicList.setList(list);

                        result.setResultByType(4, musicList, callback);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        result.setResultByType(4, null, callback);
                    }
                }, false);
            }
        }
    }

    /**
     * Asks NapsterApi whether an id is a favorite: playlistId fills the favorites status URL and
     * listener receives the answer. accountId is not used.
     */
    public static void loadPlaylistItems(String accountId, String playlistId, FavoriteListener listener) {
        final String requestUrl = String.format(ServiceUrls.getFavoritesStatusUrl(), playlistId);

        NapsterApi.instance.checkFavorite(requestUrl, listener);
    }


    /**
     * Tells whether playId is in the in-memory set of library track ids, compared in lower case. A
     * null or empty set is first refilled from the cached library tracks of account "" (limit 999,
     * offset 0) without any network call; if that cache is empty too, the set stays as it was and
     * the answer is false.
     */
    public static boolean isTrackCached(String playId) {
        if (cachedTrackIds == null || cachedTrackIds.isEmpty()) {
            updateTrackIdCache(getCachedTracks("", 999, 0));
        }

        // A null or empty id is never reported as cached.
        if (cachedTrackIds == null || TextUtils.isEmpty(playId)) {
            return false;
        }

        // Searches a snapshot copy; since ids were stored lower-cased, AbC123 and abc123 both
        // match the same stored entry.
        return new ArrayList<>(cachedTrackIds).contains(playId.toLowerCase());
    }

    /**
     * Form POST of one id parameter to the favorites base URL, with the token in a Bearer header;
     * callback receives the raw result.
     */
    public static void addArtistToFavorites(String accountId, String artistId, final NoOpCallback callback) {
        final RhapsodyGetUserInfoItem userInfoItem = UserInfoStore.getInstance().getUserInfo(accountId, SOURCE_NAME);
        final String requestUrl = String.format(ServiceUrls.getFavoritesBaseUrl());
        List<HttpClient.Header> params = new ArrayList<>();
        params.add(new HttpClient.Header("id", artistId));

        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
        headers.add(new HttpClient.Header("Authorization", "Bearer " + userInfoItem.access_token));

        DefaultHttpClient.getInstance().postFormWithHeaders(requestUrl, callback, headers, params);
    }

    /**
     * Sends a JSON body of the form {"favorites":[{"id":playId}]} by PUT to the favorites base
     * URL, with a Bearer token. context is not used. A null or blank response body is reported as
     * an error; otherwise the body string goes to callback.onSuccess.
     */
    public static void addTrackToFavorites(String accountId, Context context, final String playId, final NoOpCallback callback) {
        final String requestUrl = String.format(ServiceUrls.getFavoritesBaseUrl());
        final RhapsodyGetUserInfoItem userInfoItem = UserInfoStore.getInstance().getUserInfo(accountId, SOURCE_NAME);
        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
        headers.add(new HttpClient.Header("Authorization", "Bearer " + userInfoItem.access_token));

        JSONObject json = new JSONObject();
        JSONArray arr = new JSONArray();

        try {
            JSONObject obj = new JSONObject();
            obj.put("id", playId);
            // put at index 0 sets the array's first element.
            arr.put(0, obj);
            json.put("favorites", arr);

            // The body is checked to encode as UTF-8; putJson below sends it.
            json.toString().getBytes("UTF-8");
        } catch (JSONException e) {
            // If building the body fails, the error is logged and the request is still sent with
            // whatever json holds.
            AppLogger.AppLog.e("MUZO-UI", "RHAPSODY JSONException:" + e.getLocalizedMessage());
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            AppLogger.AppLog.e("MUZO-UI", "RHAPSODY UnsupportedEncodingException:" + e.getLocalizedMessage());
            e.printStackTrace();
        }

        // The log shows only the inner array, not the wrapping object that is sent.
        AppLogger.AppLog.e("MUZO-UI", "RHAPSODY Add_Track_To_Favorites json: " + arr.toString());

        DefaultHttpClient.getInstance().putJson(requestUrl, new NoOpCallback() {

            @Override
            public void onError(Exception e) {
                AppLogger.AppLog.e("MUZO-UI", "RHAPSODY Add_Track_To_Favorites onFailure1:  " + e.getMessage());
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onSuccess(Object result) {
                // Null and blank responses both become an error with the message error.
                if (result == null) {
                    if (callback != null) {
                        callback.onError(new Exception("error"));
                    }
                    return;
                }
                HttpResult responseItem = (HttpResult) result;

                if (StringUtils2.isBlank(responseItem.message)) {
                    if (callback != null) {
                        callback.onError(new Exception("error"));
                    }
                    return;
                }

                AppLogger.AppLog.e("MUZO-UI", "RHAPSODY Add_Track_To_Favorites onSuccess2: " + responseItem.message);

                if (callback != null) {
                    callback.onSuccess(responseItem.message);
                }
            }
        }, headers, json.toString());
    }

    /**
     * Removes an artist from favorites by a DELETE of its favorite URL, with the token in a Bearer
     * header; the caller's callback receives the raw result.
     */
    public static void removeArtistFromFavorites(String accountId, String artistId, NoOpCallback callback) {
        final RhapsodyGetUserInfoItem userInfoItem = UserInfoStore.getInstance().getUserInfo(accountId, SOURCE_NAME);
        // artistId fills the single-favorite URL template.
        final String requestUrl = String.format(ServiceUrls.getFavoriteUrl(), artistId);

        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
        headers.add(new HttpClient.Header("Authorization", "Bearer " + userInfoItem.access_token));

        DefaultHttpClient.getInstance().deleteWithHeaders(headers, requestUrl, callback);
    }

    /**
     * DELETE of the album's library URL through NapsterApi; accountId is unused and no in-memory
     * state changes.
     */
    public static void unfavoriteAlbum(String accountId, final String albumId, final NoOpCallback callback) {
        final String requestUrl = String.format(ServiceUrls.getLibraryAlbumUrl(), albumId);

        NapsterApi.instance.deleteData(requestUrl, callback);
    }

    /**
     * DELETE of the library track through NapsterApi. On success the caller is told first and then
     * the id is dropped from cachedTrackIds; a failed delete leaves the set unchanged.
     */
    public static void removeTrackFromLibrary(String accountId, final String trackId, final NoOpCallback callback) {
        final String requestUrl = String.format(ServiceUrls.getLibraryTrackUrl(), trackId);

        NapsterApi.instance.deleteData(requestUrl, new NoOpCallback() {

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
                // Rebuilds the id set without the first matching lower-cased id.
                updateTrackCache(trackId, false);
            }
        });
    }

    /**
     * Form POST with one id parameter and a Bearer token. On success the lower-cased id joins
     * cachedTrackIds after the caller's callback has run. Adding an id that is already present
     * stores it twice, and a later removal drops only one copy.
     */
    public static void addTrackToLibrary(final String accountId, final String trackId, final NoOpCallback callback) {
        final RhapsodyGetUserInfoItem userInfoItem = UserInfoStore.getInstance().getUserInfo(accountId, SOURCE_NAME);
        final String requestUrl = String.format(ServiceUrls.getLibraryTracksBaseUrl());
        List<HttpClient.Header> params = new ArrayList<>();
        params.add(new HttpClient.Header("id", trackId));

        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
        headers.add(new HttpClient.Header("Authorization", "Bearer " + userInfoItem.access_token));

        DefaultHttpClient.getInstance().postFormWithHeaders(requestUrl, new NoOpCallback() {

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
                updateTrackCache(trackId, true);
            }
        }, headers, params);
    }

    /**
     * Catalog search. type selects the parser: artist, track, album or playlist. Any other value
     * still caches the response but calls neither onSuccess nor onFailure on success. type must be
     * non-null because equals is called on it, and query is formatted into the URL as given, with
     * no encoding done here.
     */
    public static void searchCatalog(int limit, final String query, final String type, boolean useCache, final SearchCallback searchCallback) {
        final String requestUrl = String.format(ServiceUrls.getSearchUrl(), "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", limit, query, type);
        AppLogger.AppLog.e("MUZO-UI", "RHAPSODY searchUrl:" + requestUrl);

        // The cache is read even when useCache is false; the hit is used only when useCache is
        // set.
        CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(requestUrl, "");

        if (useCache && cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && searchCallback != null) {
            if (type.equals("artist")) {
                parseSearchArtists(query, new String(cacheEntry.data), type, searchCallback);
            } else if (type.equals("track")) {
                parseSearchTracks(query, new String(cacheEntry.data), type, searchCallback);
            } else if (type.equals("album")) {
                parseSearchAlbums(query, new String(cacheEntry.data), type, searchCallback);
            } else if (type.equals("playlist")) {
                parseSearchPlaylists(query, new String(cacheEntry.data), type, searchCallback);
            }
        }
        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();

        DefaultHttpClient.getInstance().getWithHeaders(headers, requestUrl, new NoOpCallback() {

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onError(new Exception("err"));
                    return;
                }
                // The response is cached before the type dispatch, so even types no parser handles
                // leave an entry.
                HttpResult responseItem = (HttpResult) result;
                CacheEntry cacheEntry = new CacheEntry();
                cacheEntry.key = requestUrl;
                cacheEntry.data = responseItem.message.getBytes();
                cacheEntry.owner ="";
                RhapsodyCacheDao.getInstance().saveCache(cacheEntry);

                AppLogger.AppLog.e("MUZO-UI", "RHAPSODY search onSuccess: "+ type + "  " + responseItem.message);

                if (type.equals("artist")) {
                    parseSearchArtists(query, responseItem.message, type, searchCallback);
                } else if (type.equals("track")) {
                    parseSearchTracks(query, responseItem.message, type, searchCallback);
                } else if (type.equals("album")) {
                    parseSearchAlbums(query, responseItem.message, type, searchCallback);
                } else if (type.equals("playlist")) {
                    parseSearchPlaylists(query, responseItem.message, type, searchCallback);
                }
            }

            @Override
            public void onError(Exception e) {
                // Failures carry type so one SearchCallback can tell which kind of search failed.
                if (searchCallback != null)
                    searchCallback.onFailure(e, type);
                AppLogger.AppLog.e("MUZO-UI", "RHAPSODY onFailure: "+ type + "  " + e.getLocalizedMessage());
            }
        });
    }

    /**
     * Builds an LPAccount for the login stored under account id "". The source is always
     * SOURCE_NAME; token, username, password and guid are copied only when a login exists and are
     * otherwise left unset.
     */
    public static LPAccount getAccount() {
        LPAccount lpAccount = new LPAccount();
        lpAccount.setSource(SOURCE_NAME);

        final RhapsodyGetUserInfoItem userInfoItem = UserInfoStore.getInstance().getUserInfo("", SOURCE_NAME);

        if (userInfoItem != null) {
            lpAccount.setToken(userInfoItem.access_token);
            lpAccount.setUserName(userInfoItem.username);
            lpAccount.setUserPassword(userInfoItem.passwd);
            lpAccount.setUserId(userInfoItem.guid);
        }

        return lpAccount;
    }

    /**
     * Pattern shared by the list parsers: parse the JSON array with PairingTypes, then report once
     * to a non-null callback, with onFailure carrying the parser message on JSONException and
     * onSuccess otherwise. With a null callback nothing is reported and errors are only printed.
     */
    private static void parsePlaylistsArray(String json, RhapsodyCallback listCallback) {
        List<Playlists> list = null;

        try {
            JSONArray array = new JSONArray(json);
            list = PairingTypes.parsePlaylistList(array);
        } catch (JSONException e) {
            e.printStackTrace();
            if (listCallback != null) {
                listCallback.onFailure(new Throwable(e.getLocalizedMessage()));
                return;
            }
        }

        if (listCallback != null) {
            listCallback.onSuccess(list);
        }
    }

    /**
     * Object variant used for the playlist returned by createPlaylistAndAddToLibrary, with the
     * same once-only reporting.
     */
    private static void parsePlaylistObject(String json, ResultCallback resultCallback) {
        Playlists playlist = null;

        try {
            JSONObject obj = new JSONObject(json);
            playlist = PairingTypes.parsePlaylist(obj);
        } catch (JSONException e) {
            e.printStackTrace();
            if (resultCallback != null) {
                resultCallback.onFailure(new Throwable(e.getLocalizedMessage()));
                return;
            }
        }

        if (resultCallback != null) {
            resultCallback.onSuccess(playlist);
        }
    }

    /**
     * The search parsers add type to failures and type plus query to successes, so one
     * SearchCallback can serve several searches at once.
     */
    private static void parseSearchPlaylists(final String query, String json, final String type, final SearchCallback searchCallback) {
        List<Playlists> list = null;

        try {
            JSONArray array = new JSONArray(json);
            list = PairingTypes.parsePlaylistList(array);
        } catch (JSONException e) {
            e.printStackTrace();
            if (searchCallback != null) {
                searchCallback.onFailure(new Throwable(e.getLocalizedMessage()), type);
                return;
            }
        }

        if (searchCallback != null) {
            searchCallback.onSuccess(list, type, query);
        }
    }

    private static void parseSearchAlbums(final String query, String json, final String type, final SearchCallback searchCallback) {
        List<Album> list = null;

        try {
            JSONArray array = new JSONArray(json);
            list = PairingTypes.parseAlbumList(array);
        } catch (JSONException e) {
            e.printStackTrace();
            if (searchCallback != null) {
                searchCallback.onFailure(new Throwable(e.getLocalizedMessage()), type);
                return;
            }
        }

        if (searchCallback != null) {
            searchCallback.onSuccess(list, type, query);
        }
    }

    private static void parseSearchTracks(final String query, String json, final String type, final SearchCallback searchCallback) {
        List<Tracks> list = null;

        try {
            JSONArray array = new JSONArray(json);
            list = PairingTypes.parseTrackList(array);
        } catch (JSONException e) {
            e.printStackTrace();
            if (searchCallback != null) {
                searchCallback.onFailure(new Throwable(e.getLocalizedMessage()), type);
                return;
            }
        }

        if (searchCallback != null) {
            searchCallback.onSuccess(list, type, query);
        }
    }

    private static void parseSearchArtists(final String query, String json, final String type, final SearchCallback searchCallback) {
        List<Artist> list = null;

        try {
            JSONArray array = new JSONArray(json);
            list = PairingTypes.parseArtistList(array);
        } catch (JSONException e) {
            e.printStackTrace();
            if (searchCallback != null) {
                searchCallback.onFailure(new Throwable(e.getLocalizedMessage()), type);
                return;
            }
        }

        if (searchCallback != null) {
            searchCallback.onSuccess(list, type, query);
        }
    }

    /**
     * Genres arrive as a JSON array parsed as tags.
     */
    private static void parseGenreTagsArray(String json, RhapsodyCallback listCallback) {
        List<Tag> list = null;

        try {
            JSONArray array = new JSONArray(json);
            list = PairingTypes.parseTagList(array);
        } catch (JSONException e) {
            e.printStackTrace();
            if (listCallback != null) {
                listCallback.onFailure(new Throwable(e.getLocalizedMessage()));
                return;
            }
        }

        if (listCallback != null) {
            listCallback.onSuccess(list);
        }
    }

    private static void parseStationsArray(String json, final RhapsodyCallback listCallback) {
        List<Station> list = null;

        try {
            JSONArray array = new JSONArray(json);
            list = PairingTypes.parseStationList(array);
        } catch (JSONException e) {
            e.printStackTrace();
            if (listCallback != null) {
                listCallback.onFailure(new Throwable(e.getLocalizedMessage()));
                return;
            }
        }

        if (listCallback != null) {
            listCallback.onSuccess(list);
        }
    }

    private static void parseAlbumsArray(String json, final RhapsodyCallback listCallback) {
        List<Album> list = null;

        try {
            JSONArray array = new JSONArray(json);
            list = PairingTypes.parseAlbumList(array);
        } catch (JSONException e) {
            e.printStackTrace();
            if (listCallback != null) {
                listCallback.onFailure(new Throwable(e.getLocalizedMessage()));
                return;
            }
        }

        if (listCallback != null) {
            listCallback.onSuccess(list);
        }
    }

    /**
     * Same steps as parseAlbumsArray, used by getNewReleases.
     */
    private static void parseAlbumsList(String json, RhapsodyCallback listCallback) {
        List<Album> list = null;

        try {
            JSONArray array = new JSONArray(json);
            list = PairingTypes.parseAlbumList(array);
        } catch (JSONException e) {
            e.printStackTrace();
            if (listCallback != null) {
                listCallback.onFailure(new Throwable(e.getLocalizedMessage()));
                return;
            }
        }

        if (listCallback != null) {
            listCallback.onSuccess(list);
        }
    }

    /**
     * albumId is echoed to both outcomes so replies can be matched to requests.
     */
    private static void parseAlbumDetail(final String albumId, String json, final DetailCallback detailCallback) {
        Album obj = null;

        try {
            JSONObject json_obj = new JSONObject(json);
            obj = PairingTypes.parseAlbum(json_obj);
        } catch (JSONException e) {
            e.printStackTrace();
            if (detailCallback != null) {
                detailCallback.onFailure(new Throwable(e.getLocalizedMessage()), albumId);
                return;
            }
        }

        if (detailCallback != null) {
            detailCallback.onSuccess(obj, albumId);
        }
    }

    private static void parsePostsArray(String json, final RhapsodyCallback listCallback) {
        List<Posts> list = null;

        try {
            JSONArray array = new JSONArray(json);
            list = PairingTypes.parsePostList(array);
        } catch (JSONException e) {
            e.printStackTrace();
            if (listCallback != null) {
                listCallback.onFailure(new Throwable(e.getLocalizedMessage()));
                return;
            }
        }

        if (listCallback != null) {
            listCallback.onSuccess(list);
        }
    }

    /**
     * postId is echoed to both outcomes, as in parseAlbumDetail.
     */
    private static void parsePostDetail(final String postId, String json, final DetailCallback detailCallback) {
        Posts obj = null;

        try {
            JSONObject json_obj = new JSONObject(json);
            obj = PairingTypes.parsePost(json_obj);
        } catch (JSONException e) {
            e.printStackTrace();
            if (detailCallback != null) {
                detailCallback.onFailure(new Throwable(e.getLocalizedMessage()), postId);
                return;
            }
        }

        if (detailCallback != null) {
            detailCallback.onSuccess(obj, postId);
        }
    }

    /**
     * Unlike the other list parsers, failures carry the fixed message error rather than the
     * parser's text, and a blank body is rejected before parsing when a callback is present. For
     * example, an empty body with a callback gives onFailure rather than an empty list.
     */
    private static void parseTracksArray(String json, final RhapsodyCallback listCallback) {

        // With a null callback a blank body goes on to the parse, and any failure there is only
        // printed.
        if (StringUtils2.isBlank(json) && listCallback != null) {
            listCallback.onFailure(new Exception("error"));
            return;
        }

        List<Tracks> list = null;

        try {
            JSONArray array = new JSONArray(json);
            list = PairingTypes.parseTrackList(array);
        } catch (JSONException e) {
            e.printStackTrace();
            if (listCallback != null) {
                listCallback.onFailure(new Exception("error"));
                return;
            }
        }

        if (listCallback != null) {
            listCallback.onSuccess(list);
        }
    }

    /**
     * Parses one track object for getTrackDetail.
     */
    private static void parseTracksObject(String json, final ResultCallback resultCallback) {

        Tracks obj = null;

        try {
            JSONObject json_obj = new JSONObject(json);
            obj = PairingTypes.parseTracks(json_obj);
        } catch (JSONException e) {
            e.printStackTrace();

            if (resultCallback != null) {
                resultCallback.onFailure(new Throwable(e.getLocalizedMessage()));
                return;
            }
        }

        if (resultCallback != null) {
            resultCallback.onSuccess(obj);
        }
    }

    private static void parseArtistObject(String json, final ResultCallback resultCallback) {
        Artist obj = null;

        try {
            JSONObject json_obj = new JSONObject(json);
            obj = PairingTypes.parseArtist(json_obj);
        } catch (JSONException e) {
            e.printStackTrace();
            if (resultCallback != null) {
                resultCallback.onFailure(new Throwable(e.getLocalizedMessage()));
                return;
            }
        }

        if (resultCallback != null) {
            resultCallback.onSuccess(obj);
        }
    }

    /**
     * Similar artists come as one JSON object, parsed into a single SimilarArtist.
     */
    private static void parseSimilarArtist(String json, final ResultCallback resultCallback) {
        SimilarArtist obj = null;

        try {
            JSONObject json_obj = new JSONObject(json);
            obj = PairingTypes.parseSimilarArtist(json_obj);
        } catch (JSONException e) {
            e.printStackTrace();
            if (resultCallback != null) {
                resultCallback.onFailure(new Throwable(e.getLocalizedMessage()));
                return;
            }
        }

        if (resultCallback != null) {
            resultCallback.onSuccess(obj);
        }
    }

    private static void parseArtistsArray(String json, final RhapsodyCallback listCallback) {
        List<Artist> list = null;

        try {
            JSONArray array = new JSONArray(json);
            list = PairingTypes.parseArtistList(array);
        } catch (JSONException e) {
            e.printStackTrace();
            if (listCallback != null) {
                listCallback.onFailure(new Throwable(e.getLocalizedMessage()));
                return;
            }
        }

        if (listCallback != null) {
            listCallback.onSuccess(list);
        }
    }

    /**
     * No parsing: a non-blank body goes through as its raw string. resultCallback is called
     * without a null check, so it must be non-null.
     */
    private static void parseBioBlurb(String json, final ResultCallback resultCallback) {
        if (StringUtils2.isBlank(json)) {
            resultCallback.onFailure(new Throwable("no BiosBlurbs"));
            return;
        }
        resultCallback.onSuccess(json);
    }

    /**
     * Parses a single genre object for getGenreDetail.
     */
    private static void parseGenre(String responseItem, final ResultCallback resultCallback) {
        Genre obj = null;

        try {
            JSONObject json_obj = new JSONObject(responseItem);
            obj = PairingTypes.parseGenre(json_obj);
        } catch (JSONException e) {
            e.printStackTrace();
            if (resultCallback != null) {
                resultCallback.onFailure(new Throwable(e.getLocalizedMessage()));
                return;
            }
        }

        if (resultCallback != null) {
            resultCallback.onSuccess(obj);
        }
    }

    /**
     * Replaces the whole id set with the lower-cased, non-empty ids of list. A null or empty list
     * leaves the previous set in place, so an empty library answer does not clear it.
     */
    private static void updateTrackIdCache(List<Tracks> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        List<String> tracks = new ArrayList<>();

        for (Tracks track : list) {
            if (track != null && !TextUtils.isEmpty(track.id)) {
                tracks.add(track.id.toLowerCase());
            }
        }

        // A single reference assignment publishes the new list.
        cachedTrackIds = tracks;
    }

    /**
     * Copy-on-write edit of the id set: copy it, add or remove one lower-cased id, then swap the
     * reference. synchronized keeps two concurrent add or remove calls from losing each other's
     * edit; updateTrackIdCache is not synchronized.
     */
    private static synchronized void updateTrackCache(String playId, boolean isAdded) {
        List<String> tracks = new ArrayList<>();

        if (cachedTrackIds != null) {
            tracks.addAll(cachedTrackIds);
        }

        if (isAdded) {
            // playId must be non-null, since toLowerCase is called on it.
            tracks.add(playId.toLowerCase());
        } else {
            // List.remove(Object) drops only the first equal entry.
            tracks.remove(playId.toLowerCase());
        }

        cachedTrackIds = tracks;
    }


    /**
     * Creates a playlist with the given name and returns the parsed playlist.
     */
    public static void createPlaylistAndAddToLibrary(String accountId, String playlistName, final ResultCallback resultCallback) {
        // A stored login is needed; its token is sent in a Bearer header.
        final RhapsodyGetUserInfoItem userInfoItem = UserInfoStore.getInstance().getUserInfo(accountId, SOURCE_NAME);
        AppLogger.AppLog.e("MUZO-UI", "RHAPSODY name:" + playlistName);

        final String requestUrl = String.format(ServiceUrls.getPlaylistsEndpointUrl());
        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
        headers.add(new HttpClient.Header("Authorization", "Bearer " + userInfoItem.access_token));

        List<HttpClient.Header> params = new ArrayList<>();
        // The playlist name goes as a single form field named name.
        params.add(new HttpClient.Header("name", playlistName));

        DefaultHttpClient.getInstance().postFormWithHeaders(requestUrl, new NoOpCallback() {

            @Override
            public void onError(Exception e) {
                AppLogger.AppLog.e("MUZO-UI", "RHAPSODY createPlaylistAndAddToLibrary onFailure: " + e.getMessage());
                if (resultCallback != null) {
                    resultCallback.onFailure(e);
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onError(new Exception("err"));
                    return;
                }
                HttpResult responseItem = (HttpResult) result;
                AppLogger.AppLog.e("MUZO-UI", "RHAPSODY createPlaylistAndAddToLibrary onSuccess: " + responseItem.message);

                // The reply is parsed as a single playlist object; a parse failure reaches
                // resultCallback.onFailure.
                RhapsodyApi.parsePlaylistObject(responseItem.message, resultCallback);

            }
        }, headers, params);

    }

    /**
     * Adds a single track to a playlist.
     */
    public static void addTrackToPlaylist(String accountId, String trackId, String playlistId, final NoOpCallback callback) {
        // Both branches target the user playlist tracks URL. Stream API: a PlaylistContent holding
        // one RequestItemBean is serialised with JsonUtils and posted through NapsterApi.
        // Otherwise one id form field is posted with a Bearer token.
        final String requestUrl = String.format(ServiceUrls.getUserPlaylistTracksUrl(), playlistId);

        if (RhapsodyHelper.instance.isStreamVersionSupported()) {
            PlaylistContent content = new PlaylistContent();
            List<RequestItemBean> list = new ArrayList<>();
            RequestItemBean itemBean = new RequestItemBean();
            itemBean.setId(trackId);
            list.add(itemBean);
            content.setTracks(list);

            NapsterApi.instance.postData(requestUrl, JsonUtils.toJson(content), callback);
        } else {
            final RhapsodyGetUserInfoItem userInfoItem = UserInfoStore.getInstance().getUserInfo(accountId, SOURCE_NAME);
            List<HttpClient.Header> params = new ArrayList<>();
            params.add(new HttpClient.Header("id", trackId));

            List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
            headers.add(new HttpClient.Header("Authorization", "Bearer " + userInfoItem.access_token));

            DefaultHttpClient.getInstance().postFormWithHeaders(requestUrl, callback, headers, params);
        }
    }

    /**
     * Writes the given tracks into a playlist.
     */
    public static void addTracksToPlaylist(String accountId, List<Tracks> trackList, String playlistId, NoOpCallback callback) {
        // Writes by PUT to the library playlist tracks URL. Stream API: the ids go into a
        // PlaylistContent nested inside another PlaylistContent, serialised by JsonUtils;
        // trackList must be non-null there because it is iterated directly. Otherwise each track
        // adds a repeated id form field in list order, so tracks a and b send id=a and id=b, and a
        // null or empty list sends none.
        final String requestUrl = String.format(ServiceUrls.getLibraryPlaylistTracksUrl(), playlistId);

        if (RhapsodyHelper.instance.isStreamVersionSupported()) {
            PlaylistContent playlist = new PlaylistContent();
            PlaylistContent requestPlaylist = new PlaylistContent();

            List<RequestItemBean> list = new ArrayList<>();
            for (Tracks track : trackList) {
                RequestItemBean itemBean = new RequestItemBean();
                itemBean.setId(track.id);
                list.add(itemBean);
            }

            requestPlaylist.setTracks(list);
            playlist.setPlaylists(requestPlaylist);

            NapsterApi.instance.putData(requestUrl, JsonUtils.toJson(playlist), callback);
        } else {

            final RhapsodyGetUserInfoItem userInfoItem = UserInfoStore.getInstance().getUserInfo(accountId, SOURCE_NAME);
            List<HttpClient.Header> params = new ArrayList<>();

            if (trackList != null && trackList.size() > 0) {
                for (int i = 0; i < trackList.size(); i++) {
                    params.add(new HttpClient.Header("id", trackList.get(i).id));
                }
            }

            List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
            headers.add(new HttpClient.Header("Authorization", "Bearer " + userInfoItem.access_token));

            DefaultHttpClient.getInstance().putForm(requestUrl, callback, headers, params);
        }
    }

    /**
     * Removes all tracks of a playlist; on the stream API this writes an empty track list.
     */
    public static void clearPlaylistTracks(String accountId, String playlistId, NoOpCallback callback) {
        if (RhapsodyHelper.instance.isStreamVersionSupported()) {
            addTracksToPlaylist(accountId, new ArrayList<Tracks>(), playlistId, callback);
            return;
        }

        // Non-stream path: HTTP DELETE of the playlist's tracks URL with a Bearer token.
        String requestUrl = String.format(ServiceUrls.getUserPlaylistTracksUrl(), playlistId);
        final RhapsodyGetUserInfoItem userInfoItem = UserInfoStore.getInstance().getUserInfo(accountId, SOURCE_NAME);
        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
        headers.add(new HttpClient.Header("Authorization", "Bearer " + userInfoItem.access_token));

        DefaultHttpClient.getInstance().deleteWithHeaders(headers, requestUrl, callback);
    }


    // --- Names the Napster pages call these requests by ---

    /** Hands a list result on to a plain RhapsodyCallback. */
    private static <T> ListCallback<T> asListCallback(final RhapsodyCallback<T> callback) {
        // null or an existing ListCallback is returned as is, so no extra wrapper is added; the
        // cast is unchecked. Anything else is wrapped so both outcomes are forwarded unchanged.
        if (callback == null || callback instanceof ListCallback) {
            return (ListCallback<T>) callback;
        }
        return new ListCallback<T>() {
            @Override
            public void onSuccess(List<T> list) {
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error);
            }
        };
    }

    /** Adds one track to the user's library ("add to my music"). */
    public static void addAlbumToLibrary(String accountId, String trackId, NoOpCallback callback) {
        // Delegates with the id unchanged, so on success the in-memory id set gains it too.
        addTrackToLibrary(accountId, trackId, callback);
    }

    /** Adds a station to the user's stations by form POST. */
    public static void addStationToLibrary(String accountId, String stationId, NoOpCallback callback) {
        // Form POST of the station id to the stations URL with a Bearer token.
        final RhapsodyGetUserInfoItem userInfoItem = UserInfoStore.getInstance().getUserInfo(accountId, SOURCE_NAME);
        List<HttpClient.Header> params = new ArrayList<>();
        params.add(new HttpClient.Header("id", stationId));
        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
        headers.add(new HttpClient.Header("Authorization", "Bearer " + userInfoItem.access_token));
        DefaultHttpClient.getInstance().postFormWithHeaders(ServiceUrls.getStationsUrl(), callback, headers, params);
    }

    /** Removes a station from the user's stations. */
    public static void getTrackById(String accountId, String stationId, NoOpCallback callback) {
        // NapsterApi's delete on the formatted station URL; accountId is unused.
        NapsterApi.instance.deleteData(String.format(ServiceUrls.getStationUrl(), stationId), callback);
    }

    /** Whether the track is among the user's favorites. */
    public static void checkTrackFavorite(String accountId, String trackId, FavoriteListener listener) {
        // trackId fills the favorites status URL through loadPlaylistItems.
        loadPlaylistItems(accountId, trackId, listener);
    }

    /**
     * Alias that passes the same arguments on.
     */
    public static void createPlaylist(String accountId, String playlistName, ResultCallback resultCallback) {
        createPlaylistAndAddToLibrary(accountId, playlistName, resultCallback);
    }

    /** Deletes one of the user's playlists. */
    public static void deletePlaylist(String accountId, String playlistId, NoOpCallback callback) {
        // DELETE of the playlist URL with a Bearer token; the raw result goes to callback.
        final RhapsodyGetUserInfoItem userInfoItem = UserInfoStore.getInstance().getUserInfo(accountId, SOURCE_NAME);
        List<HttpClient.Header> headers = DefaultHeaders.getDefaultHeaderList();
        headers.add(new HttpClient.Header("Authorization", "Bearer " + userInfoItem.access_token));
        DefaultHttpClient.getInstance().deleteWithHeaders(headers, String.format(ServiceUrls.getPlaylistUrl(), playlistId), callback);
    }

    public static void clearPlaylist(String accountId, String playlistId, NoOpCallback callback) {
        clearPlaylistTracks(accountId, playlistId, callback);
    }

    /** Replaces the playlist's tracks with the given ones. */
    public static void updatePlaylistTracks(String accountId, List<Tracks> trackList, String playlistId, NoOpCallback callback) {
        // On the stream API the whole list is written in one JSON PUT; elsewhere a form PUT
        // carries one id per track.
        addTracksToPlaylist(accountId, trackList, playlistId, callback);
    }

    /** Reloads the user's library tracks (and with them the in-memory favorite set). */
    public static void fetchUserData(String accountId, int limit, int offset, RhapsodyCallback listCallback, boolean useCache) {
        // Same arguments, so stream paging becomes 200 and cachedTrackIds is refreshed on each
        // network success.
        getTracksInLibrary(accountId, limit, offset, listCallback, useCache);
    }

    public static void getArtistTopTracks(String artistId, int limit, int offset, RhapsodyCallback callback) {
        // Adapts a plain RhapsodyCallback into a ListCallback before delegating.
        getTracksByArtist(artistId, limit, offset, asListCallback(callback));
    }

    public static void getArtistsByGenre(String genreId, int limit, RhapsodyCallback callback) {
        // Adapts the callback, then delegates to getTopArtists with genreId and limit unchanged.
        getTopArtists(genreId, limit, asListCallback(callback));
    }

    /**
     * The tracks of a playlist. On the stream API NapsterApi loads them; otherwise a cache hit is
     * delivered first (when useCache is set) and the network answer follows, as getTracksByAlbum
     * does.
     */
    public static void getPlaylistTracks(String playlistId, RhapsodyCallback callback, boolean useCache) {
        // The playlist id and the constant argument fill the URL, which also serves as the cache
        // key with an empty owner.
        final String url = String.format(ServiceUrls.getRhapsodyPlaylistTracksUrl(), playlistId,
                "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi");
        // The adapter is made once and used for NapsterApi, the cache hit and the network answer
        // alike.
        final ListCallback listCallback = asListCallback(callback);
        if (RhapsodyHelper.instance.isStreamVersionSupported()) {
            NapsterApi.instance.getTracks(url, useCache, listCallback);
            return;
        }
        if (useCache) {
            CacheEntry cacheEntry = RhapsodyCacheDao.getInstance().loadCache(url, "");
            if (cacheEntry != null && cacheEntry.key != null && cacheEntry.key.length() > 0 && listCallback != null) {
                parseTracksArray(new String(cacheEntry.data), listCallback);
            }
        }
        DefaultHttpClient.getInstance().getWithHeaders(DefaultHeaders.getDefaultHeaderList(), url, new NoOpCallback() {
            @Override
            public void onError(Exception e) {
                if (listCallback != null) {
                    listCallback.onFailure(e);
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onError(new Exception("err"));
                    return;
                }
                HttpResult responseItem = (HttpResult) result;
                CacheEntry cacheEntry = new CacheEntry();
                cacheEntry.key = url;
                cacheEntry.data = responseItem.message.getBytes();
                cacheEntry.owner = "";
                RhapsodyCacheDao.getInstance().saveCache(cacheEntry);
                parseTracksArray(responseItem.message, listCallback);
            }
        });
    }
}
