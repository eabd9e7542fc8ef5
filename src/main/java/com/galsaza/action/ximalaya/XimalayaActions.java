package com.galsaza.action.ximalaya;

import android.content.SharedPreferences;
import android.util.Base64;

import com.galsaza.app.WAApplication;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListDetailItem;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListHotItem;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.model.ximalaya_new.XmlyNewCategoriesListItem;
import com.galsaza.model.ximalaya_new.XmlyNewTagListItem;
import com.galsaza.model.ximalaya_new.XmlyNewZhiboItemInfo;
import com.galsaza.model.ximalaya_new.XmlyNewZhiboStationItemInfo;
import com.galsaza.model.ximalaya_new.XmlyNewZhuboAnnouncersItemInfo;
import com.galsaza.model.ximalaya_new.XmlyNewZhuboItemInfo;
import com.galsaza.utils.http.DefaultHttpClient;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Requests of the Ximalaya pages, and reading what the service answers.
 * <p>
 * Every request carries the app key and is signed with the app secret (Ximalaya's open API: the
 * sorted parameters, Base64, HMAC-SHA1 with the secret, then MD5). Key and secret are settings
 * (shared preferences "ximalaya": "app_key", "app_secret") that the app doesn't ship; when absent
 * they are empty, the service refuses the request and the pages get their error callbacks.
 */
public final class XimalayaActions {
    /** The API host (a setting, so that tests point it at a local fake). */
    public static String HOST = "https://api.ximalaya.com";
    private static final String PREFS = "ximalaya";
    private static final Gson gson = new Gson();

