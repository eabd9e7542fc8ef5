/*
 * Fetches QingTing FM data through a shared OkHttp client and hands it to page callbacks on the
 * main thread. Each public method picks a URL from QingTingUrls and a parser, then calls get. get
 * enqueues the GET, checks the HTTP status and the reply's errorno, runs the parser on the OkHttp
 * thread and posts success or failure through mainHandler. Category and channel rows go through
 * getChannels or search and fillChannel, while paged lists go through getTracks, which also passes
 * on the reply's total. The other methods take the access token that fetchCategories reads as
 * their token argument, and QingTingUrls puts it into each URL.
 */
package com.galsaza.action.request;

import android.os.Handler;
import android.os.Looper;

import com.galsaza.model.qingting.CategoryItem;
import com.galsaza.model.qingting.TrackItem;
import com.galsaza.model.qingting.channel.ChannelItem;
import com.galsaza.model.qingting.channel.QingTingChannel;
import com.galsaza.model.qingtingfm.Category;
import com.galsaza.model.qingtingfm.PlayListResult;
import com.galsaza.model.qingtingfm.ProgramConverter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The QingTing FM requests of the QingTing pages. URLs come from QingTingUrls; with no host or key
 * configured the URL is empty and the callback's onFailure runs. Replies are JSON objects whose
 * "data" holds the list (or the item) and "total" the count of all pages; every callback runs on
 * the main thread.
 */
public final class QingTingRequests {

    /** The token request's answer. */
    public interface RankingCallback {
        void onFailure(Throwable error);

        void onSuccess(PlayListResult result);
    }

    /** A list of categories or channels. */
    public interface ListCallback {
        void onFailure(Throwable error);

        void onSuccess(List<ChannelItem> channels);
    }

    /** One page of programmes or albums, and the total the server has. */
    public interface SearchCallback {
        void onFailure(Throwable error);

        void onSuccess(int total, List<TrackItem> items);
    }

    /**
     * Turns a reply that get has already checked into the value for the callback; anything it
     * throws becomes a failure on the main thread.
     */
    private interface Parser<T> {
        T parse(JSONObject reply) throws Exception;
    }

    /**
     * The internal success and failure pair that get posts to; each public method adapts it to its
     * own callback type.
     */
    private interface Done<T> {
        void success(T value);

        void failure(Throwable error);
    }

    /**
     * One client serves every request, so connections are pooled; a connect over 15 s or a read
     * over 30 s fails the call through onFailure.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    /**
     * Bound to the main looper, so every callback runs on the UI thread whatever thread OkHttp
     * answers on.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private QingTingRequests() {
    }

    /** Asks for the access token (the first request of the main page). */
    public static void fetchCategories(final RankingCallback callback) {
        get(QingTingUrls.getTokenUrl(), reply -> {
            // The token may sit under "data" or at the top of the reply, and both key spellings
            // are tried; e.g. {"data":{"accessToken":"abc"}} gives "abc".
            JSONObject data = reply.optJSONObject("data");
            JSONObject src = data != null ? data : reply;
            PlayListResult result = new PlayListResult();
            result.accessToken = src.optString("access_token", src.optString("accessToken", ""));
            result.token = result.accessToken;
            // An empty token is reported as a failure, not passed on as a result.
            if (result.accessToken.isEmpty()) throw new IOException("QingTing: no access token in reply");
            return result;
        }, new Done<PlayListResult>() {
            public void success(PlayListResult value) { callback.onSuccess(value); }

            public void failure(Throwable error) { callback.onFailure(error); }
        });
    }

    /** The radio regions; each row opens its channels (FragQingTingStationDetails). */
    public static void fetchStations(String token, ListCallback callback) {
        // false: each region row is built as a CategoryItem.
        getChannels(QingTingUrls.getStationsUrl(token), false, callback);
    }

    /** The on-demand categories; each row opens its albums (FragQingTingdianBoClassifyInfo). */
    public static void fetchFavorites(String token, ListCallback callback) {
        // true: each row is built as a Category, which is assignable to CategoryItem.
        getChannels(QingTingUrls.getFavoritesUrl(token), true, callback);
    }

    /** The live channels by listeners, one list (no paging). */
    public static void fetchRanking(String token, SearchCallback callback) {
        // true: the channels come back as ProgramConverter items; the ranking URL has no page or
        // size, so the whole list arrives at once.
        getTracks(QingTingUrls.getRankingUrl(token), true, callback);
    }

