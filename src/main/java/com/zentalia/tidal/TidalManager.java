/*
 * Connects the app to the Tidal web API and turns the JSON it returns into LPPlayMusicList results
 * for listeners. It runs as one lazily created singleton that holds the session-wide settings:
 * context, service callback, quality and format lists, entitlement flags, and the redirect and
 * auth URLs. Every network call goes through getRequest, postRequest or deleteRequest. Each of
 * these first gets an access token from TidalSessionManager and then runs a blocking OkHttp call
 * on a cached thread pool, so callbacks arrive off the caller's thread. Album, artist,
 * multi-section and favorites views fire several requests at once, and a result holder fills one
 * slot per type code as each answer arrives. init must run before login, which needs the redirect
 * handler it creates, and before cached pages are read, since the preferences come from the stored
 * context.
 */
package com.zentalia.tidal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.AuthManager;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.lpmdpkit.utils.PreferenceUtils;
import com.zentalia.lpmdpkit.utils.ThreadPools;
import com.zentalia.lpmstidal.bean.TidalAlbumDetailResult;
import com.zentalia.lpmstidal.bean.TidalArtistBio;
import com.zentalia.lpmstidal.bean.TidalArtistDetailResult;
import com.zentalia.lpmstidal.bean.TidalFavoriteLocalData;
import com.zentalia.lpmstidal.bean.TidalFavoriteResult;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalMultipleData;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidal.bean.TidalPlayList;
import com.zentalia.lpmstidal.bean.TidalSearchResult;
import com.zentalia.lpmstidal.bean.TidalUserInfo;
import com.common.source.ServiceProtocol;
import com.zentalia.tidal.auth.TidalRedirectHandler;
import com.zentalia.tidal.auth.TidalSessionManager;
import com.zentalia.tidal.callback.FavoriteResultCallback;
import com.zentalia.tidal.callback.MusicListCallback;
import com.music.tidal.callback.PairingTypes;
import com.zentalia.tidal.callback.PremiumStateCallback;
import com.zentalia.tidal.callback.TidalLoginCallback;
import com.zentalia.tidal.callback.TidalTokenCallback;
import com.music.tidal.util.TidalHttpClient;
import com.music.tidal.util.TidalSettings;
import com.zentalia.tidal.url.TidalUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class TidalManager {
    /**
     * Authorization URL. configure fills it from a string resource, or getAuthUrl does so lazily;
     * configure replaces it with a CryptoUtils-built URL when it is given user info.
     */
    private String authUrl;
    private String clientName;
    /**
     * Quality names the account supports. getQuality and hasHiRes read it, and when it is null or
     * empty getQuality returns the bare level number instead of a name.
     */
    private List<String> qualities;
    /**
     * Format names the account supports; only hasAtmos reads it.
     */
    private List<String> formats;
    /**
     * The field is volatile so that getInstance's double-checked locking publishes a fully built
     * object. The lint suppression is needed because the singleton keeps an Android Context.
     */
    @SuppressLint("StaticFieldLeak")
    private volatile static TidalManager instance;
    /**
     * Set by init and null until then. It is the source of the preferences, resources and network
     * checks used throughout the class.
     */
    private Context context;
    /**
     * Only one of the three conditions isAlexaAvailable checks.
     */
    private boolean alexaEnabled;
    /**
     * Default redirect URI. isAlexaAvailable treats a redirect that still ends in alexa.php as not
     * usable.
     */
    public static String alexaUrl = "https://a000.vendor.example/alexa.php";
    /**
     * Created and registered with AuthManager in init; login hands it the login callback, so it
     * must exist before login runs.
     */
    private TidalRedirectHandler bridge;
    private boolean debugMode;

    /**
     * Private so that getInstance is the only way to get an object.
     */
    private TidalManager() {
    }

    /**
     * Entitlement flags are set from outside and only stored and reported here. The one exception
     * is allowStreaming, which parsePlaylist also reads when it filters tracks.
     */
    private boolean free;
    private boolean allowStreaming;
    private boolean allowPlayback;
    private boolean allowDownload;
    /**
     * Service protocol handed in by init and returned as is by getCallback.
     */
    private ServiceProtocol callback;

    public ServiceProtocol getCallback() {
        return callback;
    }

    /**
     * Fetches one page of a "My Music" list from the network and calls itself until every page is
     * gathered into the first page's list. list is null only on the first call, and pageOffSet is
     * the offset of the page to fetch. Each response's ETag and body are cached in preferences
     * under userId + url, so a 304 can reuse the stored body. The listener gets one success with
     * the gathered list, or an error only when the very first page fails.
     */
    private void loadTrackPages(TidalPlayItem tidalPlayItem, String item2plTrackIds, String userId, LPPlayMusicList list, int pageOffSet, PairingTypes listener) {
        if (list != null) {
            try {
                // Paging stops once the reported total no longer exceeds the next offset. For
                // example, a total of "120" with next offsets 50, 100 and then 150 makes three
                // requests, and 120 <= 150 ends here. A total that does not parse is only printed,
                // and the fetch goes on.
                if (Integer.parseInt(list.getHeader().getTotalTracks()) <= pageOffSet) {
                    if (listener != null) {
                        listener.onSuccess(Collections.singletonList(list));
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A non-empty id list means tracks are being added to a playlist, which makes
        // buildMyMusicUrl use the ordered playlist URL whatever filter is stored.
        String url = buildMyMusicUrl(tidalPlayItem, pageOffSet, !TextUtils.isEmpty(item2plTrackIds));
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onError(new Exception("null url"));
            }
            return;
        }
        // Tag and body stay empty unless an earlier response for this user and URL was cached;
        // getRequest sends the tag as If-None-Match.
        String etag = "";
        String localData = "";
        TidalFavoriteLocalData local = JsonUtils.fromJson(PreferenceUtils.getString(getPreferences(), userId + url), TidalFavoriteLocalData.class);
        if (local != null) {
            etag = local.getETag();
            localData = local.getData();
        }
        String finalLocalData = localData;
        getRequest(url, etag, new PremiumStateCallback() {
            @Override
            public void onComplete(String data, String eTag) {
                // A 304 reaches onComplete with an empty body, so the cached body is used in its
                // place. A fresh body is stored together with its new tag, replacing the older
                // entry.
                if (!TextUtils.isEmpty(data)) {
                    PreferenceUtils.putObject(getPreferences(), userId + url, new TidalFavoriteLocalData(eTag, data));
                } else {
                    data = finalLocalData;
                }
                TidalPlayList tidalPlayList = JsonUtils.fromJson(data, TidalPlayList.class);
                if (tidalPlayList != null) {
                    LPPlayMusicList lpPlayMusicList = tidalPlayList.getLPPlayMusicList(tidalPlayItem, tidalPlayItem.getLayoutType(), url);
                    if (lpPlayMusicList != null) {
                        // The next offset comes from the page header. A header that is not a
                        // TidalHeader leaves it at 0, and the next call then fetches offset 0
                        // again.
                        int nextPageOffset = 0;
                        TidalHeader myHeader = null;
                        if (lpPlayMusicList.getHeader() instanceof TidalHeader) {
                            myHeader = ((TidalHeader) lpPlayMusicList.getHeader());
                            nextPageOffset = myHeader.getNextPageOffset();
                        }
                        // The first page becomes the accumulator, and the add-to-playlist ids are
                        // kept on its header. Its own items need no merging, so it recurses at
                        // once.
                        if (list == null) {
                            if (myHeader != null) {
                                myHeader.setAddToPlaylistTrackIds(item2plTrackIds);
                            }
                            loadTrackPages(tidalPlayItem, item2plTrackIds, userId, lpPlayMusicList, nextPageOffset, listener);
                            return;
                        } else {
                            // A later page is merged into the accumulator only when it carries
                            // items. An empty page falls through to onError below, which ends
                            // paging with what was gathered.
                            if (lpPlayMusicList.getList() != null && !lpPlayMusicList.getList().isEmpty()) {
                                if (list.getList() != null) {
                                    list.getList().addAll(lpPlayMusicList.getList());
                                    loadTrackPages(tidalPlayItem, item2plTrackIds, userId, list, nextPageOffset, listener);
                                    return;
                                }
                            }
                        }
                    }
                }
                // Reached on a body that does not parse, a null mapped list, an empty later page,
                // or an accumulator without a list.
                onError(new Exception("request error = " + data));

            }

            @Override
            public void onError(Exception e) {
                // Once any page is held, a failure is reported as success with the partial list;
                // only a failed first page reaches the listener as an error.
                if (listener != null) {
                    if (list != null) {
                        listener.onSuccess(Collections.singletonList(list));
                    } else {
                        listener.onError(e);
                    }
                }
            }
        });

    }

    /**
     * Chooses the URL of one 50-item page by the item's "My Music" type: 1 playlists, 2 albums, 3
     * artists, 5 tracks. For playlists, a stored filter of 1 gives the ordered URL and 0 the plain
     * one; adding tracks always uses 1. The other types build a sorted URL from the item's base
     * URL and the sort order stored under a per-type setting key. A null item gives an empty
     * string, which callers treat as failure.
     */
    private String buildMyMusicUrl(TidalPlayItem tidalPlayItem, int pageOffSet, boolean isAdding) {
        String url = "";
        if (tidalPlayItem != null) {
            if (tidalPlayItem.getMyMusicType() == 1) {
                int order = 1;
                if (!isAdding) {
                    order = TidalSettings.getInt("tidal_my_music_playlist_filter");
                }
                if (order == 1) {
                    return TidalUrls.getOrderedPlaylistsUrl(pageOffSet, 50);
                } else if (order == 0) {
                    return TidalUrls.getPlaylistsUrl(pageOffSet, 50);
                }
                // A playlist filter other than 0 or 1 falls through to the sorted URL, using the
                // playlist-order setting.
                url = "tidal_my_music_playlist_order";
            } else if (tidalPlayItem.getMyMusicType() == 2) {
                url = "tidal_my_music_albums_order";
            } else if (tidalPlayItem.getMyMusicType() == 3) {
                url = "tidal_my_music_artists_order";
            } else if (tidalPlayItem.getMyMusicType() == 5) {
                url = "tidal_my_music_tracks_order";
            }
            // Any type other than 1, 2, 3 or 5 reaches here with an empty setting key.
            url = TidalUrls.getSortedUrl(tidalPlayItem.getBaseUrl(), TidalSettings.getString(url), pageOffSet, 50);
        }
        return url;
    }

    /**
     * Looks a string resource up by name in the package of the given context, or of the stored one
     * when it is null. If the lookup throws, for example because the resource is missing or no
     * context is set, the name itself is returned, so the screen shows the key instead of failing.
     */
    private String getLocalizedString(Context context, String name) {
        try {
            if (context == null) {
                context = this.context;
            }
            return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
        } catch (Exception e) {
            return name;
        }
    }

    /**
     * Sends a form-encoded POST. It first asks TidalSessionManager for an access token, then makes
     * the blocking OkHttp call on a cached pool thread. With addSession, the user's session id is
     * fetched and sent as X-Tidal-SessionId. Only a 2xx status counts as success, and it passes on
     * the body and the response ETag; any other outcome reaches resultCallback.onError.
     */
    private void postRequest(final String url, final String data, final String etag, boolean addSession, PremiumStateCallback resultCallback) {
        LogUtils.d("LPMSTidal", "post url = " + url);
        TidalSessionManager.requestAccessToken(new TidalTokenCallback() {
            @Override
            public void onError(Exception error) {
                error.printStackTrace();
                LogUtils.e("LPMSTidal", "post  error = " + error.getMessage());
                if (resultCallback != null) {
                    resultCallback.onError(error);
                }
            }

            @Override
            public void onSuccess(String acToken) {
                // The HTTP call blocks, so it is moved to a pool thread instead of running on
                // whatever thread delivered the token.
                ThreadPools.getCachedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        String result = "";
                        if (TextUtils.isEmpty(acToken)) {
                            if (resultCallback != null) {
                                resultCallback.onError(new Exception("token is null..."));
                            }
                            return;
                        }
                        try {
                            String sessionId = "";
                            if (addSession) {
                                sessionId = TidalSessionManager.fetchSessionId(TidalSessionManager.getUserInfo());
                                // An empty session id stops the request before it is sent, and the
                                // error carries an empty message.
                                if (TextUtils.isEmpty(sessionId)) {
                                    if (resultCallback != null) {
                                        resultCallback.onError(new Exception(""));
                                    }
                                    return;
                                }
                            }
                            Request.Builder requestBuilder = new Request.Builder()
                                    .url(url)
                                    .addHeader("Authorization", "Bearer " + acToken);
                            if (addSession) {
                                requestBuilder.addHeader("X-Tidal-SessionId", sessionId);
                            }
                            // A tag goes out only when one is given, unlike getRequest, which
                            // always sends the header.
                            if (!TextUtils.isEmpty(etag)) {
                                requestBuilder.addHeader("If-None-Match", etag);
                            }
                            Request request = requestBuilder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8"), data))
                                    .build();
                            // newBuilder() starts from the shared client's settings, so each call
                            // gets its own client with the same configuration.
                            OkHttpClient httpClient = TidalHttpClient.getInstance().getClient().newBuilder().build();
                            Response response = httpClient.newCall(request).execute();
                            ResponseBody responseBody = response.body();
                            if (responseBody != null) {
                                // The body is read in full before the status check, so an error
                                // body can become part of the error message.
                                result = responseBody.string();
                                responseBody.close();
                            }
                            LogUtils.d("LPMSTidal", "post = " + result);
                            if (response.isSuccessful()) {
                                if (resultCallback != null) {
                                    Headers headers = response.headers();
                                    resultCallback.onComplete(result, headers.get("ETag"));
                                }
                                return;
                            } else {
                                // For example, a 404 with an empty body yields the message " error
                                // code = 404"; a thrown exception instead appends its message to
                                // whatever body had been read.
                                result += " error code = " + response.code();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            result += e.getMessage();
                        }
                        if (resultCallback != null) {
                            resultCallback.onError(new Exception(result));
                        }
                    }
                });
            }
        });
    }

    /**
     * Same flow as postRequest but with a DELETE and no body: a token first, then a pool thread,
     * the optional session header and If-None-Match, and success only on a 2xx status with the
     * body and ETag.
     */
    private void deleteRequest(final String url, final String etag, boolean addSession, PremiumStateCallback resultCallback) {
        LogUtils.d("LPMSTidal", "delete url = " + url);
        TidalSessionManager.requestAccessToken(new TidalTokenCallback() {
            @Override
            public void onError(Exception error) {
                LogUtils.e("LPMSTidal", "delete  error = " + error.getMessage());
                error.printStackTrace();
                if (resultCallback != null) {
                    resultCallback.onError(error);
                }
            }

            @Override
            public void onSuccess(String acToken) {
                ThreadPools.getCachedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        String result = "";
                        if (TextUtils.isEmpty(acToken)) {
                            if (resultCallback != null) {
                                resultCallback.onError(new Exception("token is null..."));
                            }
                            return;
                        }
                        try {
                            String sessionId = "";
                            // With addSession, an empty session id ends the call with an empty
                            // error message, and no request is sent.
                            if (addSession) {
                                sessionId = TidalSessionManager.fetchSessionId(TidalSessionManager.getUserInfo());
                                if (TextUtils.isEmpty(sessionId)) {
                                    if (resultCallback != null) {
                                        resultCallback.onError(new Exception(""));
                                    }
                                    return;
                                }
                            }
                            Request.Builder requestBuilder = new Request.Builder()
                                    .url(url)
                                    .delete()
                                    .addHeader("Authorization", "Bearer " + acToken);
                            if (addSession) {
                                requestBuilder.addHeader("X-Tidal-SessionId", sessionId);
                            }
                            if (!TextUtils.isEmpty(etag)) {
                                requestBuilder.addHeader("If-None-Match", etag);
                            }
                            Request request = requestBuilder.build();
                            OkHttpClient httpClient = TidalHttpClient.getInstance().getClient().newBuilder().build();
                            Response response = httpClient.newCall(request).execute();
                            ResponseBody responseBody = response.body();
                            if (responseBody != null) {
                                result = responseBody.string();
                                responseBody.close();
                            }
                            LogUtils.d("LPMSTidal", "delete = " + result);
                            if (response.isSuccessful()) {
                                if (resultCallback != null) {
                                    Headers headers = response.headers();
                                    resultCallback.onComplete(result, headers.get("ETag"));
                                }
                                return;
                            } else {
                                // A non-2xx status appends its code to the body, so the caller
                                // sees, for example, "<body> error code = 403".
                                result += " error code = " + response.code();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            result += e.getMessage();
                        }
                        if (resultCallback != null) {
                            resultCallback.onError(new Exception(result));
                        }
                    }
                });
            }
        });

    }

    /**
     * Pages through an item's tracks 50 at a time, using the gathered list's size as the next
     * offset, until the size reaches the header's total. list is null on the first call. For
     * example, a total of 120 fetches offsets 0, 50 and 100, gathering 50, 100 and then 120 items,
     * and 120 <= 120 ends with one success. A failure after the first page still ends in success
     * with the items gathered so far.
     */
    private void loadAllTracks(TidalPlayItem tidalPlayItem, LPPlayMusicList list, PairingTypes listener) {
        int offSet = 0;
        try {
            if (list != null) {
                offSet = list.getList().size();
                // The total is compared with the item count, not with an offset. A missing header
                // or a total that does not parse is printed, and paging goes on.
                if (Integer.parseInt(list.getHeader().getTotalTracks()) <= list.getList().size()) {
                    if (listener != null) {
                        listener.onSuccess(Collections.singletonList(list));
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the "My Music" paging, nothing is cached here; fetchUrl sends no ETag.
        String url = TidalUrls.getTrackPagesUrl(tidalPlayItem.getTrackId(), offSet, 50);
        fetchUrl(url, new PremiumStateCallback() {
            @Override
            public void onComplete(String data, String eTag) {
                TidalPlayList tidalPlayList = JsonUtils.fromJson(data, TidalPlayList.class);
                if (tidalPlayList != null) {
                    LPPlayMusicList lpPlayMusicList = tidalPlayList.getLPPlayMusicList(tidalPlayItem, "intact", url);
                    // An empty page stops paging through onError instead of recursing, which also
                    // ends the loop when the server holds fewer items than the total claims.
                    if (lpPlayMusicList.getList() != null && !lpPlayMusicList.getList().isEmpty()) {
                        if (list == null) {
                            loadAllTracks(tidalPlayItem, lpPlayMusicList, listener);
                            return;
                        } else {
                            if (list.getList() != null) {
                                list.getList().addAll(lpPlayMusicList.getList());
                                loadAllTracks(tidalPlayItem, list, listener);
                                return;
                            }
                        }
                    }
                }
                onError(new Exception(" error = " + data));
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    if (list != null) {
                        listener.onSuccess(Collections.singletonList(list));
                    } else {
                        listener.onError(e);
                    }
                }
            }
        });
    }

    /**
     * GETs url with a bearer token on a pool thread and reports the body and ETag. If-None-Match
     * is always sent, empty when no tag is given. Both 2xx and 304 count as success; a 304
     * normally carries no body, so a caller holding a cached body has to use that instead.
     */
    private void getRequest(final String url, final String etag, PremiumStateCallback resultCallback) {
        LogUtils.d("LPMSTidal", "getData url = " + url);
        TidalSessionManager.requestAccessToken(new TidalTokenCallback() {
            @Override
            public void onError(Exception error) {
                LogUtils.e("LPMSTidal", "getData error = " + error.getMessage());
                if (resultCallback != null) {
                    // Token failures reach the caller with this fixed message; the original
                    // message is only logged.
                    resultCallback.onError(new Exception("get favorites url error"));
                }
            }

            @Override
            public void onSuccess(String acToken) {
                ThreadPools.getCachedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(acToken)) {
                            if (resultCallback != null) {
                                resultCallback.onError(new Exception("token is null..."));
                            }
                            return;
                        }
                        String result = "";
                        try {
                            Request request = new Request.Builder()
                                    .url(url)
                                    .get()
                                    .addHeader("Authorization", "Bearer " + acToken)
                                    .addHeader("If-None-Match", etag == null ? "" : etag)
                                    .build();
                            OkHttpClient httpClient = TidalHttpClient.getInstance().getClient().newBuilder().build();
                            Response response = httpClient.newCall(request).execute();
                            ResponseBody responseBody = response.body();
                            if (responseBody != null) {
                                result = responseBody.string();
                                responseBody.close();
                            }
                            // Treating 304 as success is what lets loadTrackPages fall back to its
                            // cached page when the server reports no change.
                            if (response.isSuccessful() || response.code() == 304) {
                                if (resultCallback != null) {
                                    Headers headers = response.headers();
                                    Log.e("LPMSTidal", "headers = " + headers);
                                    resultCallback.onComplete(result, headers.get("ETag"));
                                }
                                return;
                            } else {
                                // For example, a 401 with body "x" gives "error code = 401 result
                                // = x", but see the next step for what the caller actually
                                // receives.
                                result = "error code = " + response.code() + " result = " + result;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            result += e.getMessage();
                        }
                        // The Runnable has no onError of its own, so this calls the token
                        // callback's onError above. The detailed message is logged there, and the
                        // caller receives the fixed message.
                        onError(new Exception(result));
                    }
                });
            }
        });
    }

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static TidalManager getInstance() {
        if (instance == null) {
            synchronized (TidalManager.class) {
                if (instance == null) {
                    instance = new TidalManager();
                }
            }
        }
        return instance;
    }

    /**
     * Cache-only twin of loadTrackPages. On a pool thread it rebuilds the pages from the bodies
     * stored in preferences under userId + url, following the same offsets and merge rules, and
     * never touches the network. Each further page is read in a new pool task. Once a page is
     * held, the gathered list is delivered as success when the cache runs out.
     */
    private void loadTrackPagesAsync(TidalPlayItem tidalPlayItem, String item2plTrackIds, String userId, LPPlayMusicList list, int pageOffSet, PairingTypes listener) {
        ThreadPools.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (list != null) {
                    try {
                        // Same stop rule as loadTrackPages: the reported total against the next
                        // offset, with a total that does not parse only printed.
                        if (Integer.parseInt(list.getHeader().getTotalTracks()) <= pageOffSet) {
                            if (listener != null) {
                                listener.onSuccess(Collections.singletonList(list));
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String url = buildMyMusicUrl(tidalPlayItem, pageOffSet, !TextUtils.isEmpty(item2plTrackIds));
                // An empty URL, a missing cache entry or a body that does not parse skips straight
                // to the final report below.
                if (!TextUtils.isEmpty(url)) {
                    TidalFavoriteLocalData local = JsonUtils.fromJson(PreferenceUtils.getString(getPreferences(), userId + url), TidalFavoriteLocalData.class);
                    if (local != null) {
                        TidalPlayList tidalPlayList = JsonUtils.fromJson(local.getData(), TidalPlayList.class);
                        if (tidalPlayList != null) {
                            LPPlayMusicList lpPlayMusicList = tidalPlayList.getLPPlayMusicList(tidalPlayItem, tidalPlayItem.getLayoutType(), url);
                            if (lpPlayMusicList != null) {
                                int nextPageOffset = 0;
                                TidalHeader myHeader = null;
                                if (lpPlayMusicList.getHeader() instanceof TidalHeader) {
                                    myHeader = ((TidalHeader) lpPlayMusicList.getHeader());
                                    nextPageOffset = myHeader.getNextPageOffset();
                                }
                                if (list == null) {
                                    if (myHeader != null) {
                                        myHeader.setAddToPlaylistTrackIds(item2plTrackIds);
                                    }
                                    loadTrackPagesAsync(tidalPlayItem, item2plTrackIds, userId, lpPlayMusicList, nextPageOffset, listener);
                                    return;
                                } else {
                                    if (lpPlayMusicList.getList() != null && !lpPlayMusicList.getList().isEmpty()) {
                                        if (list.getList() != null) {
                                            list.getList().addAll(lpPlayMusicList.getList());
                                            loadTrackPagesAsync(tidalPlayItem, item2plTrackIds, userId, list, nextPageOffset, listener);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // With list still null, nothing at all is reported, so when no cached first page
                // exists, loadTrackPages alone answers the listener.
                if (listener != null) {
                    if (list != null) {
                        listener.onSuccess(Collections.singletonList(list));
                    }
                }
            }
        });
    }

    /**
     * Builds a multi-section page for an item. It first fetches the item's base URL with offset 0
     * and limit 0 to learn which sections exist, then fetches every section in parallel and lets
     * TidalMultipleData collect them by type code: 1 playlists, 3 artists, 2 albums, 5 tracks. For
     * example, flags for playlists and tracks give a holder sized 2 and two requests:
     * path/playlists with limit 4 and Gallery layout, and path/tracks with limit 50 and intact
     * layout.
     */
    public void getMultipleData(TidalPlayItem tidalPlayItem, Context context, PairingTypes listener) {
        String url = TidalUrls.getPagedUrl(tidalPlayItem.getBaseUrl(), 0, 0);
        fetchUrl(url, new PremiumStateCallback() {
            @Override
            public void onComplete(String data, String eTag) {
                // The response can be a JSON array or a single object. A single object is wrapped
                // in a one-entry list, so both cases read the first entry's flags.
                List<TidalPlayList.ItemsBean> list = JsonUtils.parseList(data, new TypeToken<List<TidalPlayList.ItemsBean>>() {
                });
                if (list == null) {

                    TidalPlayList.ItemsBean bean = JsonUtils.fromJson(data, TidalPlayList.ItemsBean.class);
                    if (bean != null) {
                        list = new ArrayList<>();
                        list.add(bean);
                    }
                }
                List<String> querySet = new ArrayList<>();
                if (list != null && !list.isEmpty()) {
                    // Only the first entry decides which sections are fetched; any later entries
                    // are ignored.
                    if (list.get(0).isHasPlaylists()) {
                        querySet.add("playlists");
                    }
                    if (list.get(0).isHasArtists()) {
                        querySet.add("artists");
                    }
                    if (list.get(0).isHasAlbums()) {
                        querySet.add("albums");
                    }
                    if (list.get(0).isHasTracks()) {
                        querySet.add("tracks");
                    }
                    // With no section flag set there is nothing to fetch, so the probe is treated
                    // as a failure and the listener gets an error.
                    if (querySet.isEmpty()) {
                        onError(new Exception("no sections"));
                        return;
                    }
                    String path = tidalPlayItem.getPath();
                    // The entry's path is appended only when the item's path does not already
                    // contain it. For example, "genres" and "pop" become "genres/pop", while an
                    // item path of "genres/pop" stays as it is.
                    if (!path.contains(list.get(0).getPath())) {
                        path = path + "/" + list.get(0).getPath();
                    }
                    // The holder is sized by the number of sections, one slot for each request
                    // started in the loop below.
                    TidalMultipleData multipleData = new TidalMultipleData(querySet.size());
                    for (String query : querySet) {
                        int type = 0;
                        int limit = 50;
                        String title = "";
                        // Playlists and albums are fetched as a preview of 4; artists and tracks
                        // get up to 50.
                        if ("playlists".equalsIgnoreCase(query) || "albums".equalsIgnoreCase(query)) {
                            limit = 4;
                        }
                        String myPath = path + "/" + query;
                        String url = TidalUrls.getPagedUrl(TidalUrls.BASE_URL + myPath, 0, limit);
                        String layoutType = "tracks".equals(query) ? "intact" : "Gallery";
                        if ("playlists".equalsIgnoreCase(query)) {
                            type = 1;
                            title = getLocalizedString(context, "new_tidal_PLAYLISTS");
                        } else if ("artists".equalsIgnoreCase(query)) {
                            type = 3;
                            title = getLocalizedString(context, "new_tidal_ARTISTS");
                        } else if ("albums".equalsIgnoreCase(query)) {
                            type = 2;
                            title = getLocalizedString(context, "new_tidal_ALBUMS");
                        } else if ("tracks".equalsIgnoreCase(query)) {
                            type = 5;
                            title = getLocalizedString(context, "new_tidal_TRACKS");
                        }
                        String finalTitle = title;
                        int finalType = type;
                        fetchUrl(url, new PremiumStateCallback() {
                            @Override
                            public void onComplete(String data, String eTag) {
                                TidalPlayList tidalPlayList = JsonUtils.fromJson(data, TidalPlayList.class);
                                if (tidalPlayList != null) {
                                    multipleData.setResultByType(finalType, tidalPlayList.getLPPlayMusicList(tidalPlayItem, layoutType, finalTitle, myPath, url), listener);
                                } else {
                                    // A section body that does not parse goes to this callback's
                                    // own onError, which stores null for that type so the holder
                                    // still receives every slot.
                                    onError(new Exception("getSimilarArtists error = " + data));
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                e.printStackTrace();
                                multipleData.setResultByType(finalType, null, listener);
                            }
                        });
                    }
                } else {
                    // Also reached when neither parse yields an entry, or when the array is empty.
                    onError(new Exception("TidalHeader is null"));
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                LogUtils.e("LPMSTidal", "getMultipleData  error = " + e.getMessage());
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });
    }

    /**
     * Builds a play list for tidalHeader's father item, starting at tidalPlayItem's position. With
     * no father item it returns an empty LPPlayMusicList. The fast-play items are the chosen item,
     * plus childItem when its item type is 5. The header's search URL becomes the chosen item's
     * track URL, and the current quality name and account are attached. Setters act on the object
     * clone() returns, and the list holds only the father item.
     */
    public LPPlayMusicList createPlayMusicList(TidalHeader tidalHeader, TidalPlayItem tidalPlayItem, TidalPlayItem childItem) {
        LPPlayMusicList list = new LPPlayMusicList();
        if (tidalHeader.getFatherPlayItem() != null) {

            TidalHeader header = tidalHeader.clone();
            List<TidalPlayItem> fastPlayItem = new ArrayList<>();
            if (tidalPlayItem != null) {
                fastPlayItem.add(tidalPlayItem);
                list.setIndex(tidalPlayItem.getPosition());
                header.setSearchUrl(tidalPlayItem.getTrackUrl());
            }
            if (childItem != null && childItem.getItemType() == 5) {
                fastPlayItem.add(childItem);
            }
            header.setFastPlayItems(fastPlayItem);
            header.setQuality(getQuality());
            list.setHeader(header);
            list.setAccount(buildAccount());
            List<TidalPlayItem> playItems = new ArrayList<>();
            playItems.add(tidalHeader.getFatherPlayItem());
            list.setList(new ArrayList<>(playItems));
        }
        return list;
    }

    /**
     * Maps the effective quality level to an API name: 1 HIGH, 2 LOSSLESS, 3 HI_RES, and any other
     * value LOW. With no quality list set, the bare number is returned instead, for example "2".
     * For example, a stored level of -1 with a list lacking HI_RES becomes 3 and then 2 in
     * getCurrentQuality, which gives "LOSSLESS".
     */
    public String getQuality() {
        int quality = getCurrentQuality();
        if (qualities == null || qualities.isEmpty()) {
            return String.valueOf(quality);
        }
        if (quality == 1) {
            return "HIGH";
        } else if (quality == 2) {
            return "LOSSLESS";
        } else if (quality == 3) {
            return "HI_RES";
        }
        return "LOW";
    }

    /**
     * Redirect URI: the user's own value from configure, or alexaUrl by default.
     */
    private String redirectUri;

    public String getRedirectUri() {
        // Lazily falls back to the default, so a value configure never set still returns alexaUrl.
        if (TextUtils.isEmpty(redirectUri)) {
            redirectUri = alexaUrl;
        }
        return redirectUri;
    }

    /**
     * Private preference file "Tidal_Data" that holds the cached page bodies and ETags; null until
     * init sets the context.
     */
    public SharedPreferences getPreferences() {
        if (context != null) {
            return context.getSharedPreferences("Tidal_Data", Context.MODE_PRIVATE);
        }
        return null;
    }

    /**
     * Takes a snapshot of the current session as an LPAccount with source "Tidal". With no user
     * info only the source is set, and without a user object the name and id stay unset. loadItems
     * uses the user id from here as the prefix of its cache keys.
     */
    public LPAccount buildAccount() {
        TidalUserInfo userInfo = TidalSessionManager.getUserInfo();
        LPAccount account = new LPAccount();
        account.setSource("Tidal");
        if (userInfo != null) {
            account.setToken(userInfo.getAccess_token());
            account.setRefreshToken(userInfo.getRefresh_token());
            account.setExpiredIn(userInfo.getExpires_in());
            if (userInfo.getUser() != null) {
                account.setUserName(userInfo.getUser().getUsername());
                account.setUserId(String.valueOf(userInfo.getUser().getUserId()));
            }
        }
        return account;
    }

    public String buildLoginUrl(String baseUrl, String templateUrl) {
        // Passes templateUrl first and baseUrl second, together with the stored context.
        return CryptoUtils.buildLoginUrl(templateUrl, baseUrl, context);
    }

    /**
     * Stores the context and service callback and registers a new redirect handler with
     * AuthManager. It must run before login, which needs that handler. Calling it again replaces
     * the handler with a new one and registers that one too.
     */
    public void init(Context context, ServiceProtocol callback) {
        this.context = context;
        this.callback = callback;
        bridge = new TidalRedirectHandler();
        AuthManager.register(bridge);
    }

    public boolean isAlexaAvailable() {
        // True only when Alexa is enabled, the network is up, and the redirect URI is not the
        // default alexa.php one, so it stays false until configure sets a user redirect URI.
        return alexaEnabled && AuthManager.isNetworkAvailable(context) && !getRedirectUri().endsWith("alexa.php");
    }

    public boolean hasAtmos() {
        // The format check ignores case and returns false on a null or empty list.
        if (formats != null && !formats.isEmpty()) {
            for (String format : formats) {
                if ("ATMOS".equalsIgnoreCase(format)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasHiRes() {
        // The quality check ignores case and returns false on a null or empty list;
        // getCurrentQuality and setQualities both depend on it.
        if (qualities != null && !qualities.isEmpty()) {
            for (String quality : qualities) {
                if ("HI_RES".equalsIgnoreCase(quality)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isFree() {
        LogUtils.i("LPMSTidal", "isFree = " + free);
        return free;
    }

    public boolean isAllowStreaming() {
        return allowStreaming;
    }

    public boolean isAllowPlayback() {
        return allowPlayback;
    }

    public boolean isAllowDownload() {
        return allowDownload;
    }

    /**
     * Always false.
     */
    public boolean isLocalOnly() {
        return false;
    }

    public void login(Activity activity, TidalLoginCallback loginCallback) {
        // The callback is handed to the redirect handler before the auth flow starts, so the
        // redirect result has somewhere to go.
        bridge.setCallback(loginCallback);
        AuthManager.startLogin(activity, TidalUrls.getLoginUrl());
    }

    /**
     * Runs a search of one type and gives the listener a list holding at most one LPPlayMusicList.
     * The types "top", "artists", "albums", "playlists" and "tracks" (case ignored) each get a
     * synthetic parent item whose name, id and path label the section. Any other type, or a body
     * that does not parse, ends in success with an empty list. Every header produced is marked as
     * a search result.
     */
    public void search(String query, String type, int offset, int limit, PairingTypes listener) {
        String url = TidalUrls.getSearchUrl(query, type, offset, limit);
        fetchUrl(url, new PremiumStateCallback() {
            @Override
            public void onComplete(String data, String eTag) {
                TidalSearchResult tidalSearchResult = JsonUtils.fromJson(data, TidalSearchResult.class);
                LPPlayMusicList result = null;
                if (tidalSearchResult != null) {
                    TidalPlayItem tidalPlayItem = new TidalPlayItem();
                    // Top hits come without a paged wrapper, so the header is built by hand: total
                    // "0", the requested limit as page size, and the parent item as father. Each
                    // hit with a value becomes a play item, and every one is given 0 as the first
                    // argument.
                    if ("top".equalsIgnoreCase(type)) {
                        tidalPlayItem.setTrackName("Top");
                        tidalPlayItem.setTrackId("TIDAL SEARCH Top");
                        tidalPlayItem.setLayoutType("intact");
                        tidalPlayItem.setItemType(0);
                        tidalPlayItem.setTrackUrl(url);
                        tidalPlayItem.setPath("Top");
                        result = new LPPlayMusicList();
                        TidalHeader tidalHeader = new TidalHeader();
                        tidalHeader.setMediaSource("Tidal");
                        tidalHeader.setMediaType("SONGLIST-NETWORK");
                        tidalHeader.setPerPage(limit);
                        tidalHeader.setHeadLessTitle("headLessTitle");
                        tidalHeader.setHeadId(tidalPlayItem.getTrackId());
                        tidalHeader.setHeadTitle(tidalPlayItem.getTrackName());
                        tidalHeader.setTotalTracks("0");
                        tidalHeader.setSearchUrl(url);
                        tidalHeader.setLayoutType("intact");
                        tidalHeader.setHeadType(tidalPlayItem.getItemType());
                        tidalHeader.setPath("Top");
                        tidalHeader.setFatherPlayItem(tidalPlayItem);
                        result.setAccount(TidalManager.getInstance().buildAccount());
                        List<TidalPlayItem> resultList = new ArrayList<>();
                        if (tidalSearchResult.topHits != null && !tidalSearchResult.topHits.isEmpty()) {
                            for (TidalPlayList playList : tidalSearchResult.topHits) {
                                if (playList != null && playList.getValue() != null) {
                                    resultList.add(playList.getValue().getTidalPlayItem(0, url));
                                }
                            }
                        }
                        result.setHeader(tidalHeader);
                        result.setList(new ArrayList<>(resultList));
                    } else if ("artists".equalsIgnoreCase(type)) {
                        tidalPlayItem.setTrackName("Artists");
                        tidalPlayItem.setTrackId("TIDAL SEARCH Artists");
                        tidalPlayItem.setLayoutType("intact");
                        tidalPlayItem.setItemType(0);
                        tidalPlayItem.setTrackUrl(url);
                        tidalPlayItem.setPath("Artists");
                        result = tidalSearchResult.artists.getLPPlayMusicList(tidalPlayItem, "intact", url);
                    } else if ("albums".equalsIgnoreCase(type)) {
                        tidalPlayItem.setTrackName("Albums");
                        tidalPlayItem.setTrackId("TIDAL SEARCH Albums");
                        tidalPlayItem.setLayoutType("intact");
                        tidalPlayItem.setItemType(0);
                        tidalPlayItem.setTrackUrl(url);
                        tidalPlayItem.setPath("Albums");
                        result = tidalSearchResult.albums.getLPPlayMusicList(tidalPlayItem, "intact", url);
                    } else if ("playlists".equalsIgnoreCase(type)) {
                        tidalPlayItem.setTrackName("Playlists");
                        tidalPlayItem.setTrackId("TIDAL SEARCH Playlists");
                        tidalPlayItem.setLayoutType("intact");
                        tidalPlayItem.setItemType(0);
                        tidalPlayItem.setTrackUrl(url);
                        tidalPlayItem.setPath("Playlists");
                        result = tidalSearchResult.playlists.getLPPlayMusicList(tidalPlayItem, "intact", url);
                    } else if ("tracks".equalsIgnoreCase(type)) {
                        // The track item carries a URL built from the UTF-8-encoded query, so for
                        // example "a b" becomes "a+b". If encoding fails, the original URL is
                        // kept.
                        String myUrl = url;
                        try {
                            myUrl = TidalUrls.getSearchUrl(URLEncoder.encode(query, "utf-8"), type, offset, limit);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        tidalPlayItem.setTrackName("TIDAL SEARCH");
                        tidalPlayItem.setTrackId("TIDAL SEARCH Tracks");
                        tidalPlayItem.setLayoutType("intact");
                        tidalPlayItem.setItemType(5);
                        tidalPlayItem.setTrackUrl(myUrl);
                        tidalPlayItem.setPath("Tracks");
                        result = tidalSearchResult.tracks.getLPPlayMusicList(tidalPlayItem, "intact", myUrl);
                    }
                }
                // The header is flagged as a search result only when a list and its header exist.
                if (result != null && result.getHeader() != null) {
                    result.getHeader().setSearchType(true);
                }
                List<LPPlayMusicList> resultList = new ArrayList<>();
                if (result != null) {
                    resultList.add(result);
                }
                if (listener != null) {
                    listener.onSuccess(resultList);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                LogUtils.e("LPMSTidal", "search error = " + e.getMessage());
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });
    }

    public void setFormats(List<String> formats) {
        this.formats = formats;
    }

    public void configure(String prefix, TidalUserInfo userInfo) {
        // Resets authUrl and clientName from string resources, then the redirect URI to the
        // default. With user info, authUrl is rebuilt from prefix and the user's client id, and a
        // non-empty user redirect URI replaces the default. Without a context, only the redirect
        // URI and the user-based parts change.
        if (context != null) {
            authUrl = context.getString(TidalResIds.titleResId);
            clientName = context.getString(TidalResIds.summaryResId);
        }
        redirectUri = alexaUrl;
        if (userInfo != null) {
            authUrl = CryptoUtils.buildAuthUrl(prefix, userInfo.getClientId(), context);
            if (!TextUtils.isEmpty(userInfo.getRedirectURI())) {
                redirectUri = userInfo.getRedirectURI();
            }
        }
    }

    public void setQuality(int quality) {
        // Stores the level in TidalSessionManager; getCurrentQuality may still lower it when
        // HI_RES is not offered.
        TidalSessionManager.setLocalQuality(quality);
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setAllowStreaming(boolean allowStreaming) {
        this.allowStreaming = allowStreaming;
    }

    public void setAllowPlayback(boolean allowPlayback) {
        this.allowPlayback = allowPlayback;
    }

    public void setAlexaEnabled(boolean alexaEnabled) {
        this.alexaEnabled = alexaEnabled;
    }

    /**
     * Stores the supported names. If no level was ever stored (-1), it picks 3 when HI_RES is
     * offered and 2 otherwise; a level that is already stored is left alone.
     */
    public void setQualities(List<String> qualities) {
        this.qualities = qualities;
        int currentQuality = TidalSessionManager.getLocalQuality();
        if (currentQuality == -1) {
            if (hasHiRes()) {
                TidalSessionManager.setLocalQuality(3);
            } else {
                TidalSessionManager.setLocalQuality(2);
            }
        }
    }

    /**
     * Adds items to a playlist with a session-bound POST. The etag is forwarded as If-None-Match,
     * and an empty URL from TidalUrls fails at once without a network call.
     */
    public void addItemToPlaylist(String playlistsUrl, String items, String etag, PremiumStateCallback resultCallback) {
        String url = TidalUrls.getAddToPlaylistUrl(playlistsUrl);
        if (TextUtils.isEmpty(url)) {
            if (resultCallback != null) {
                resultCallback.onError(new Exception("get favorites url error"));
            }
            return;
        }
        try {
            StringBuilder builder = new StringBuilder();
            // For example, items "11,12" give the body "itemIds=11%2C12&toIndex=0"; toIndex is
            // always 0.
            builder.append("itemIds").append("=").append(URLEncoder.encode(items, "utf-8"));
            String toIndex = "&toIndex=0";
            builder.append(toIndex);
            postRequest(url, builder.toString(), etag, true, resultCallback);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("LPMSTidal", "addItemToPlaylists  error = " + e.getMessage());
            if (resultCallback != null) {
                resultCallback.onError(e);
            }
        }
    }

    public void setAllowDownload(boolean allowDownload) {
        this.allowDownload = allowDownload;
    }

    /**
     * Turns a response body into a play list. It first tries the paged form, whose items are
     * mapped by TidalPlayList. Failing that, it reads a bare array of entries and builds the
     * header by hand from the parent item. It returns null when neither form yields entries.
     */
    public LPPlayMusicList parsePlaylist(TidalPlayItem tidalPlayItem, String url, String data) {
        TidalPlayList tidalPlayList = JsonUtils.fromJson(data, TidalPlayList.class);
        if (tidalPlayList != null && tidalPlayList.getItems() != null) {
            return tidalPlayList.getLPPlayMusicList(tidalPlayItem, tidalPlayItem.getLayoutType(), url);
        } else {
            List<TidalPlayList.ItemsBean> list = JsonUtils.parseList(data, new TypeToken<List<TidalPlayList.ItemsBean>>() {
            });
            if (list != null && !list.isEmpty()) {
                LPPlayMusicList result = new LPPlayMusicList();
                TidalHeader tidalHeader = new TidalHeader();
                tidalHeader.setMediaSource("Tidal");
                tidalHeader.setMediaType("SONGLIST-NETWORK");
                tidalHeader.setHeadId(tidalPlayItem.getTrackId());
                tidalHeader.setHeadTitle(tidalPlayItem.getTrackName());
                tidalHeader.setSearchUrl(url);
                tidalHeader.setLayoutType(tidalPlayItem.getLayoutType());
                tidalHeader.setHeadType(tidalPlayItem.getItemType());
                result.setHeader(tidalHeader);
                result.setAccount(TidalManager.getInstance().buildAccount());
                int index = 0;
                List<TidalPlayItem> resultList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    TidalPlayList.ItemsBean bean = list.get(i);
                    if (bean != null) {

                        // Wrapper entries are unwrapped to their item or playlist. A wrapped entry
                        // whose type is "video" is relabelled "Music Video" first.
                        if (bean.getItem() != null) {
                            if ("video".equals(bean.getType())) {
                                bean.getItem().setType("Music Video");
                            }
                            bean = bean.getItem();
                        } else if (bean.getPlaylist() != null) {
                            bean = bean.getPlaylist();
                        }
                        // Track entries the server marks as not streamable are dropped, but only
                        // while this manager's allowStreaming flag is set.
                        if (bean.isTrackItem() && !bean.isAllowStreaming() && isAllowStreaming()) {
                            continue;
                        }
                        // index counts only the kept entries, while realPos keeps the position in
                        // the raw array. For example, with three entries of which the second is
                        // dropped, the kept ones get index 0 and 1 and realPos 0 and 2.
                        TidalPlayItem tidalPlayItem2 = bean.getTidalPlayItem(index, url);
                        tidalPlayItem2.setRealPos(i);
                        // Under "moods", a child's path gets "/playlists" appended and its
                        // playlist flag is cleared. Under "genres", children use the Reveal layout
                        // with every section flag cleared.
                        if ("moods".equalsIgnoreCase(tidalPlayItem.getPath())) {
                            tidalPlayItem2.setPath(tidalPlayItem.getPath() + "/" + tidalPlayItem2.getPath() + "/playlists");
                            tidalPlayItem2.setHasPlaylists(false);
                        } else {
                            tidalPlayItem2.setPath(tidalPlayItem.getPath() + "/" + tidalPlayItem2.getPath());
                        }
                        if ("genres".equalsIgnoreCase(tidalPlayItem.getPath())) {
                            tidalPlayItem2.setLayoutType("Reveal");
                            tidalPlayItem2.setHasPlaylists(false);
                            tidalPlayItem2.setHasTracks(false);
                            tidalPlayItem2.setHasArtists(false);
                            tidalPlayItem2.setHasAlbums(false);
                        }
                        index++;
                        resultList.add(tidalPlayItem2);
                    }
                }
                result.setList(new ArrayList<>(resultList));
                return result;
            }
        }
        return null;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * Creates a playlist with a POST that sends no session header. The body starts with an
     * ampersand; for example, "My List" gives "&title=My+List".
     */
    public void createPlaylist(String title, PremiumStateCallback resultCallback) {
        String url = TidalUrls.getCreatePlaylistUrl();
        if (TextUtils.isEmpty(url)) {
            if (resultCallback != null) {
                resultCallback.onError(new Exception("get favorites url error"));
            }
            return;
        }
        try {
            StringBuilder builder = new StringBuilder();
            String title1 = "&title";
            builder.append(title1).append("=").append(URLEncoder.encode(title, "utf-8"));
            postRequest(url, builder.toString(), "", false, resultCallback);
        } catch (Exception e) {
            e.printStackTrace();
            if (resultCallback != null) {
                resultCallback.onError(e);
            }
        }
    }

    /**
     * Searches a single type by numeric code: 1 playlists, 2 albums, 3 artists, 5 tracks. Any
     * other code fails at once through onFailure. The listener gets onMusicList with the mapped
     * list, or null when the body does not parse or the matching section is missing. Only the
     * branch matching type can run, because each also checks its own section for null.
     */
    public void searchByType(String query, int type, int offset, int limit, MusicListCallback listener) {
        String addKey = "";
        if (type == 1) {
            addKey = "PLAYLISTS";
        } else if (type == 2) {
            addKey = "ALBUMS";
        } else if (type == 3) {
            addKey = "ARTISTS";
        } else if (type == 5) {
            addKey = "TRACKS";
        } else {
            listener.onFailure(new Exception("error type"));
            return;
        }
        String url = TidalUrls.getSearchUrl(query, addKey, offset, limit);
        fetchUrl(url, new PremiumStateCallback() {
            @Override
            public void onComplete(String data, String eTag) {
                TidalSearchResult tidalSearchResult = JsonUtils.fromJson(data, TidalSearchResult.class);
                LPPlayMusicList result = null;
                if (tidalSearchResult != null) {
                    TidalPlayItem tidalPlayItem = new TidalPlayItem();
                    if (type == 5 && tidalSearchResult.tracks != null) {
                        String myUrl = url;
                        try {
                            // As in search, the track item's URL is rebuilt from the encoded
                            // query, and the unencoded URL is kept if encoding fails.
                            myUrl = TidalUrls.getSearchUrl(URLEncoder.encode(query, "utf-8"), "TRACKS", offset, limit);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        tidalPlayItem.setTrackName("TIDAL SEARCH");
                        tidalPlayItem.setTrackId("TIDAL SEARCH Tracks");
                        tidalPlayItem.setLayoutType("intact");
                        tidalPlayItem.setItemType(5);
                        tidalPlayItem.setTrackUrl(myUrl);
                        tidalPlayItem.setPath("Tracks");
                        result = tidalSearchResult.tracks.getLPPlayMusicList(tidalPlayItem, "intact", myUrl);
                    }
                    if (type == 2 && tidalSearchResult.albums != null) {
                        tidalPlayItem.setTrackName("Albums");
                        tidalPlayItem.setTrackId("TIDAL SEARCH Albums");
                        tidalPlayItem.setLayoutType("intact");
                        tidalPlayItem.setItemType(0);
                        tidalPlayItem.setTrackUrl(url);
                        tidalPlayItem.setPath("Albums");
                        result = tidalSearchResult.albums.getLPPlayMusicList(tidalPlayItem, "intact", url);
                    }
                    if (type == 3 && tidalSearchResult.artists != null) {
                        tidalPlayItem.setTrackName("Artists");
                        tidalPlayItem.setTrackId("TIDAL SEARCH Artists");
                        tidalPlayItem.setLayoutType("intact");
                        tidalPlayItem.setItemType(0);
                        tidalPlayItem.setTrackUrl(url);
                        tidalPlayItem.setPath("Artists");
                        result = tidalSearchResult.artists.getLPPlayMusicList(tidalPlayItem, "intact", url);
                    }
                    if (type == 1 && tidalSearchResult.playlists != null) {
                        tidalPlayItem.setTrackName("Playlists");
                        tidalPlayItem.setTrackId("TIDAL SEARCH Playlists");
                        tidalPlayItem.setLayoutType("intact");
                        tidalPlayItem.setItemType(0);
                        tidalPlayItem.setTrackUrl(url);
                        tidalPlayItem.setPath("Playlists");
                        result = tidalSearchResult.playlists.getLPPlayMusicList(tidalPlayItem, "intact", url);
                    }
                }
                if (result != null && result.getHeader() != null) {
                    result.getHeader().setSearchType(true);
                }
                if (listener != null) {
                    listener.onMusicList(result);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onFailure(e);
                }
            }
        });
    }

    /**
     * Builds the delete URL from the playlist URL and etag, then sends the DELETE without a
     * session header or If-None-Match.
     */
    public void deletePlaylistItem(String url, String etag, PremiumStateCallback resultCallback) {
        String deleteUrl = TidalUrls.getDeletePlaylistItemUrl(url, etag);
        if (TextUtils.isEmpty(deleteUrl)) {
            if (resultCallback != null) {
                resultCallback.onError(new Exception("get deleteFavorites url error"));
            }
            return;
        }
        deleteRequest(deleteUrl, "", false, resultCallback);
    }

    /**
     * Removes one favorite of the given item type with a session-bound DELETE, forwarding the etag
     * as If-None-Match.
     */
    public void deleteFavoriteItem(String url, int itemType, String etag, PremiumStateCallback resultCallback) {
        String deleteUrl = TidalUrls.getDeleteFavoriteUrl(url, itemType);
        if (TextUtils.isEmpty(deleteUrl)) {
            if (resultCallback != null) {
                resultCallback.onError(new Exception("get deleteFavorites url error"));
            }
            return;
        }
        deleteRequest(deleteUrl, etag, true, resultCallback);
    }


    /**
     * Deletes favorites of the given type with a session-bound DELETE and no tag; an empty URL
     * fails without a request.
     */
    public void deleteFavorites(String type, PremiumStateCallback resultCallback) {
        String url = TidalUrls.getDeleteFavoritesUrl(type);
        if (TextUtils.isEmpty(url)) {
            if (resultCallback != null) {
                resultCallback.onError(new Exception("get favorites url error"));
            }
            return;
        }
        deleteRequest(url, "", true, resultCallback);
    }

    /**
     * Adds favorites by id with a POST that sends no session header. The parameter name depends on
     * type: trackIds, albumIds, artistIds, or uuids for playlists. For example, "albums" with ids
     * "12" gives "&albumIds=12", and an unknown type leaves the name empty, giving "&=12".
     */
    public void addFavorites(String type, String ids, PremiumStateCallback resultCallback) {
        String url = TidalUrls.getAddFavoritesUrl(type);
        if (TextUtils.isEmpty(url)) {
            if (resultCallback != null) {
                resultCallback.onError(new Exception("get favorites url error"));
            }
            return;
        }
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("&");
            if ("tracks".equalsIgnoreCase(type)) {
                builder.append("trackIds");
            } else if ("albums".equalsIgnoreCase(type)) {
                builder.append("albumIds");
            } else if ("artists".equalsIgnoreCase(type)) {
                builder.append("artistIds");
            } else if ("playlists".equalsIgnoreCase(type)) {
                builder.append("uuids");
            }
            builder.append("=").append(URLEncoder.encode(ids, "utf-8"));
            postRequest(url, builder.toString(), "", false, resultCallback);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("LPMSTidal", "favorites error = " + e.getMessage());
            if (resultCallback != null) {
                resultCallback.onError(e);
            }
        }
    }

    /**
     * Fills an album page from three parallel requests into TidalAlbumDetailResult. The three
     * slots are all tracks (type 1, through loadAllTracks), up to 4 other albums by the same
     * artist (type 2), and up to 4 similar albums (type 3). Each failure stores null in its slot,
     * so the holder hears once per slot whatever happens.
     */
    public void loadAlbumDetails(TidalPlayItem tidalPlayItem, Context context, PairingTypes listener) {
        TidalAlbumDetailResult result = new TidalAlbumDetailResult();
        loadAllTracks(tidalPlayItem, null, new PairingTypes() {
            @Override
            public void onError(Exception e) {
                result.setResultByType(1, null, listener);
            }

            @Override
            public void onSuccess(List<LPPlayMusicList> resultList) {
                if (resultList != null && !resultList.isEmpty()) {
                    result.setResultByType(1, resultList.get(0), listener);
                } else {
                    // An empty result list counts as a failure, storing null for the tracks slot.
                    onError(new Exception("null result"));
                }
            }
        });

        // The artist's albums are looked up by the item's artist id, and their list uses the
        // artist item as parent.
        String mPath = "artists/" + tidalPlayItem.getArtistId() + "/albums";
        fetchUrl(TidalUrls.getPagedUrl(TidalUrls.BASE_URL + mPath, 0, 4), new PremiumStateCallback() {
            @Override
            public void onComplete(String data, String eTag) {
                TidalPlayList tidalPlayList = JsonUtils.fromJson(data, TidalPlayList.class);
                if (tidalPlayList != null) {
                    result.setResultByType(2, tidalPlayList.getLPPlayMusicList(tidalPlayItem.getArtistItem(), "Gallery", getLocalizedString(context, "new_tidal_Other_Albums"), mPath, TidalUrls.getArtistAlbumsUrl(tidalPlayItem.getArtistId(), 0, 4)), listener);
                } else {
                    onError(new Exception("getAllAlbumsByArtists error = " + data));
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                result.setResultByType(2, null, listener);
            }
        });

        // Similar albums use the item's track id as the album id.
        String myPath = "albums/" + tidalPlayItem.getTrackId() + "/similar";
        fetchUrl(TidalUrls.getPagedUrl(TidalUrls.BASE_URL + myPath, 0, 4), new PremiumStateCallback() {
            @Override
            public void onComplete(String data, String eTag) {
                TidalPlayList tidalPlayList = JsonUtils.fromJson(data, TidalPlayList.class);
                if (tidalPlayList != null) {
                    result.setResultByType(3, tidalPlayList.getLPPlayMusicList(tidalPlayItem, "Gallery", getLocalizedString(context, "new_tidal_SIMILAR") + " " + getLocalizedString(context, "new_tidal_Albums"), myPath, TidalUrls.getSimilarUrl(tidalPlayItem.getTrackId(), 0, 4)), listener);
                } else {
                    onError(new Exception("getAllAlbumsByArtists error = " + data));
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                result.setResultByType(3, null, listener);
            }
        });
    }

    /**
     * Fills an artist page from five parallel requests into TidalArtistDetailResult, keyed by type
     * code. The slots are top tracks (5, up to 50), albums (2, up to 4), EPs and singles (8, up to
     * 4), the biography (0), and related artists (3, up to 4). The item's track id is used as the
     * artist id in every URL, and each failed request stores null in its slot.
     */
    public void loadArtistDetails(TidalPlayItem tidalPlayItem, Context context, PairingTypes listener) {
        TidalArtistDetailResult result = new TidalArtistDetailResult();

        String topTracksPath = "artists/" + tidalPlayItem.getTrackId() + "/toptracks";
        fetchUrl(TidalUrls.getPagedUrl(TidalUrls.BASE_URL + topTracksPath, 0, 50), new PremiumStateCallback() {
            @Override
            public void onComplete(String data, String eTag) {
                TidalPlayList tidalPlayList = JsonUtils.fromJson(data, TidalPlayList.class);
                if (tidalPlayList != null) {
                    result.setResultByType(5, tidalPlayList.getLPPlayMusicList(tidalPlayItem, "intact", getLocalizedString(context, "new_tidal_Tracks"), topTracksPath, TidalUrls.getPagedUrl(TidalUrls.BASE_URL + topTracksPath, 0, 50)), listener);
                } else {
                    onError(new Exception(" error = " + data));
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                result.setResultByType(5, null, listener);
            }
        });

        String mPath = "artists/" + tidalPlayItem.getTrackId() + "/albums";
        fetchUrl(TidalUrls.getPagedUrl(TidalUrls.BASE_URL + mPath, 0, 4), new PremiumStateCallback() {
            @Override
            public void onComplete(String data, String eTag) {
                TidalPlayList tidalPlayList = JsonUtils.fromJson(data, TidalPlayList.class);
                if (tidalPlayList != null) {
                    result.setResultByType(2, tidalPlayList.getLPPlayMusicList(tidalPlayItem, "Gallery", getLocalizedString(context, "new_tidal_Albums"), mPath, TidalUrls.getArtistAlbumsUrl(tidalPlayItem.getTrackId(), 0, 4)), listener);
                } else {
                    onError(new Exception("getAllAlbumsByArtists error = " + data));
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                result.setResultByType(2, null, listener);
            }
        });

        String lPath = "artists/" + tidalPlayItem.getTrackId() + "/albums?filter=EPSANDSINGLES";
        fetchUrl(TidalUrls.getPagedUrl(TidalUrls.BASE_URL + lPath, 0, 4), new PremiumStateCallback() {
            @Override
            public void onComplete(String data, String eTag) {
                TidalPlayList tidalPlayList = JsonUtils.fromJson(data, TidalPlayList.class);
                if (tidalPlayList != null) {
                    result.setResultByType(8, tidalPlayList.getLPPlayMusicList(tidalPlayItem, "Gallery", getLocalizedString(context, "new_tidal_Singles"), lPath, TidalUrls.getArtistSinglesUrl(tidalPlayItem.getTrackId(), 0, 4)), listener);
                } else {
                    onError(new Exception("getArtistSingles error = " + data));
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                result.setResultByType(8, null, listener);
            }
        });

        fetchUrl(TidalUrls.getArtistBioUrl(tidalPlayItem.getTrackId()), new PremiumStateCallback() {
            @Override
            public void onComplete(String data, String eTag) {
                TidalArtistBio tidalArtistBio = JsonUtils.fromJson(data, TidalArtistBio.class);
                // Only a non-empty biography text fills slot 0; a completed response that is empty
                // or does not parse stores nothing for it.
                if (tidalArtistBio != null && !TextUtils.isEmpty(tidalArtistBio.getText())) {
                    LPPlayMusicList musicList = new LPPlayMusicList();
                    TidalHeader tidalHeader = new TidalHeader();
                    tidalHeader.setHeadTitle(tidalPlayItem.getTrackName());
                    tidalHeader.setHeadLessTitle(getLocalizedString(context, "new_tidal_Biography"));
                    tidalHeader.setArtistBio(tidalArtistBio.getText());
                    musicList.setHeader(tidalHeader);
                    result.setResultByType(0, musicList, listener);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                result.setResultByType(0, null, listener);
            }
        });

        String cPath = "artists/" + tidalPlayItem.getTrackId() + "/related";
        fetchUrl(TidalUrls.getPagedUrl(TidalUrls.BASE_URL + cPath, 0, 4), new PremiumStateCallback() {
            @Override
            public void onComplete(String data, String eTag) {
                TidalPlayList tidalPlayList = JsonUtils.fromJson(data, TidalPlayList.class);
                if (tidalPlayList != null) {
                    result.setResultByType(3, tidalPlayList.getLPPlayMusicList(tidalPlayItem, "Gallery", getLocalizedString(context, "new_tidal_SIMILAR"), cPath, TidalUrls.getArtistRelatedUrl(tidalPlayItem.getTrackId(), 0, 4)), listener);
                } else {
                    onError(new Exception("getSimilarArtists error = " + data));
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                result.setResultByType(3, null, listener);
            }
        });
    }

    /**
     * Lazily falls back to the title string resource when no auth URL has been set and a context
     * exists; otherwise it may return null or the configured value.
     */
    public String getAuthUrl() {
        if (TextUtils.isEmpty(authUrl) && context != null) {
            authUrl = context.getString(TidalResIds.titleResId);
        }
        return authUrl;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Reads the stored level, treating any negative value as 3, then lowers 3 or more to 2 when
     * HI_RES is not offered. For example, a stored 3 without HI_RES gives 2, and a stored 1 stays
     * 1.
     */
    public int getCurrentQuality() {
        int curQuality = TidalSessionManager.getLocalQuality();
        LogUtils.d("LPMSTidal", "getCurrentQuality = " + curQuality);
        if (curQuality < 0) {
            curQuality = 3;
        }
        if (curQuality >= 3 && !hasHiRes()) {
            curQuality = 2;
        }
        return curQuality;
    }

    /**
     * A plain GET with an empty ETag, so nothing is cached and a 304 is unlikely.
     */
    public void fetchUrl(String url, PremiumStateCallback resultCallback) {
        getRequest(url, "", resultCallback);
    }

    /** Deletes the user's playlist uuid. */
    public void deletePlaylist(String uuid, PremiumStateCallback resultCallback) {
        // An empty uuid fails at once; otherwise the playlist URL is deleted with the session
        // header and no tag.
        if (TextUtils.isEmpty(uuid)) {
            if (resultCallback != null) {
                resultCallback.onError(new Exception("get delete playlist url error"));
            }
            return;
        }
        deleteRequest(TidalUrls.playlistUrl(uuid), "", true, resultCallback);
    }

    /** Removes one item of type from the favorites. */
    public void removeFavorite(String type, String id, PremiumStateCallback resultCallback) {
        // The URL is built before type is checked, and an empty result from either check fails
        // without a request; the delete then goes out with the session header and no tag.
        String url = TidalUrls.getDeletePlaylistItemUrl(type, id);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(type)) {
            if (resultCallback != null) {
                resultCallback.onError(new Exception("get favorites url error"));
            }
            return;
        }
        deleteRequest(url, "", true, resultCallback);
    }

    /**
     * Loads one page of favorites for each type code in typeArr in parallel, sizing
     * TidalFavoriteResult by the number of codes. Codes 2, 5 and 3 pick albums, tracks and
     * artists; any other code uses the playlists path and title. Type 1 uses the plain playlists
     * URL, while the others use a URL sorted by "DATE". For example, typeArr {2, 5} starts two
     * requests, with Gallery and intact layouts.
     */
    public void loadFavorites(int pageOffset, int totalResult, Context context, FavoriteResultCallback listener, int... typeArr) {
        TidalFavoriteResult result = new TidalFavoriteResult(typeArr.length);
        for (int type : typeArr) {

            String path = TidalUrls.getTypeUrl("playlists");
            String title = getLocalizedString(context, "new_tidal_Playlists");
            String layoutType = "intact";
            if (type == 2) {
                path = TidalUrls.getTypeUrl("albums");
                title = getLocalizedString(context, "new_tidal_Albums");
                layoutType = "Gallery";
            } else if (type == 5) {
                path = TidalUrls.getTypeUrl("tracks");
                title = getLocalizedString(context, "new_tidal_Tracks");

            } else if (type == 3) {
                path = TidalUrls.getTypeUrl("artists");
                title = getLocalizedString(context, "new_tidal_Artists");
            }
            String url = TidalUrls.getSortedUrl(TidalUrls.BASE_URL + path, "DATE", pageOffset, totalResult);
            if (type == 1) {
                url = TidalUrls.getPlaylistsUrl(pageOffset, totalResult);
            }
            final String f_url = url;
            TidalPlayItem tidalPlayItem = new TidalPlayItem();
            tidalPlayItem.setTrackName(title);
            tidalPlayItem.setPath(path);
            tidalPlayItem.setItemType(type);
            tidalPlayItem.setLayoutType(layoutType);
            // The type is also stored as the "My Music" type, so buildMyMusicUrl can later page
            // this list with the right sort setting.
            tidalPlayItem.setMyMusicType(type);
            final String f_layoutType = layoutType;
            fetchUrl(f_url, new PremiumStateCallback() {
                @Override
                public void onComplete(String data, String eTag) {
                    TidalPlayList tidalPlayList = JsonUtils.fromJson(data, TidalPlayList.class);
                    if (tidalPlayList != null) {
                        result.setResultByType(type, tidalPlayList.getLPPlayMusicList(tidalPlayItem, f_layoutType, f_url), listener);
                    } else {
                        onError(new Exception("error = " + data));
                    }
                }

                @Override
                public void onError(Exception e) {
                    // A failed or unreadable response still fills its slot with null, so the
                    // holder hears once per requested type.
                    result.setResultByType(type, null, listener);
                }
            });
        }
    }

    /**
     * Loads every page of a "My Music" list for the current user through the cache and the network
     * at once. items is the id list being added to a playlist, and empty for plain browsing. The
     * listener can be called twice: the cache path reports only if a first page was cached, and
     * the order of the two calls is not fixed by this code.
     */
    public void loadItems(TidalPlayItem tidalPlayItem, String items, PairingTypes listener) {
        String userId = buildAccount().getUserId();
        int pageOffSet = 0;
        // cached pages first, then the same pages from the network
        loadTrackPagesAsync(tidalPlayItem, items, userId, null, pageOffSet, listener);
        loadTrackPages(tidalPlayItem, items, userId, null, pageOffSet, listener);
    }

    public void refreshToken(PremiumStateCallback resultCallback) {
        // Delegates entirely to TidalSessionManager.checkPremiumState with the same callback.
        TidalSessionManager.checkPremiumState(resultCallback);
    }
}
