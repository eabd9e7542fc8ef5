/*
 * A process-wide singleton that must receive init before use. It holds the context, database,
 * response cache and playback switches, and turns browse, search, favorite, settings, thumb-rating
 * and track-info requests into LPPlayMusicList results for callbacks. Browse requests go through
 * loadBrowseNode. It answers from the cache while an entry is younger than its stored max-age, and
 * otherwise hands an authorized GET to BrowseNodeCallback. Search, favorites, settings and the
 * artist lookup are layers over fetchBrowseNode that reshape or regroup its result. The helper
 * callbacks in this package read the package-private cache, pendingThumbUrl, buildCacheKey,
 * fetchTrackUrl and applyTrackInfo, and they handle any token refresh and retry after a 401.
 */
package com.media.amazon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.media.amazon.auth.AmazonAuthManager;
import com.media.amazon.auth.AmazonWebViewClient;
import com.media.amazon.callback.ArtistAlbumCallback;
import com.media.amazon.callback.FavoriteResultCallback;
import com.media.amazon.callback.MusicListCallback;
import com.media.amazon.callback.PairingTypes;
import com.media.amazon.callback.PlayCallback;
import com.media.amazon.callback.ResponseCache;
import com.media.amazon.callback.WebViewCallback;
import com.common.source.ServiceProtocol;
import com.zentalia.linkplayamazonmusicsdk.model.AMTokenInfo;
import com.zentalia.linkplayamazonmusicsdk.model.AMUserInfo;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonMusicFavoriteResult;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonMusicGenreSearchResult;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.linkplayamazonmusicsdk.model.PrimeMusicCacheItem;
import com.zentalia.linkplayamazonmusicsdk.model.TrackDefintionInfo;
import com.zentalia.linkplayamazonmusicsdk.model.TrackInstancesItem;
import com.zentalia.linkplayamazonmusicsdk.utils.AMParseModel;
import com.zentalia.linkplayamazonmusicsdk.utils.AmazonHttpClient;
import com.zentalia.linkplayamazonmusicsdk.utils.AmazonUrls;
import com.zentalia.linkplayamazonmusicsdk.utils.MusicDatabaseHelper;
import com.zentalia.linkplayamazonmusicsdk.utils.PrimeMusicCacheDao;
import com.zentalia.linkplayamazonmusicsdk.utils.TimeUtils;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.okhttp.HttpClient;
import com.zentalia.lpmdpkit.okhttp.HttpResponse;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AmazonMusicManager {
    private static AmazonMusicManager instance;
    private Context context;

    /**
     * Within this class it is only stored by init and returned by getSdkConfig.
     */
    private ServiceProtocol sdkConfig;
    private boolean allowHistory;
    private boolean allowSearch;
    private boolean hdSupported;
    private boolean threeDSupported;
    /**
     * Format names checked by hasHdFormat and hasThreeDFormat with exact, case-sensitive matches
     * on "HD" and "3D". A null or empty list counts as offering neither.
     */
    private List<String> formats;

    /**
     * Response cache keyed by buildCacheKey. It is created in init, read by loadBrowseNode without
     * a null check and written by BrowseNodeCallback, so init has to run before any browse
     * request.
     */
    PrimeMusicCacheDao cache;

    /**
     * Static, so it is shared across the process, and it is set again on every init call.
     */
    public static SQLiteDatabase database;

    private AmazonMusicManager() {
    }

    /**
     * The synchronized lazy creation means concurrent first calls still get one instance.
     */
    public static synchronized AmazonMusicManager getInstance() {
        if (instance == null) {
            instance = new AmazonMusicManager();
        }
        return instance;
    }

    public void clearCache() {
        if (cache != null) cache.clear();
    }

    /**
     * Returns null until init has stored a context; saveSettings checks for that.
     */
    public SharedPreferences getPreferences(){
        if (context != null)
            return context.getSharedPreferences("Amazon_Music_Data", Context.MODE_PRIVATE);
        return null;
    }

    /**
     * Each call replaces the context and database and creates a new PrimeMusicCacheDao.
     */
    public void init(Context context, ServiceProtocol sdkConfig) {
        this.context = context;
        database = MusicDatabaseHelper.getDatabase(context);
        cache = new PrimeMusicCacheDao();
        this.sdkConfig = sdkConfig;
    }

    public ServiceProtocol getSdkConfig() {
        return sdkConfig;
    }

    public void setAllowHistory(boolean allowHistory) {
        this.allowHistory = allowHistory;
    }

    public boolean isAllowHistory() {
        return allowHistory;
    }

    public void setThreeDSupported(boolean threeDSupported) {
        this.threeDSupported = threeDSupported;
    }

    public boolean isThreeDSupported() {
        return threeDSupported;
    }

    public void setHdSupported(boolean hdSupported) {
        this.hdSupported = hdSupported;
    }

    public boolean isHdSupported() {
        return hdSupported;
    }

    public void setFormats(List<String> formats) {
        this.formats = formats;
    }

    public void setAllowSearch(boolean allowSearch) {
        this.allowSearch = allowSearch;
    }

    public boolean isAllowSearch() {
        return allowSearch;
    }

    /**
     * True only when both formats are offered and both switches are on. For example, formats
     * ["HD", "3D"] with only the HD switch on gives false.
     */
    public boolean isFullySupported() {
        return isHdPlayable() && hasThreeDFormat() && isThreeDSupported();
    }

    public boolean hasThreeDFormat() {
        if (formats != null && !formats.isEmpty()) {
            for (String format : formats) {
                if ("3D".equals(format)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasHdFormat() {
        if (formats != null && !formats.isEmpty()) {
            for (String format : formats) {
                if ("HD".equals(format)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isHdPlayable() {
        return hasHdFormat() && isHdSupported();
    }

    /** The settings page's HD switch shows when the speaker offers the "HD" format. */
    public boolean isFeatureSwitchSupported() {
        return hasHdFormat();
    }

    /**
     * The HD switch is the hdSupported flag itself, so turning it on also makes isHdPlayable true
     * whenever "HD" is offered.
     */
    public boolean isFeatureSwitchOn() {
        return hdSupported;
    }

    public void setFeatureSwitchOn(boolean on) {
        setHdSupported(on);
    }

    /** The Atmos (3D) switch shows when the speaker offers "3D" and HD is on. */
    public boolean isSecondarySwitchSupported() {
        return hasThreeDFormat();
    }

    /**
     * Follows the HD switch. With HD off the 3D switch is not allowed, but threeDSupported keeps
     * whatever value it had.
     */
    public boolean isSecondarySwitchAllowed() {
        return hdSupported;
    }

    public boolean isSecondarySwitchOn() {
        return threeDSupported;
    }

    public void setSecondarySwitchOn(boolean on) {
        setThreeDSupported(on);
    }

    /** Keeps the HD and Atmos switches in the Amazon Music preferences. */
    public void saveSettings() {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background. This class does not read these keys back.
            preferences.edit().putBoolean("enableHD", hdSupported).putBoolean("enableAtmos", threeDSupported).apply();
        }
    }

    /**
     * JavaScript and DOM storage are enabled before the client is set, and page events go to an
     * AmazonWebViewClient that wraps callback.
     */
    public void setupWebView(WebView webView, WebViewCallback callback) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        //如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webView.requestFocus();
        webView.requestFocusFromTouch();
        //触摸焦点起作用
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(true);//支持缩放
        webView.setWebViewClient(new AmazonWebViewClient(callback));
    }

    /**
     * Sends one browse request per type, all without waiting for each other, and reports each
     * answer into the same AmazonMusicFavoriteResult, which receives the number of types. An
     * error, a message or a status code is reported as a null list for that type. With no types,
     * no request is sent.
     */
    public void fetchFavorites(ResponseCache responseCache, int... types) {
        AmazonMusicFavoriteResult result = new AmazonMusicFavoriteResult(types.length);
        for (int type : types) {
            // The URL is the base URL plus the path for this type, and the parse label is empty.
            fetchBrowseNode(AmazonUrls.baseUrl + result.getPaths(type), "", new MusicListCallback() {
                @Override
                public void onSuccess(LPPlayMusicList favoriteMusic) {
                    result.setResultByPath(type, favoriteMusic, responseCache);
                }

                @Override
                public void onError(Exception errorMsg) {
                    result.setResultByPath(type, null, responseCache);
                }

                @Override
                public void onMessage(String warningMsg) {
                    result.setResultByPath(type, null, responseCache);
                }

                @Override
                public void onCode(int code) {
                    result.setResultByPath(type, null, responseCache);
                }
            });
        }
    }

    /**
     * Fetches the root node and appends one settings item to its list. On an error or a status
     * code, the callback first gets the failure and then a one-item list from
     * buildSettingsPlaylist, so it is called twice. A message is only forwarded.
     */
    public void fetchSettings(MusicListCallback callback) {
        fetchBrowseNode(AmazonUrls.baseUrl, null, new MusicListCallback() {
            @Override
            public void onSuccess(LPPlayMusicList favoriteMusic) {
                // With no callback this returns before the list is touched.
                if (callback == null) return;
                if (favoriteMusic != null && favoriteMusic.getList() != null) {
                    AmazonPlayItem settings = new AmazonPlayItem();
                    settings.setSettingItem(true);
                    favoriteMusic.getList().add(settings);
                }
                callback.onSuccess(favoriteMusic);
            }

            @Override
            public void onError(Exception errorMsg) {
                if (callback != null) {
                    callback.onError(errorMsg);
                    callback.onSuccess(buildSettingsPlaylist());
                }
            }

            @Override
            public void onMessage(String warningMsg) {
                if (callback != null) {
                    callback.onMessage(warningMsg);
                }
            }

            @Override
            public void onCode(int code) {
                if (callback != null) {
                    callback.onCode(code);
                    callback.onSuccess(buildSettingsPlaylist());
                }
            }
        });
    }

    /**
     * URL-encodes the keyword as UTF-8 so it cannot break the query string: "a b&c" becomes
     * "a+b%26c". If encoding throws, the raw keyword is sent. The parse label is null.
     */
    public void search(String keyword, MusicListCallback listCallback) {
        try {
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        fetchBrowseNode(AmazonUrls.baseUrl + "search/?keywords=" + keyword, null, listCallback);
    }

    /**
     * Runs a search and sorts the nested results into one AmazonMusicGenreSearchResult. Each
     * top-level item with a non-empty nowResult is parsed again. Depending on the item's name, its
     * children fill either the catalog fields or the myMusic fields, chosen by each child's parse
     * label. A later child with the same label replaces an earlier one. An empty result, a message
     * or a status code all become onError.
     */
    public void searchByGenre(String keyword, final FavoriteResultCallback callback) {
        search(keyword, new MusicListCallback() {
            @Override
            public void onSuccess(LPPlayMusicList searchResult) {
                if (searchResult == null || searchResult.getList() == null || searchResult.getList().isEmpty()) {
                    if (callback != null) {
                        callback.onError(new Exception("empty"));
                    }
                    return;
                }
                AmazonMusicGenreSearchResult result = new AmazonMusicGenreSearchResult();
                for (LPPlayItem item : searchResult.getList()) {
                    if (item instanceof AmazonPlayItem) {
                        AmazonPlayItem playItem = (AmazonPlayItem) item;
                        if (!TextUtils.isEmpty(playItem.getNowResult())) {
                            LPPlayMusicList playMusicList = AMParseModel.getInstance().parseData(playItem.getCurrentSearchUrl(), playItem.getNowResult(), playItem.getParseLab());
                            if (playMusicList != null && playMusicList.getList() != null && !playMusicList.getList().isEmpty()) {
                                // Names are compared ignoring case, and items with any other name
                                // are skipped.
                                if ("Amazon Music".equalsIgnoreCase(playItem.getTrackName())) {
                                    for (LPPlayItem subItem : playMusicList.getList()) {
                                        if (subItem instanceof AmazonPlayItem) {
                                            AmazonPlayItem subPlayItem = (AmazonPlayItem) subItem;
                                            if ("catalog_albums_search_desc".equalsIgnoreCase(subPlayItem.getParseLab())) {//目录专辑
                                                result.album = AMParseModel.getInstance().parseData(subPlayItem.getCurrentSearchUrl(), subPlayItem.getNowResult(), subPlayItem.getParseLab());
                                            } else if ("catalog_stations_search_desc".equalsIgnoreCase(subPlayItem.getParseLab())) {//目录电台
                                                result.station = AMParseModel.getInstance().parseData(subPlayItem.getCurrentSearchUrl(), subPlayItem.getNowResult(), subPlayItem.getParseLab());
                                            } else if ("catalog_artists_search_desc".equalsIgnoreCase(subPlayItem.getParseLab())) {//目录歌手
                                                result.artist = AMParseModel.getInstance().parseData(subPlayItem.getCurrentSearchUrl(), subPlayItem.getNowResult(), subPlayItem.getParseLab());
                                            } else if ("catalog_playlists_search_desc".equalsIgnoreCase(subPlayItem.getParseLab())) {//目录歌单
                                                result.playlist = AMParseModel.getInstance().parseData(subPlayItem.getCurrentSearchUrl(), subPlayItem.getNowResult(), subPlayItem.getParseLab());
                                            } else if ("catalog_tracks_search_desc".equalsIgnoreCase(subPlayItem.getParseLab())) {//目录单曲
                                                result.song = AMParseModel.getInstance().parseData(subPlayItem.getCurrentSearchUrl(), subPlayItem.getNowResult(), subPlayItem.getParseLab());
                                            }
                                        }
                                    }
                                } else if ("My Music".equalsIgnoreCase(playItem.getTrackName())) {
                                    for (LPPlayItem subItem : playMusicList.getList()) {
                                        if (subItem instanceof AmazonPlayItem) {
                                            AmazonPlayItem subPlayItem = (AmazonPlayItem) subItem;
                                            if ("library_albums_search_desc".equalsIgnoreCase(subPlayItem.getParseLab())) {//资料库专辑
                                                result.myMusicAlbum = AMParseModel.getInstance().parseData(subPlayItem.getCurrentSearchUrl(), subPlayItem.getNowResult(), subPlayItem.getParseLab());
                                            } else if ("library_stations_search_desc".equalsIgnoreCase(subPlayItem.getParseLab())) {//资料库电台
                                                result.myMusicStation = AMParseModel.getInstance().parseData(subPlayItem.getCurrentSearchUrl(), subPlayItem.getNowResult(), subPlayItem.getParseLab());
                                            } else if ("library_artists_search_desc".equalsIgnoreCase(subPlayItem.getParseLab())) {//资料库歌手
                                                result.myMusicArtist = AMParseModel.getInstance().parseData(subPlayItem.getCurrentSearchUrl(), subPlayItem.getNowResult(), subPlayItem.getParseLab());
                                            } else if ("library_playlists_search_desc".equalsIgnoreCase(subPlayItem.getParseLab())) {//资料库歌单
                                                result.myMusicPlaylist = AMParseModel.getInstance().parseData(subPlayItem.getCurrentSearchUrl(), subPlayItem.getNowResult(), subPlayItem.getParseLab());
                                            } else if ("library_tracks_search_desc".equalsIgnoreCase(subPlayItem.getParseLab())) {//资料库单曲
                                                result.myMusicSong = AMParseModel.getInstance().parseData(subPlayItem.getCurrentSearchUrl(), subPlayItem.getNowResult(), subPlayItem.getParseLab());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception errorMsg) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }

            @Override
            public void onMessage(String warningMsg) {
                if(callback != null){
                    callback.onError(new Exception(warningMsg));
                }
            }

            @Override
            public void onCode(int code) {
                if (callback != null) {
                    callback.onError(new Exception("need login"));
                }
            }
        });
    }

    /**
     * Always starts as a first attempt, so a 401 may lead to one token refresh and one resend.
     */
    public synchronized void sendThumbStatus(final String url, final String thumbRating, final String position, final MusicListCallback callback) {
        sendThumbStatus(url, thumbRating, position, callback, false);
    }

    /**
     * retried is true for the resend after a token refresh, so a second 401 is reported instead of
     * refreshing again.
     */
    synchronized void sendThumbStatus(final String url, final String thumbRating, final String position, final MusicListCallback callback, final boolean retried) {
        LogUtils.info("LPMSAmazonMusic", "sendThumbStatus url = " + url);
        // contains("http") already matches every https URL. This early exit leaves pendingThumbUrl
        // untouched.
        if (TextUtils.isEmpty(url) || !(url.contains("http") || url.contains("https"))) {//如果url为空 或者没有http 或者https，则返回
            if (callback != null) {
                callback.onError(new Exception("error url = " + url));
            }
            return;
        }
        // While a send is in flight, pendingThumbUrl holds its URL and this call returns with no
        // callback at all. SendThumbCallback clears it when the send ends, and
        // SendThumbRetryCallback clears it just before its resend.
        if (!TextUtils.isEmpty(pendingThumbUrl)) {
            return;
        }
        pendingThumbUrl = url;
        // trackPosition is inserted without quotes, so position must be numeric text for the body
        // to be valid JSON. Position "42" gives "trackPosition": 42, and a null position gives
        // null.
        String sendThumbStatusBody = "{\"thumbRating\":\"%s\",\"trackPosition\": %s,\"wallClockTime\": \"%s\"}";
        String body = String.format(sendThumbStatusBody, thumbRating, "" + position, TimeUtils.now());
        AmazonHttpClient.getInstance().postAuthorized(url, body, new SendThumbCallback(this, callback, url, thumbRating, position, retried));
    }

    /**
     * repeat is passed on as ThumbStatusCallback's retried flag. False allows one re-request after
     * a failure, or one token refresh after a 401. True reports the first failure.
     */
    public void getThumbStatus(final String url, final boolean repeat, final MusicListCallback callback) {
        LogUtils.info("LPMSAmazonMusic", "getThumbStatus url = " + url);
        if (TextUtils.isEmpty(url) || !(url.contains("http") || url.contains("https"))) {//如果url为空 或者没有http 或者https，则返回
            if (callback != null) {
                callback.onError(new Exception("error url = " + url));
            }
            return;
        }
        AmazonHttpClient.getInstance().getAuthorized(url, new ThumbStatusCallback(this, callback, url, repeat));
    }

    /**
     * Prefixes the current user id, so two accounts do not share a cached entry for the same URL:
     * user "u1" and url "U" give "u1U". createAccount builds a fresh account on every call.
     */
    final String buildCacheKey(String url) {
        return createAccount().getUserId() + url;
    }

    /**
     * Always a first attempt. isRetry true is set only by the retry paths in BrowseNodeCallback
     * and BrowseNodeRetryCallback.
     */
    public void fetchBrowseNode(String url, String parseLab, MusicListCallback callback) {
        loadBrowseNode(false, url, parseLab, callback);
    }

    /**
     * A cached entry is used while its age in seconds is below its stored max-age, with spaces
     * stripped. Saved at 1000, max-age "3600" and now 4000 gives 3000 < 3600, so the cached JSON
     * is parsed with parseLab and no request goes out. An expired or missing entry, or any
     * exception while reading it, falls through to a GET. isRetry does not bypass the cache.
     */
    public void loadBrowseNode(final boolean isRetry, final String url, final String parseLab, final MusicListCallback callback) {
        LogUtils.debug("LPMSAmazonMusic", "getBrowseNodeData = " + url + " lab = " + parseLab);
        if (cache.isCached(buildCacheKey(url))) {
            boolean fromCache = false;
            LPPlayMusicList cachedList = null;
            try {
                PrimeMusicCacheItem primeMusicCacheItem = cache.findByUrl(buildCacheKey(url));
                if (primeMusicCacheItem != null) {
                    String cacheTime = primeMusicCacheItem.getCacheTime();
                    String StrSaveTime = primeMusicCacheItem.getSaveTime();

                    // saveTime and now are both epoch seconds, matching what BrowseNodeCallback
                    // stores.
                    long saveTime = Long.parseLong(StrSaveTime);
                    long now = System.currentTimeMillis() / 1000;
                    long useTime = now - saveTime;
                    if (useTime < Long.parseLong(cacheTime.replace(" ", ""))) {//小于缓存时间则直接从本地返回
                        String loaddata = primeMusicCacheItem.getLoaddata();
                        if (callback != null) {
                            // With a null callback the data is not parsed, but the request is
                            // still skipped.
                            cachedList = AMParseModel.getInstance().parseData(url, loaddata, parseLab);
                        }
                        fromCache = true;
                    }
                }
            } catch (Exception e) {
                LogUtils.info("getPrimeBaseData", "e)=" + e);
                e.printStackTrace();
            }
            // Delivered outside the try, so an exception thrown by the callback does not also
            // send the request.
            if (fromCache) {
                if (callback != null) {
                    callback.onSuccess(cachedList);
                }
                return;
            }
        }

        // BrowseNodeCallback's forceRefresh is this isRetry flag, and the URL is kept for the
        // retry.
        AmazonHttpClient.getInstance().getAuthorized(url, new BrowseNodeCallback(this, callback, parseLab, isRetry, url));
    }

    /**
     * Two chained requests: the track node, then the artist node of its first item.
     * matchesArtist(artist) decides whether to go on. A failure or an unusable first item calls
     * matchesArtist(null), and its answer is ignored. On the artist page, the first AmazonPlayItem
     * whose track name equals the track's album name goes to onAlbumFound. No match, an empty page
     * or any failure gives onAlbumFound(null).
     */
    public void findTrackByArtist(String trackUrl, final ArtistAlbumCallback callback) {
        fetchBrowseNode(AmazonUrls.getTrackUrl(trackUrl), "", new MusicListCallback() {
            @Override
            public void onSuccess(LPPlayMusicList list) {
                if (list == null || list.getList() == null || list.getList().isEmpty()) {
                    if (callback != null) {
                        callback.matchesArtist(null);
                    }
                    return;
                }
                LPPlayItem firstTrack = list.getList().get(0);
                if (!(firstTrack instanceof AmazonPlayItem)) {
                    if (callback != null) {
                        callback.matchesArtist(null);
                    }
                    return;
                }
                final AmazonPlayItem realItem = (AmazonPlayItem) firstTrack;
                // With no callback the artist page is still fetched, but its result goes nowhere.
                if (callback == null || callback.matchesArtist(realItem.getArtist())) {
                    fetchBrowseNode(AmazonUrls.getArtistsUrl() + realItem.getArtistId() + "/", "", new MusicListCallback() {
                        @Override
                        public void onSuccess(LPPlayMusicList artistList) {
                            if (artistList == null || artistList.getList() == null || artistList.getList().isEmpty()) {
                                // This onError is the inner callback's own method, so it ends in
                                // onAlbumFound(null).
                                onError(new Exception("get album error"));
                                return;
                            }
                            for (LPPlayItem item : artistList.getList()) {
                                if (item != null && TextUtils.equals(realItem.getAlbumName(), item.getTrackName()) && item instanceof AmazonPlayItem) {
                                    if (callback != null) {
                                        callback.onAlbumFound((AmazonPlayItem) item);
                                    }
                                    return;
                                }
                            }
                            onError(new Exception("get album error"));
                        }

                        @Override
                        public void onError(Exception errorMsg) {
                            if (callback != null) {
                                callback.onAlbumFound(null);
                            }
                        }

                        @Override
                        public void onMessage(String warningMsg) {
                            if(callback != null){
                                callback.onAlbumFound(null);
                            }
                        }

                        @Override
                        public void onCode(int code) {
                            if (callback != null) {
                                callback.onAlbumFound(null);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Exception errorMsg) {
                if (callback != null) {
                    callback.matchesArtist(null);
                }
            }

            @Override
            public void onMessage(String warningMsg) {
                if(callback != null){
                    callback.matchesArtist(null);
                }
            }

            @Override
            public void onCode(int code) {
                if (callback != null) {
                    callback.matchesArtist(null);
                }
            }
        });
    }

    /**
     * Parses JSON the caller already holds with the same parser used for network responses. It
     * runs synchronously and bypasses the cache.
     */
    public void parseLocalData(String u, String parseLab, String local, MusicListCallback callback) {
        if (callback != null) {
            callback.onSuccess(AMParseModel.getInstance().parseData(u, local, parseLab));
        }
    }

    /**
     * URL of the thumb-rating send in flight, or null. It is package-private so the send callbacks
     * can clear it.
     */
    String pendingThumbUrl;

    /**
     * For a nextItem of type 5 whose list has an AmazonPlayHeader, fills the header's fast-play
     * list with nextItem and, if it is also type 5, afterNextItem. Their track info is refetched
     * when the stream link expires within five minutes. Every other case hands nextList back
     * unchanged. The list is attached to the header before it is filled, and onResult follows once
     * the items are in, possibly after one or two fetches.
     */
    public void prepareFastPlay(final LPPlayMusicList nextList, final AmazonPlayItem nextItem, final AmazonPlayItem afterNextItem, final PlayCallback callback) {
        if (nextList != null && nextItem != null && nextItem.getItemType() == 5) {
            final AmazonPlayHeader header = nextList.getHeader() instanceof AmazonPlayHeader ? (AmazonPlayHeader) nextList.getHeader() : null;
            if (header == null) {
                callback.onResult(nextList);
                return;
            }
            long timeToExpire = 0;
            try {
                // Each "Z" becomes " UTC" for the pattern's zone field. If parsing fails,
                // timeToExpire stays 0 and the item counts as expiring.
                String expires = nextItem.getExpires().replace("Z", " UTC");
                @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z", Locale.US);
                Date date = simpleDateFormat.parse(expires);
                timeToExpire = date.getTime() - System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
            }
            final List<AmazonPlayItem> items = new ArrayList<>();
            header.setFastPlayItems(items);
            // 5 * 60 * 1000 is five minutes in milliseconds. With 600000 ms left the item is kept
            // as is; with 240000 ms left it is refetched. An empty track URL also keeps it, since
            // there is nothing to fetch.
            if (timeToExpire > 5 * 60 * 1000 || TextUtils.isEmpty(nextItem.getTrackUrl())) {
                items.add(nextItem);
                if (afterNextItem != null && afterNextItem.getItemType() == 5) {
                    items.add(afterNextItem);
                }
                callback.onResult(nextList);
            } else {
                fetchTrackUrl(nextItem.getTrackUrl(), new FastPlayCallback(this, items, nextItem, afterNextItem, callback, nextList));
            }
        } else {
            callback.onResult(nextList);
        }
    }

    /**
     * Only a 200 counts, and its body goes to onSuccess. A null response, a failure or any other
     * status gives onError, the last by way of onFailure. If onSuccess throws, onError is called
     * as well.
     */
    final void fetchTrackUrl(String trackUrl, final PairingTypes callback) {
        AmazonHttpClient.getInstance().getAuthorized(trackUrl, new HttpClient.HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                callback.onError();
            }

            @Override
            public void onResponse(Object response) {
                if(response == null){
                    callback.onError();
                    return;
                }
                HttpResponse httpResponse = (HttpResponse) response;
                if(httpResponse.code == 200){
                    try {
                        String body = httpResponse.body;
                        callback.onSuccess(body);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError();
                    }
                }else {
                    onFailure(new Exception());
                }
            }
        });
    }

    /**
     * Follows two references in the response. "result", with '#' removed ("#d1" gives "d1"), keys
     * trackInstances, and that instance's trackDefinition, also stripped of '#', keys
     * trackDefinitions. The item is changed in place and returned. The event collector is set once
     * the instance parses; expires, headers (as JSON text) and play URL are set only when the
     * definition has audio. A missing piece or any exception returns the item with whatever was
     * set by then.
     */
    final AmazonPlayItem applyTrackInfo(String body, AmazonPlayItem item) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            String defId = jsonObject.isNull("result") ? "" : jsonObject.getString("result").replace("#", "");
            if ("".equals(defId)) {
                return item;
            }
            JSONObject trackDefinitions = jsonObject.isNull("trackDefinitions") ? null : jsonObject.getJSONObject("trackDefinitions");
            JSONObject trackInstances = jsonObject.isNull("trackInstances") ? null : jsonObject.getJSONObject("trackInstances");
            if (trackInstances == null || trackInstances.isNull(defId)) {
                return item;
            }
            String trackInstancesStr = trackInstances.getJSONObject(defId).toString();

            TrackInstancesItem instanceItem = JsonUtils.fromJson(trackInstancesStr, TrackInstancesItem.class);
            if (instanceItem == null) {
                return item;
            }
            item.setPlaybackEventCollector(instanceItem.getPlaybackEventCollector());
            TrackDefintionInfo defintionInfo = JsonUtils.fromJson(trackDefinitions.getJSONObject(instanceItem.getTrackDefinition().replace("#", "")).toString(), TrackDefintionInfo.class);
            if (defintionInfo == null || defintionInfo.getAudio() == null) {
                return item;
            }
            item.setExpires(defintionInfo.getAudio().getExpires());
            item.setHeaders(JsonUtils.toJson(defintionInfo.getAudio().getHeaders()));
            item.setPlayUrl(defintionInfo.getAudio().getUri());
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Fallback list for fetchSettings, holding one settings item. Collections.singletonList makes
     * the list immutable, so it cannot be added to.
     */
    private LPPlayMusicList buildSettingsPlaylist() {
        LPPlayMusicList settings = new LPPlayMusicList();
        settings.setAccount(createAccount());
        AmazonPlayHeader header = new AmazonPlayHeader();
        header.setHeadTitle("Amazon music Setting");
        header.setHeadId("Amazon music Setting");
        settings.setHeader(header);
        AmazonPlayItem item = new AmazonPlayItem();
        item.setSettingItem(true);
        settings.setList(Collections.<LPPlayItem>singletonList(item));
        return settings;
    }

    /**
     * Builds a one-item playlist. The header is copied through a JSON round trip, so edits to the
     * copy leave the caller's header alone. For an item not of type 5, the copy takes the item's
     * title, image, type and track URL, with a trailing slash added ("x/a" gives "x/a/"), and a
     * leaf playable node gets head type 4. With asMusicList, a type-5 item under a header not of
     * type 5 is swapped for the original header's father item, which the copy then describes. If
     * the copy or item is null, the item is listed with no header.
     */
    public LPPlayMusicList buildPlayList(AmazonPlayHeader header, AmazonPlayItem item, boolean asMusicList) {
        LPPlayMusicList res = new LPPlayMusicList();
        AmazonPlayHeader amazonPlayHeader = JsonUtils.fromJson(JsonUtils.toJson(header), AmazonPlayHeader.class);
        if (amazonPlayHeader != null && item != null) {
            amazonPlayHeader.setSearchUrl(item.getCurrentSearchUrl());
            if (item.getItemType() != 5) {
                amazonPlayHeader.setHeadTitle(item.getTrackName());
                String amazonPlayHeaderSearchUrl = item.getTrackUrl();
                amazonPlayHeader.setSearchUrl(!TextUtils.isEmpty(amazonPlayHeaderSearchUrl) && !amazonPlayHeaderSearchUrl.endsWith("/")
                        ? amazonPlayHeaderSearchUrl + "/" : amazonPlayHeaderSearchUrl);
                amazonPlayHeader.setImageUrl(item.getTrackImage());
                amazonPlayHeader.setHeadType(item.getItemType());
                if (!item.isHavChild() && item.isPlayNode()) {
                    amazonPlayHeader.setHeadType(4);
                }
            }
            AmazonPlayItem amazonPlayItem = item;
            if (asMusicList && item.getItemType() == 5 && amazonPlayHeader.getHeadType() != 5) {
                amazonPlayItem = header.getFatherPlayItem();
                if (amazonPlayItem != null) {
                    amazonPlayHeader.setHeadTitle(amazonPlayItem.getTrackName());
                    amazonPlayHeader.setHeadType(amazonPlayItem.getItemType());
                    amazonPlayHeader.setImageUrl(amazonPlayItem.getTrackImage());
                }
            }
            res.setHeader(amazonPlayHeader);
            // The index comes from the item passed in, even when the father item replaces it.
            res.setIndex(item.getCurrentPosition());
            item = amazonPlayItem;
        }
        List<LPPlayItem> list = new ArrayList<>();
        list.add(item);
        res.setList(list);
        res.setAccount(AmazonMusicManager.getInstance().createAccount());
        return res;
    }

    public Context getContext() {
        return context;
    }

    public LPAccount getAccount() {
        return createAccount();
    }

    /**
     * Builds a new account on every call from the auth manager's current token and user info. The
     * user id defaults to "amazon_music" plus the device id and is replaced by the signed-in
     * user's id when that is non-empty. The token fields stay unset without token info.
     */
    public LPAccount createAccount() {
        LPAccount account = new LPAccount();
        account.setSource("Prime");
        account.setUserId("amazon_music" + CryptoUtils.getDeviceId());
        AMTokenInfo amTokenInfo = AmazonAuthManager.getTokenInfo();
        if (amTokenInfo != null) {
            account.setToken(amTokenInfo.getAccess_token());
            account.setRefreshToken(amTokenInfo.getRefresh_token());
            account.setExpiredIn(amTokenInfo.getExpires_in());
        }
        AMUserInfo amUserInfo = AmazonAuthManager.getUserInfo();
        if (amUserInfo != null) {
            if (!TextUtils.isEmpty(amUserInfo.getUser_id())) {
                account.setUserId(amUserInfo.getUser_id());
            }
            account.setUserName(amUserInfo.getName());
        }
        return account;
    }

    /**
     * Produces one colon-separated command with the user id, the token and the refresh token, each
     * encrypted with deviceId, and expires_in. Every '+' becomes "%2B" ("ab+c" gives "ab%2Bc"), so
     * form-style URL decoding, which reads '+' as a space, gives the plus back.
     */
    public String buildTokenString(String deviceId) {
        LPAccount account = createAccount();
        String userName = account.getUserId();
        String token = CryptoUtils.encrypt(deviceId, account.getToken(), context);
        String refreshToken = CryptoUtils.encrypt(deviceId, account.getRefreshToken(), context);
        String str = "setPrimeToken:username=" + userName + ":token=" + token + ":refreshToken=" + refreshToken + ":expires_in=" + account.getExpiredIn();
        return str.replace("+", "%2B");
    }
}