    /** One page of a region's live channels. */
    public static void fetchStationTracks(String token, int page, int pageSize, int stationId, SearchCallback callback) {
        // A page below 0 or a page size of 0 or less is left out of the query by QingTingUrls.
        getTracks(QingTingUrls.getStationChannelsUrl(token, stationId, page, pageSize), true, callback);
    }

    /** One page of a category's albums. */
    public static void requestAlbumList(String token, int categoryId, int page, int pageSize, SearchCallback callback) {
        getTracks(QingTingUrls.getAlbumListUrl(token, categoryId, page, pageSize), false, callback);
    }

    /** One page of an album's programmes. */
    public static void requestProgramList(String token, int albumId, int page, int pageSize, SearchCallback callback) {
        getTracks(QingTingUrls.getProgramListUrl(token, albumId, page, pageSize), false, callback);
    }

    /** One page of a live channel's programmes. */
    public static void getChannelPrograms(String token, String channelId, int page, int pageSize, SearchCallback callback) {
        // channelId is URL-encoded into the path, and a null id is sent as an empty segment.
        getTracks(QingTingUrls.getChannelProgramsUrl(token, channelId, page, pageSize), false, callback);
    }

    /**
     * Channels matching the keyword: live channels as QingTingChannel (opened by
     * FragQingTingSearchStationsAlbumDetails), albums as ChannelItem (FragQingTingSearchAlbumShowDetails).
     */
    public static void search(String token, String keyword, int page, int pageSize, final ListCallback callback) {
        get(QingTingUrls.getSearchUrl(token, keyword, page, pageSize), reply -> {
            List<ChannelItem> list = new ArrayList<>();
            JSONArray arr = dataArray(reply);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                if (o == null) continue;
                // Any type text that contains "live" is taken as a live channel; every other type,
                // including a missing one, becomes a plain ChannelItem.
                String type = o.optString("type", "");
                ChannelItem item;
                if (type.contains("live")) {
                    QingTingChannel ch = new QingTingChannel();
                    fillChannel(ch, o);
                    // After fillChannel, the numeric id is copied as text into channelId and the
                    // title into channelName.
                    ch.channelId = String.valueOf(ch.id);
                    ch.channelName = ch.title;
                    item = ch;
                } else {
                    item = new ChannelItem();
                    fillChannel(item, o);
                }
                list.add(item);
            }
            return list;
        }, listDone(callback));
    }

    /**
     * Builds one row for each object in the reply's data list and skips entries that are not
     * objects; favourite picks Category over CategoryItem.
     */
    private static void getChannels(String url, final boolean favourite, final ListCallback callback) {
        get(url, reply -> {
            List<ChannelItem> list = new ArrayList<>();
            JSONArray arr = dataArray(reply);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                if (o == null) continue;
                CategoryItem item = favourite ? new Category() : new CategoryItem();
                fillChannel(item, o);
                list.add(item);
            }
            return list;
        }, listDone(callback));
    }

    /**
     * Adapts Done to a ListCallback; getChannels and search share it.
     */
    private static Done<List<ChannelItem>> listDone(final ListCallback callback) {
        return new Done<List<ChannelItem>>() {
            public void success(List<ChannelItem> value) { callback.onSuccess(value); }

            public void failure(Throwable error) { callback.onFailure(error); }
        };
    }

    /** Live channels come as ProgramConverter (the station page plays them as radio). */
    private static void getTracks(String url, final boolean live, final SearchCallback callback) {
        // A one-slot array lets the parser, which runs on the OkHttp thread, pass the total to the
        // success branch; it is set before the value is posted, so the main thread reads the final
        // number.
        final int[] total = {0};
        get(url, reply -> {
            List<TrackItem> list = new ArrayList<>();
            JSONArray arr = dataArray(reply);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                if (o == null) continue;
                // live builds ProgramConverter items, and otherwise plain TrackItem; both get the
                // same fields below.
                TrackItem t = live ? new ProgramConverter() : new TrackItem();
                t.id = o.optInt("id", 0);
                // Missing keys fall back in order: title then name, url then play_url, artist then
                // podcaster, and creator defaults to the artist.
                t.title = o.optString("title", o.optString("name", ""));
                t.url = o.optString("url", o.optString("play_url", ""));
                readThumbs(o, t.thumbs);
                // The same size-to-URL entries are copied into thumbnails as well as thumbs.
                t.thumbnails.putAll(t.thumbs);
                t.imageUrl = coverOf(o, t.thumbs);
                JSONObject album = o.optJSONObject("album");
                // Without an album object the track's album keeps its default.
                if (album != null) t.album = album.optString("title", "");
                t.artist = o.optString("artist", o.optString("podcaster", ""));
                t.creator = o.optString("creator", t.artist);
                list.add(t);
            }
            // A reply without "total" counts only this page, e.g. 12 items give 12.
            total[0] = reply.optInt("total", list.size());
            return list;
        }, new Done<List<TrackItem>>() {
            public void success(List<TrackItem> value) { callback.onSuccess(total[0], value); }

            public void failure(Throwable error) { callback.onFailure(error); }
        });
    }

    /**
     * Accepts "data" as an array or as an object holding "items"; anything else gives an empty
     * array, so parsers see zero rows instead of null.
     */
    private static JSONArray dataArray(JSONObject reply) {
        JSONArray arr = reply.optJSONArray("data");
        if (arr == null) {
            JSONObject data = reply.optJSONObject("data");
            if (data != null) arr = data.optJSONArray("items");
        }
        return arr != null ? arr : new JSONArray();
    }

    private static void fillChannel(ChannelItem item, JSONObject o) {
        // id is 0 when absent, and the title falls back to "name".
        item.id = o.optInt("id", 0);
        item.title = o.optString("title", o.optString("name", ""));
        readThumbs(o, item.thumbs);
        item.imageUrl = coverOf(o, item.thumbs);
    }

    /**
     * Copies every key of the "thumbs" object into the map as text; without "thumbs" the map is
     * left as it was.
     */
    private static void readThumbs(JSONObject o, java.util.Map<String, String> into) {
        JSONObject thumbs = o.optJSONObject("thumbs");
        if (thumbs == null) return;
        Iterator<String> keys = thumbs.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            into.put(k, thumbs.optString(k, ""));
        }
    }

    /**
     * Prefers the largest non-empty thumb, then "cover", then "img_url"; e.g. thumbs
     * {"large_thumb":"", "small_thumb":"s.jpg"} skip the empty large entry and the missing medium
     * one and return "s.jpg".
     */
    private static String coverOf(JSONObject o, java.util.Map<String, String> thumbs) {
        String[] sizes = {"large_thumb", "medium_thumb", "small_thumb"};
        for (String s : sizes) {
            String v = thumbs.get(s);
            if (v != null && !v.isEmpty()) return v;
        }
        return o.optString("cover", o.optString("img_url", ""));
    }

    /** GETs url, checks the reply's errorno (0 or absent), parses it and reports on the main thread. */
    private static <T> void get(String url, final Parser<T> parser, final Done<T> done) {
        // An empty URL means QingTingUrls had no base or client key; the failure is posted rather
        // than called inline, so callers get every answer later on the main thread.
        if (url == null || url.isEmpty()) {
            post(() -> done.failure(new IllegalStateException("QingTing FM: no host or client key is configured")));
            return;
        }
        Request request;
        try {
            // OkHttp rejects a URL it cannot parse with IllegalArgumentException, which is turned
            // into a failure.
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            post(() -> done.failure(e));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(() -> done.failure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A missing body reads as "", which then fails JSON parsing and becomes a
                    // failure.
                    String body = response.body() != null ? response.body().string() : "";
                    if (!response.isSuccessful()) throw new IOException("QingTing: HTTP " + response.code());
                    JSONObject reply = new JSONObject(body);
                    // An errorno of 0 or none means success; otherwise errormsg is the message,
                    // e.g. {"errorno":5} with no errormsg gives "QingTing: error 5".
                    int errorno = reply.optInt("errorno", 0);
                    if (errorno != 0) throw new IOException("QingTing: " + reply.optString("errormsg", "error " + errorno));
                    // The parser runs here on the OkHttp thread; its exceptions, JSON errors
                    // included, reach the catch and become a failure.
                    final T value = parser.parse(reply);
                    post(() -> done.success(value));
                } catch (Exception e) {
                    post(() -> done.failure(e));
                } finally {
                    // Closing in finally frees the response on every path, success or failure.
                    response.close();
                }
            }
        });
    }

    private static void post(Runnable r) {
        mainHandler.post(r);
    }
}