    private XimalayaActions() {
    }
    /**
     * A track length as Ximalaya gives it (seconds, possibly with a fraction) in milliseconds, as
     * the player's AlbumInfo keeps it; 0 for an empty or unreadable value.
     */
    public static long parseDuration(String seconds) {
        if (seconds == null || seconds.trim().isEmpty()) {
            return 0;
        }
        try {
            return Math.max(0, Math.round(Double.parseDouble(seconds.trim()) * 1000));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The operation tabs of the landing page; the page only waits for the answer. */
    public static void loadTabs(ActionCallback callback) {
        requestList("/operation/categories", new TreeMap<>(), null, XmlyNewCategoriesListItem.class, callback);
    }

    /** All categories (XmlyNewCategoriesListItem). */
    public static void loadCategories(ActionCallback callback) {
        requestList("/categories/list", new TreeMap<>(), null, XmlyNewCategoriesListItem.class, callback);
    }

    /** The provinces whose live stations are listed (XmlyNewZhiboItemInfo). */
    public static void loadZhiboStations(ActionCallback callback) {
        requestList("/live/provinces", new TreeMap<>(), null, XmlyNewZhiboItemInfo.class, callback);
    }

    /** The announcer categories (XmlyNewZhuboItemInfo). */
    public static void loadZhuboHosts(ActionCallback callback) {
        requestList("/v2/announcers/categories", new TreeMap<>(), null, XmlyNewZhuboItemInfo.class, callback);
    }

    /** The tags of one album category (XmlyNewTagListItem). */
    public static void getCategoryTags(int categoryId, ActionCallback callback) {
        Map<String, String> p = new TreeMap<>();
        p.put("category_id", String.valueOf(categoryId));
        p.put("type", "0");
        requestList("/v2/tags/list", p, null, XmlyNewTagListItem.class, callback);
    }

    /** A page of a category's albums under one tag; sort 1 hot, 2 recent, 3 classic (most played). */
    public static void getCategoryAlbums(int categoryId, String tagName, int sort, int page, int count,
                                         XmlyListCallback callback) {
        Map<String, String> p = paging(page, count);
        p.put("category_id", String.valueOf(categoryId));
        if (tagName != null && !tagName.isEmpty()) {
            p.put("tag_name", tagName);
        }
        p.put("calc_dimension", String.valueOf(sort));
        requestPage("/v2/albums/list", p, "albums", XmlyNewAlbumListHotItem.class, callback);
    }

    /** A page of one album's tracks (XmlyNewAlbumListDetailItem). */
    public static void getAlbumTracks(long albumId, int page, int count, XmlyListCallback callback) {
        Map<String, String> p = paging(page, count);
        p.put("album_id", String.valueOf(albumId));
        requestPage("/albums/browse", p, "tracks", XmlyNewAlbumListDetailItem.class, callback);
    }

    /** A page of albums found by keyword (categoryId 0: all categories). */
    public static void searchAlbums(String keyword, int categoryId, int page, int count, XmlyListCallback callback) {
        Map<String, String> p = paging(page, count);
        p.put("q", keyword == null ? "" : keyword);
        p.put("category_id", String.valueOf(categoryId));
        requestPage("/search/albums", p, "albums", XmlyNewAlbumListHotItem.class, callback);
    }

    /** A page of live radio stations found by keyword (XmlyNewZhiboStationItemInfo). */
    public static void searchRadioStations(String keyword, int page, int count, XmlyListCallback callback) {
        Map<String, String> p = paging(page, count);
        p.put("q", keyword == null ? "" : keyword);
        requestPage("/search/radios", p, "radios", XmlyNewZhiboStationItemInfo.class, callback);
    }

    /** A page of tracks found by keyword (XmlyNewAlbumListDetailItem). */
    public static void searchVoices(String keyword, int categoryId, int page, int count, XmlyListCallback callback) {
        Map<String, String> p = paging(page, count);
        p.put("q", keyword == null ? "" : keyword);
        p.put("category_id", String.valueOf(categoryId));
        requestPage("/search/tracks", p, "tracks", XmlyNewAlbumListDetailItem.class, callback);
    }

    /** A page of the announcers of one category; category 1 hot, 2 latest, 3 most followed. */
    public static void getAnnouncerItems(long vcategoryId, int page, int count, int category, XmlyListCallback callback) {
        Map<String, String> p = paging(page, count);
        p.put("vcategory_id", String.valueOf(vcategoryId));
        p.put("calc_dimension", String.valueOf(category));
        requestPage("/v2/announcers/list", p, "announcers", XmlyNewZhuboAnnouncersItemInfo.class, callback);
    }

    /** A page of one announcer's albums (XmlyNewAlbumListHotItem). */
    public static void searchAnnouncerAlbums(long announcerId, int page, int count, XmlyListCallback callback) {
        Map<String, String> p = paging(page, count);
        p.put("aid", String.valueOf(announcerId));
        requestPage("/albums/by_announcer", p, "albums", XmlyNewAlbumListHotItem.class, callback);
    }

    /**
     * The signed url of a page of live stations; type 1 national, 2 of the province, 3 network.
     * The play queue keeps it as its search url.
     */
    public static String getStationUrl(int type, int provinceCode, int page, int count) {
        return signedUrl("/live/radios", stationParams(type, provinceCode, page, count));
    }

    /** A page of live stations (XmlyNewZhiboStationItemInfo), as getStationUrl names it. */
    public static void requestStations(int type, int provinceCode, int page, int count,
                                       final XmlyAlbumListCallback callback) {
        requestPage("/live/radios", stationParams(type, provinceCode, page, count), "radios",
                XmlyNewZhiboStationItemInfo.class, new XmlyListCallback() {
                    @Override
                    public void onSuccess(XmlyNewAlbumListItem page, List<XmlyNewBaseItem> items) {
                        callback.onSuccess(page, items);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        callback.onFailure(error);
                    }
                });
    }

    private static Map<String, String> stationParams(int type, int provinceCode, int page, int count) {
        Map<String, String> p = paging(page, count);
        p.put("radio_type", String.valueOf(type));
        if (type == 2) {
            p.put("province_code", String.valueOf(provinceCode));
        }
        return p;
    }

    private static Map<String, String> paging(int page, int count) {
        Map<String, String> p = new TreeMap<>();
        p.put("page", String.valueOf(Math.max(1, page)));
        p.put("count", String.valueOf(count));
        return p;
    }

    private static String setting(String name) {
        if (WAApplication.instance == null) {
            return "";
        }
        SharedPreferences sp = WAApplication.instance.getSharedPreferences(PREFS, 0);
        return sp.getString(name, "");
    }

    /** The request url: the path, its parameters and the common ones, and their signature. */
    static String signedUrl(String path, Map<String, String> params) {
        Map<String, String> all = new TreeMap<>(params);
        all.put("app_key", setting("app_key"));
        all.put("client_os_type", "2");
        all.put("device_id", setting("device_id"));
        all.put("pack_id", WAApplication.instance == null ? "" : WAApplication.instance.getPackageName());
        StringBuilder plain = new StringBuilder();
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            if (plain.length() > 0) {
                plain.append('&');
                query.append('&');
            }
            plain.append(e.getKey()).append('=').append(e.getValue());
            query.append(e.getKey()).append('=').append(encode(e.getValue()));
        }
        query.append("&sig=").append(sign(plain.toString(), setting("app_secret")));
        return HOST + path + "?" + query;
    }

    static String sign(String plain, String secret) {
        try {
            String b64 = Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            Mac mac = Mac.getInstance("HmacSHA1");
            byte[] key = secret.getBytes(StandardCharsets.UTF_8);
            // An empty secret is not a valid HMAC key; one zero byte hashes the same as none.
            mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, "HmacSHA1"));
            byte[] hmac = mac.doFinal(b64.getBytes(StandardCharsets.UTF_8));
            byte[] md5 = MessageDigest.getInstance("MD5").digest(hmac);
            StringBuilder sb = new StringBuilder();
            for (byte b : md5) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static String encode(String v) {
        try {
            return URLEncoder.encode(v == null ? "" : v, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void get(String path, Map<String, String> params, final ResultHandler handler) {
        DefaultHttpClient.getInstance().get(signedUrl(path, params), new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                JsonElement root;
                try {
                    HttpResult r = (HttpResult) o;
                    String text = r == null || r.body == null ? "" : new String(r.body, StandardCharsets.UTF_8);
                    root = JsonParser.parseString(text);
                    if (root.isJsonObject() && root.getAsJsonObject().has("error_no")) {
                        JsonObject err = root.getAsJsonObject();
                        throw new IllegalStateException("Ximalaya error " + err.get("error_no")
                                + (err.has("error_desc") ? ": " + err.get("error_desc").getAsString() : ""));
                    }
                } catch (Exception e) {
                    handler.onError(e);
                    return;
                }
                handler.onResult(root);
            }

            @Override
            public void onFailure(Exception e) {
                handler.onError(e);
            }
        });
    }

    private interface ResultHandler {
        void onResult(JsonElement root);

        void onError(Throwable e);
    }

    private static List<XmlyNewBaseItem> items(JsonElement array, Class<? extends XmlyNewBaseItem> type) {
        List<XmlyNewBaseItem> list = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : (JsonArray) array) {
                XmlyNewBaseItem item = gson.fromJson(e, type);
                if (e.isJsonObject() && e.getAsJsonObject().has("announcer")
                        && e.getAsJsonObject().get("announcer").isJsonObject()) {
                    JsonObject a = e.getAsJsonObject().getAsJsonObject("announcer");
                    String nick = a.has("nickname") && !a.get("nickname").isJsonNull() ? a.get("nickname").getAsString() : "";
                    if (item instanceof XmlyNewAlbumListHotItem) {
                        ((XmlyNewAlbumListHotItem) item).announcer_nickname = nick;
                    } else if (item instanceof XmlyNewAlbumListDetailItem) {
                        ((XmlyNewAlbumListDetailItem) item).announcer_nickname = nick;
                    }
                }
                list.add(item);
            }
        }
        return list;
    }

