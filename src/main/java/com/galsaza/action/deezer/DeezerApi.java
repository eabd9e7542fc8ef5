/*
 * Fetches Deezer entries over HTTP for the user stored against the current device, and caches each
 * accepted JSON response by URL and user name. getEntry and fetchEntry first parse any cached copy
 * and return it at once. They then POST with a Basic Authorization header from buildAuthToken and
 * hand the fresh response to parseAndCache or parseAndCacheAsync, which report through a callback.
 * loadLibrary chains login, the home list, the library list and one loadPlayList call per
 * requested type, and collects the results in a DeezerFavoriteResult. serverTimeOffset is static
 * state shared by every request through the token timestamp.
 */
package com.galsaza.action.deezer;

import android.text.TextUtils;
import android.util.Base64;

import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.lpmsdblib.bean.deezer.DeezerPlayHeader;
import com.galsaza.action.lpmsdblib.bean.deezer.DeezerPlayItem;
import com.galsaza.model.CacheEntry;
import com.galsaza.model.deezer.DeezerContent;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.deezer.DeezerFavoriteResult;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.utils.http.DefaultHeaders;
import com.galsaza.utils.http.DefaultHttpClient;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deezer API calls with a local response cache.
 */
public class DeezerApi {

    /**
     * Seconds added to the local clock when the token timestamp is built. In this file it is only
     * read, by buildAuthToken, so it stays 0 unless it is set from outside.
     */
    public static long serverTimeOffset;

    /**
     * Builds the account attached to loaded play lists. User id and user name both take user_name.
     * With no current user, only the source is set.
     */
    public static LPAccount buildAccount() {
        LPAccount lPAccount = new LPAccount();
        lPAccount.setSource("Deezer");
        DeezerUserInfoItem currentUserInfo = DeezerUserInfoStore.getInstance().getCurrentUserInfo();
        if (currentUserInfo != null) {
            lPAccount.setUserId(currentUserInfo.user_name);
            lPAccount.setToken(currentUserInfo.access_token);
            lPAccount.setUserName(currentUserInfo.user_name);
            lPAccount.setUserPassword(currentUserInfo.user_password);
        }
        return lPAccount;
    }

