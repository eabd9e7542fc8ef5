package com.galsaza.action.tunein;

import android.text.TextUtils;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.tunein.TuneInItem;
import com.galsaza.utils.http.DefaultHttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Browses the TuneIn (RadioTime OPML) directory for the radio pages: a page of the directory or
 * of a search comes back as one TuneInItem whose children are its outlines (links to further
 * pages, stations and shows of type "audio", and sections holding their own children); a
 * station's Tune.ashx link resolves to the stream that the speaker plays.
 * Every request asks for the JSON form of the OPML ("render=json").
 */
public class TuneInBrowser {

    public interface ListCallback {
        void onResult(String url, TuneInItem result);

        void onFailure(Throwable t);
    }

    public interface SearchCallback {
        void onSuccess(String url, TuneInItem result);

        void onFailure(Throwable error);
    }

    public interface ItemCallback {
        void onItem(String url, AlbumInfo result);

        void onFailure(Throwable error);
    }

    public interface AudioCallback {
        void onSuccess(String url, AlbumInfo info);

        void onFailure(Throwable error);
    }

    /** One page of the directory, with its outlines as children. */
    public static void loadBrowse(final String url, final ListCallback callback) {
        fetchPage(url, new PageCallback() {
            @Override
            public void onPage(TuneInItem page) {
                if (callback != null) callback.onResult(url, page);
            }

            @Override
            public void onFailure(Throwable error) {
                if (callback != null) callback.onFailure(error);
            }
        });
    }

    /** The results of a search (SEARCH_URL with the query), as one page. */
    public static void search(final String url, final SearchCallback callback) {
        fetchPage(url, new PageCallback() {
            @Override
            public void onPage(TuneInItem page) {
                if (callback != null) callback.onSuccess(url, page);
            }

            @Override
            public void onFailure(Throwable error) {
                if (callback != null) callback.onFailure(error);
            }
        });
    }

    /** The station or show with the stream its link resolves to as playUri. */
    public static void loadDetail(final TuneInItem item, final ItemCallback callback) {
        resolveAudio(item, new AudioCallback() {
            @Override
            public void onSuccess(String url, AlbumInfo info) {
                if (callback != null) callback.onItem(url, info);
            }

            @Override
            public void onFailure(Throwable error) {
                if (callback != null) callback.onFailure(error);
            }
        });
    }

    /**
     * Asks the item's link (Tune.ashx) for its streams; the first one becomes playUri of the
     * item's AlbumInfo.
     */
    public static void resolveAudio(final TuneInItem item, final AudioCallback callback) {
        if (item == null || TextUtils.isEmpty(item.url)) {
            if (callback != null) callback.onFailure(new Exception("no url to tune"));
            return;
        }
        final String url = jsonUrl(item.url);
        DefaultHttpClient.getInstance().get(url, new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    String stream = parseStreamUrl(((HttpResult) result).message);
                    if (TextUtils.isEmpty(stream)) {
                        onFailure(new Exception("no stream for " + item.url));
                        return;
                    }
                    AlbumInfo info = createAlbumInfo(item);
                    info.playUri = stream;
                    if (callback != null) callback.onSuccess(url, info);
                } catch (Exception e) {
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) callback.onFailure(e);
            }
        });
    }

    /** The item as a track of the TuneIn source; playUri is its link until it is resolved. */
    public static AlbumInfo createAlbumInfo(TuneInItem item) {
        AlbumInfo info = new AlbumInfo();
        info.sourceType = "TuneIn";
        info.id = orEmpty(item.guide_id);
        info.title = !TextUtils.isEmpty(item.text) ? item.text : orEmpty(item.title);
        info.artist = orEmpty(item.subtext);
        info.creator = info.artist;
        info.albumArtURI = orEmpty(item.image);
        info.playUri = orEmpty(item.url);
        return info;
    }

    public static AlbumInfo toAlbumInfo(TuneInItem item) {
        return createAlbumInfo(item);
    }

    // ---- the OPML (JSON form) ----

    private interface PageCallback {
        void onPage(TuneInItem page);

        void onFailure(Throwable error);
    }

    private static void fetchPage(String url, final PageCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onFailure(new Exception("url is empty"));
            return;
        }
        DefaultHttpClient.getInstance().get(jsonUrl(url), new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    callback.onPage(parsePage(((HttpResult) result).message));
                } catch (Exception e) {
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /** The url asking for the JSON form of the OPML. */
    static String jsonUrl(String url) {
        if (url.contains("render=json")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "render=json";
    }

    /** A page: head.title as its title, the body's outlines as its children. */
    static TuneInItem parsePage(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONObject head = root.optJSONObject("head");
        if (head != null) {
            String status = head.optString("status", "200");
            if (!"200".equals(status)) {
                throw new JSONException(head.optString("fault", "status " + status));
            }
        }
        TuneInItem page = new TuneInItem();
        if (head != null) {
            page.title = head.optString("title", "");
            page.text = page.title;
        }
        JSONArray body = root.optJSONArray("body");
        if (body != null) {
            addOutlines(body, page);
        }
        return page;
    }

    private static void addOutlines(JSONArray outlines, TuneInItem parent) {
        for (int i = 0; i < outlines.length(); i++) {
            JSONObject o = outlines.optJSONObject(i);
            if (o == null) {
                continue;
            }
            TuneInItem item = new TuneInItem();
            item.type = o.optString("type", "");
            item.text = o.optString("text", "");
            item.title = item.text;
            item.url = o.optString("URL", "");
            item.key = o.optString("key", "");
            item.image = o.optString("image", "");
            item.subtext = o.optString("subtext", "");
            item.guide_id = o.optString("guide_id", "");
            JSONArray children = o.optJSONArray("children");
            if (children != null) {
                addOutlines(children, item);
            }
            parent.children.add(item);
        }
    }

    /** The first stream of a Tune.ashx reply. */
    static String parseStreamUrl(String json) throws JSONException {
        JSONArray body = new JSONObject(json).optJSONArray("body");
        if (body == null) {
            return null;
        }
        for (int i = 0; i < body.length(); i++) {
            JSONObject o = body.optJSONObject(i);
            if (o != null && !TextUtils.isEmpty(o.optString("url", ""))) {
                return o.optString("url");
            }
        }
        return null;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