    /** A list answer: the array itself, or the array under key. */
    private static void requestList(String path, Map<String, String> params, final String key,
                                    final Class<? extends XmlyNewBaseItem> type, final ActionCallback callback) {
        get(path, params, new ResultHandler() {
            @Override
            public void onResult(JsonElement root) {
                List<XmlyNewBaseItem> list;
                try {
                    JsonElement array = root;
                    if (root.isJsonObject() && key != null) {
                        array = root.getAsJsonObject().get(key);
                    }
                    list = items(array, type);
                } catch (RuntimeException e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(list);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(e);
            }
        });
    }

    /** A paged answer: the paging fields and the array under key. */
    private static void requestPage(String path, Map<String, String> params, final String key,
                                    final Class<? extends XmlyNewBaseItem> type, final XmlyListCallback callback) {
        get(path, params, new ResultHandler() {
            @Override
            public void onResult(JsonElement root) {
                XmlyNewAlbumListItem page = new XmlyNewAlbumListItem();
                List<XmlyNewBaseItem> list;
                try {
                    JsonElement array = null;
                    if (root.isJsonObject()) {
                        JsonObject o = root.getAsJsonObject();
                        page = gson.fromJson(o, XmlyNewAlbumListItem.class);
                        array = o.get(key);
                    }
                    list = items(array, type);
                } catch (RuntimeException e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(page, list);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(e);
            }
        });
    }
}