    /**
     * Returns the cached entry for this URL, or null, parsed without a callback, while a POST runs
     * in the background. The callback later gets the fresh entry through parseAndCache. A caller
     * can therefore show cached data at once and refresh it when the network answers.
     */
    public static DeezerEntry getEntry(final String url, final DeezerCallback deezerCallback) {
        DeezerEntry parseAndCache;
        final DeezerUserInfoItem currentUserInfo = DeezerUserInfoStore.getInstance().getCurrentUserInfo();
        if (currentUserInfo == null) {
            deezerCallback.onFailure(new Exception("userInfo is null"));
            return null;
        } else {
            try {
                // The cache is looked up by URL and user name. Reparsing the cached text through
                // parseAndCache also saves it again. Any exception here, such as a cached body
                // that is not valid JSON, only leaves the immediate result null.
                CacheEntry query = DeezerCacheDb.getInstance().query(url, currentUserInfo.user_name);
                if (query != null && query.url != null && query.url.length() > 0) {
                    parseAndCache = parseAndCache(url, currentUserInfo.user_name, new String(query.data), null);
                } else {
                    parseAndCache = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                parseAndCache = null;
            }
            // The token is built again for each request because it embeds the current time.
            String buildAuthToken = buildAuthToken(currentUserInfo);
            ArrayList<HttpClient.Header> arrayList = new ArrayList<>();
            List<HttpClient.Header> defaultHeaderList = DefaultHeaders.getDefaultHeaderList();
            defaultHeaderList.add(new HttpClient.Header("Authorization", "Basic " + buildAuthToken));
            // The blank-URL check runs after the cache lookup, so a blank URL still gets a cache
            // query but no request.
            if (StringUtils2.isBlank(url)) {
                if (deezerCallback != null) {
                    deezerCallback.onFailure(new Throwable("url is Empty."));
                }
                return null;
            }
            DefaultHttpClient.getInstance().postFormWithHeaders(url, new NoOpCallback() {
                public void onSuccess(Object obj) {
                    if (obj == null) {
                        // A null result is routed to this callback's own onFailure, so the caller
                        // sees a single failure path.
                        onFailure(new Exception("err"));
                        return;
                    }
                    HttpResult httpResult = (HttpResult) obj;
                    String str = httpResult.message;
                    // A status outside 200..299 is only logged. The body is still parsed, and
                    // parseAndCache turns a Deezer error message in it into onFailure.
                    if (httpResult.code < 200 || httpResult.code >= 300) {
                        AppLogger.appLog.log("MUZO-UI", "getEntry error:" + str);
                    }
                    DeezerApi.parseAndCache(url, currentUserInfo.user_name, str, deezerCallback);
                }

                public void onFailure(Exception exc) {
                    AppLogger.appLog.log("MUZO-UI", "getEntry onFailure:" + exc.getLocalizedMessage());
                    DeezerCallback callback = deezerCallback;
                    if (callback != null) {
                        callback.onFailure(exc);
                    }
                }
            }, defaultHeaderList, arrayList);
            return parseAndCache;
        }
    }

    /**
     * Same flow as getEntry, but it reports through DeezerEntryCallback and passes fromCache into
     * every callback unchanged. Unlike getEntry, it has no blank-URL check, and an exception from
     * the cache lookup reaches the caller.
     */
    public static DeezerEntry fetchEntry(final String url, final boolean fromCache, final DeezerEntryCallback deezerEntryCallback) {
        DeezerEntry parseAndCacheAsync;
        final DeezerUserInfoItem currentUserInfo = DeezerUserInfoStore.getInstance().getCurrentUserInfo();
        if (currentUserInfo == null) {
            deezerEntryCallback.onError(new Exception("userInfo is null"), fromCache);
            return null;
        } else {
            CacheEntry query = DeezerCacheDb.getInstance().query(url, currentUserInfo.user_name);
            if (query == null || query.url == null || query.url.length() <= 0) {
                parseAndCacheAsync = null;
            } else {
                parseAndCacheAsync = parseAndCacheAsync(url, currentUserInfo.user_name, new String(query.data), fromCache, null);
            }
            String buildAuthToken = buildAuthToken(currentUserInfo);
            ArrayList<HttpClient.Header> arrayList = new ArrayList<>();
            List<HttpClient.Header> defaultHeaderList = DefaultHeaders.getDefaultHeaderList();
            defaultHeaderList.add(new HttpClient.Header("Authorization", "Basic " + buildAuthToken));
            DefaultHttpClient.getInstance().postFormWithHeaders(url, new NoOpCallback() {
                public void onSuccess(Object obj) {
                    if (obj == null) {
                        onFailure(new Exception("err"));
                        return;
                    }
                    // Unlike getEntry, the status code is neither checked nor logged here.
                    DeezerApi.parseAndCacheAsync(url, currentUserInfo.user_name, ((HttpResult) obj).message, fromCache, deezerEntryCallback);
                }

                public void onFailure(Exception exc) {
                    DeezerEntryCallback callback = deezerEntryCallback;
                    if (callback != null) {
                        callback.onError(exc, fromCache);
                    }
                }
            }, defaultHeaderList, arrayList);
            return parseAndCacheAsync;
        }
    }

    /**
     * Logs in, then walks the home list, the library list and the requested sections, and delivers
     * them to favoriteResultCallback through a DeezerFavoriteResult. iArr holds the section keys
     * wanted, as assigned below: 5 for tracks, 1 for playlists, 2 for albums and 3 for artists.
     */
    public static void loadLibrary(final FavoriteResultCallback favoriteResultCallback, final int... iArr) {
        DeezerLoginManager.getInstance().login("Deezer", new DeezerLoginManager.DeezerLoginCallback() {
            public void onLogin(DeezerUserInfoItem deezerUserInfoItem) {
                // A login result is stored only when its msg equals "Auto_Define". Any other
                // result clears the device's saved user.
                if (deezerUserInfoItem.msg.equals("Auto_Define")) {
                    DeezerUserInfoStore.getInstance().saveUserInfo(deezerUserInfoItem);
                } else {
                    DeezerUserInfoStore.getInstance().saveUserInfo(null);
                }
                DeezerUserInfoItem currentUserInfo = DeezerUserInfoStore.getInstance().getCurrentUserInfo();
                // After a cleared save, reading back gives an item with empty fields rather than
                // null, so the empty list_url test is what stops a rejected login here.
                if (currentUserInfo == null || TextUtils.isEmpty(currentUserInfo.list_url)) {
                    favoriteResultCallback.onError(new Exception("null user"));
                } else {
                    DeezerApi.getEntry(currentUserInfo.list_url, new DeezerCallback<DeezerEntry>() {
                        public void onSuccess(DeezerEntry deezerEntry) {
                            DeezerContent deezerContent;
                            // The home list is scanned for the first entry whose id contains
                            // "library". Only that entry is followed, because the loop returns
                            // right after starting its request.
                            if (!(deezerEntry == null || (deezerContent = deezerEntry.content) == null || deezerContent.entries == null)) {
                                for (DeezerEntry deezerEntry2 : deezerEntry.content.entries) {
                                    if (!(deezerEntry2 == null || deezerEntry2.id == null || TextUtils.isEmpty(deezerEntry2.url) || !deezerEntry2.id.contains("library"))) {
                                        DeezerApi.getEntry(deezerEntry2.url, new DeezerCallback<DeezerEntry>() {
                                            public void onSuccess(DeezerEntry deezerEntry) {
                                                if (!(deezerEntry == null || deezerEntry.content == null || deezerEntry.content.entries == null)) {
                                                    HashMap hashMap = new HashMap();
                                                    DeezerPlayItem deezerPlayItem = null;
                                                    DeezerEntry deezerEntry2 = null;
                                                    for (DeezerEntry deezerEntry3 : deezerEntry.content.entries) {
                                                        // Each library sub-entry is filed by a substring of
                                                        // its id. An id holding several of these substrings
                                                        // takes the first branch that matches, in the order
                                                        // tracks, playlists, albums, artists. A later entry
                                                        // of the same kind replaces the URL of an earlier
                                                        // one.
                                                        if (deezerEntry3 != null && deezerEntry3.id != null && !TextUtils.isEmpty(deezerEntry3.url) && deezerEntry3.id.contains("library.tracks")) {
                                                            hashMap.put(5, deezerEntry3.url);
                                                            deezerEntry2 = deezerEntry3;
                                                        } else if (deezerEntry3 != null && deezerEntry3.id != null && !TextUtils.isEmpty(deezerEntry3.url) && deezerEntry3.id.contains("library.playlists")) {
                                                            hashMap.put(1, deezerEntry3.url);
                                                        } else if (deezerEntry3 == null || deezerEntry3.id == null || TextUtils.isEmpty(deezerEntry3.url) || !deezerEntry3.id.contains("library.albums")) {
                                                            if (deezerEntry3 != null && deezerEntry3.id != null && !TextUtils.isEmpty(deezerEntry3.url) && deezerEntry3.id.contains("library.artists")) {
                                                                hashMap.put(3, deezerEntry3.url);
                                                            }
                                                        } else {
                                                            hashMap.put(2, deezerEntry3.url);
                                                        }
                                                    }
                                                    // Keeps only the requested keys. A requested key
                                                    // with no URL found is still put, with a null value,
                                                    // and duplicate keys in iArr collapse into one.
                                                    // hashMap2.size() is therefore the number of
                                                    // distinct requested types: iArr {5, 1, 1} gives
                                                    // size 2.
                                                    HashMap hashMap2 = new HashMap();
                                                    for (int intValue : iArr) {
                                                        hashMap2.put(Integer.valueOf(intValue), hashMap.get(Integer.valueOf(intValue)));
                                                    }
                                                    if (!hashMap2.isEmpty()) {
                                                        // The tracks entry, if one was found, is renamed and
                                                        // turned into a play item of type 2, which becomes
                                                        // the father item of the tracks list header. Its
                                                        // title is changed here, before its own list is
                                                        // requested.
                                                        if (deezerEntry2 != null) {
                                                            deezerEntry2.title = "Deezer My library " + deezerEntry2.title;
                                                            deezerPlayItem = deezerEntry2.covert2DeezerPlayItem(2);
                                                        }
                                                        DeezerFavoriteResult deezerFavoriteResult = new DeezerFavoriteResult();
                                                        // Starts one loadPlayList request per requested
                                                        // type, all sharing deezerFavoriteResult. Each
                                                        // outcome passes its key, the total hashMap2.size()
                                                        // and the callback to setResultByType. A failed type
                                                        // is recorded as a null list rather than sent to
                                                        // onError.
                                                        for (final Map.Entry entry : (Set<Map.Entry>) hashMap2.entrySet()) {
                                                            final DeezerPlayItem fatherPlayItem = deezerPlayItem;
                                                            DeezerApi.loadPlayList((String) entry.getValue(), ((Integer) entry.getKey()).intValue(), new PlayListCallback() {
                                                                public void onPlayListLoaded(LPPlayMusicList lPPlayMusicList) {
                                                                    // Only the tracks list, key 5, whose header is a
                                                                    // DeezerPlayHeader gets the father item.
                                                                    // fatherPlayItem is null when no tracks entry was
                                                                    // found.
                                                                    if (((Integer) entry.getKey()).intValue() == 5 && lPPlayMusicList != null && lPPlayMusicList.getHeader() != null && (lPPlayMusicList.getHeader() instanceof DeezerPlayHeader)) {
                                                                        ((DeezerPlayHeader) lPPlayMusicList.getHeader()).setFatherPlayItem(fatherPlayItem);
                                                                    }
                                                                    deezerFavoriteResult.setResultByType(((Integer) entry.getKey()).intValue(), hashMap2.size(), lPPlayMusicList, favoriteResultCallback);
                                                                }

                                                                public void onError(Exception exc) {
                                                                    deezerFavoriteResult.setResultByType(((Integer) entry.getKey()).intValue(), hashMap2.size(), null, favoriteResultCallback);
                                                                }
                                                            });
                                                        }
                                                        return;
                                                    }
                                                }
                                                // Reached when the library entry has no entries or
                                                // iArr is empty.
                                                onFailure(new Exception("library error"));
                                            }

                                            public void onFailure(Throwable th) {
                                                favoriteResultCallback.onError(new Exception(th));
                                            }
                                        });
                                        return;
                                    }
                                }
                            }
                            // Reached when the home list has no content or no entry id contains
                            // "library".
                            onFailure(new Exception("home error"));
                        }

                        public void onFailure(Throwable th) {
                            favoriteResultCallback.onError(new Exception(th));
                        }
                    });
                }
            }

            public void onFailure(Throwable th) {
                favoriteResultCallback.onError(new Exception(th));
            }
        });
    }

    /**
     * Loads one list from str through fetchEntry with fromCache false and builds an
     * LPPlayMusicList from it. i becomes the header type and also picks the item type: key 5 gives
     * items of type 1, any other key gives type 2. The synchronous cached result from fetchEntry
     * is not used, so only the network answer reaches this callback.
     */
    public static void loadPlayList(final String str, final int i, final PlayListCallback playListCallback) {
        fetchEntry(str, false, new DeezerEntryCallback<DeezerEntry>() {
            public void onEntry(DeezerEntry deezerEntry, boolean z) {
                if (deezerEntry == null) {
                    onError(new Exception("null result"), z);
                    return;
                }
                int playItemType = i == 5 ? 1 : 2;
                LPPlayMusicList lPPlayMusicList = new LPPlayMusicList();
                lPPlayMusicList.setAccount(DeezerApi.buildAccount());
                DeezerPlayHeader deezerPlayHeader = new DeezerPlayHeader();
                deezerPlayHeader.setHeadTitle(deezerEntry.title);
                deezerPlayHeader.setMediaSource("Deezer");
                deezerPlayHeader.setMediaType("SONGLIST-LOCAL");
                deezerPlayHeader.setSearchUrl(deezerEntry.url);
                deezerPlayHeader.setHeadType(i);
                // The next-page link is copied only when pagination is present; otherwise the
                // header's next is left unset.
                if (!(deezerEntry.content == null || deezerEntry.content.pagination == null)) {
                    deezerPlayHeader.setNext(deezerEntry.content.pagination.next);
                }
                // Null child entries are skipped. When the entry has no entries, the list is never
                // set and the result carries only the header.
                if (!(deezerEntry.content == null || deezerEntry.content.entries == null)) {
                    ArrayList arrayList = new ArrayList();
                    for (DeezerEntry deezerEntry2 : deezerEntry.content.entries) {
                        if (deezerEntry2 != null) {
                            arrayList.add(deezerEntry2.covert2DeezerPlayItem(playItemType));
                        }
                    }
                    lPPlayMusicList.setList(arrayList);
                }
                lPPlayMusicList.setHeader(deezerPlayHeader);
                playListCallback.onPlayListLoaded(lPPlayMusicList);
            }

            public void onError(Throwable th, boolean z) {
                playListCallback.onError(new Exception(th));
            }
        });
    }

    // Basic auth value: access_token:md5(access_token + secret + timestamp in seconds)
    private static String buildAuthToken(DeezerUserInfoItem deezerUserInfoItem) {
        // With no user, the token is empty, so the header carries only "Basic ".
        if (deezerUserInfoItem == null) {
            return "";
        }
        // The timestamp is local seconds plus serverTimeOffset: 1000 plus 5 gives "1005", which is
        // appended after the token and the secret before hashing.
        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        if (StringUtils2.isInteger(deezerUserInfoItem.offset_time)) {
            Integer.parseInt(deezerUserInfoItem.offset_time);
        }
        String str = deezerUserInfoItem.access_token + deezerUserInfoItem.deezer_secret + String.valueOf(currentTimeSeconds + serverTimeOffset);
        String md5 = md5(str);
        String str2 = deezerUserInfoItem.access_token + ":" + md5;
        // Base64 flag 0 is DEFAULT, which breaks long output into lines. Removing the newlines
        // keeps the header value on one line.
        return Base64.encodeToString(str2.getBytes(), 0).replaceAll("\n", "");
    }

    /**
     * Returns the digest as lowercase hex padded to 32 characters. BigInteger with signum 1 reads
     * the bytes as unsigned, and %032x restores any leading zeros that the number drops. Returns
     * "" if MD5 cannot be used.
     */
    private static String md5(String str) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(str.getBytes());
            return String.format("%032x", new BigInteger(1, instance.digest()));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Parses str3 as an entry for URL str and user str2. A non-blank message field marks a service
     * error: the callback gets onFailure and nothing is cached. Otherwise the raw text is cached
     * before onSuccess, so a later call can return it at once. A null parse result is still cached
     * and passed on. Invalid JSON reports onFailure and returns null.
     */
    private static DeezerEntry parseAndCache(String str, String str2, String str3, DeezerCallback deezerCallback) {
        DeezerEntry deezerEntry;
        try {
            deezerEntry = DeezerEntryParser.parse(new JSONObject(str3));
            if (deezerEntry != null && !StringUtils2.isBlank(deezerEntry.message)) {
                if (deezerCallback != null) {
                    deezerCallback.onFailure(new Throwable(deezerEntry.message));
                }
                return null;
            }
            CacheEntry cacheEntry = new CacheEntry();
            cacheEntry.url = str;
            cacheEntry.data = str3.getBytes();
            cacheEntry.userName = str2;
            DeezerCacheDb.getInstance().save(cacheEntry);
        } catch (JSONException e) {
            e.printStackTrace();
            if (deezerCallback != null) {
                deezerCallback.onFailure(e);
            }
            return null;
        }
        if (deezerCallback != null) {
            deezerCallback.onSuccess(deezerEntry);
        }
        return deezerEntry;
    }

    /**
     * Same as parseAndCache, but it reports through DeezerEntryCallback and passes z unchanged to
     * onEntry or onError.
     */
    private static DeezerEntry parseAndCacheAsync(String str, String str2, String str3, boolean z, DeezerEntryCallback deezerEntryCallback) {
        DeezerEntry deezerEntry;
        try {
            deezerEntry = DeezerEntryParser.parse(new JSONObject(str3));
            if (deezerEntry != null && !StringUtils2.isBlank(deezerEntry.message)) {
                if (deezerEntryCallback != null) {
                    deezerEntryCallback.onError(new Throwable(deezerEntry.message), z);
                }
                return null;
            }
            CacheEntry cacheEntry = new CacheEntry();
            cacheEntry.url = str;
            cacheEntry.data = str3.getBytes();
            cacheEntry.userName = str2;
            DeezerCacheDb.getInstance().save(cacheEntry);
        } catch (JSONException e) {
            e.printStackTrace();
            if (deezerEntryCallback != null) {
                deezerEntryCallback.onError(e, z);
            }
            return null;
        }
        if (deezerEntryCallback != null) {
            deezerEntryCallback.onEntry(deezerEntry, z);
        }
        return deezerEntry;
    }

    /**
     * Returns server plus local minus diff: 100, 50 and 30 give 120.
     */
    public static long adjustTimestamp(long serverTimestamp, long localTimestamp, long timeDiff) {
        return serverTimestamp + localTimestamp - timeDiff;
    }

    public interface DeezerCallback<T> {
        void onFailure(Throwable t);

        void onSuccess(T t);
    }

    /**
     * loadLibrary calls onError directly for login, home and library failures. Per-type outcomes
     * go through DeezerFavoriteResult instead.
     */
    public interface FavoriteResultCallback {
        void onError(Exception exc);

        void onFavoriteLoaded(DeezerFavoriteResult deezerFavoriteResult);
    }

    public interface PlayListCallback {
        void onError(Exception exc);

        void onPlayListLoaded(LPPlayMusicList lPPlayMusicList);
    }

    /**
     * In both methods, the boolean is the fromCache flag that was given to fetchEntry.
     */
    public interface DeezerEntryCallback<T> {
        void onEntry(T t, boolean z);

        void onError(Throwable t, boolean z);
    }
}
