package com.galsaza.view.pagesmsccontent.qqfmlib.api;

import android.net.Uri;

import com.galsaza.utils.http.DefaultHttpClient;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.view.pagesmsccontent.qqfm.model.AlbumListResult;
import com.galsaza.view.pagesmsccontent.qqfm.model.AlbumShowListResult;
import com.galsaza.view.pagesmsccontent.qqfm.model.CategoryListResult;
import com.galsaza.view.pagesmsccontent.qqfm.model.QQFMBaseItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Client of QQ FM's open list API: categories (category "0" is the top level), the albums of a
 * category, and the shows of an album a page at a time. An answer whose "ret" is not 0 is a
 * failure. The show-list address is also what a speaker queue or preset keeps (getShowListUrl).
 */
public class QQFMApi {
    /** The API host (a setting, so that tests point it at a local fake). */
    public static String BASE_URL = "https://fm.qq.com/api/v1/";

    interface Parser {
        List<? extends QQFMBaseItem> parse(JSONObject answer);
    }

    static String url(String path, String... keyValues) {
        Uri.Builder builder = Uri.parse(BASE_URL + path).buildUpon();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            builder.appendQueryParameter(keyValues[i], keyValues[i + 1]);
        }
        return builder.build().toString();
    }

    /** Reads an answer: its list, or the failure when it is no JSON or "ret" is not 0. */
    static List<? extends QQFMBaseItem> read(String body, Parser parser) throws JSONException {
        JSONObject answer = new JSONObject(body == null ? "" : body);
        int ret = answer.optInt("ret", 0);
        if (ret != 0) throw new JSONException("QQ FM ret " + ret + " " + answer.optString("msg", ""));
        return parser.parse(answer);
    }

    private static void request(String requestUrl, final Parser parser, final QQFMCallback callback) {
        DefaultHttpClient.getInstance().get(requestUrl, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(Object out) {
                if (callback == null) return;
                try {
                    callback.onSuccess(read(out instanceof HttpResult ? ((HttpResult) out).message : "", parser));
                } catch (JSONException e) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) callback.onFailure(e);
            }
        });
    }

    public static void getCategoryList(String categoryId, QQFMCallback callback) {
        request(url("category/list", "category_id", categoryId),
                answer -> CategoryListResult.parse(answer).category_list, callback);
    }

    public static void getAlbumList(String categoryId, QQFMCallback callback) {
        request(url("album/list", "category_id", categoryId),
                answer -> AlbumListResult.parse(answer).album_list, callback);
    }

    /** count shows of the album from offset on. */
    public static void getShowList(String albumId, int offset, int count, QQFMCallback callback) {
        request(url("show/list", "album_id", albumId, "offset", String.valueOf(offset),
                "count", String.valueOf(count)),
                answer -> AlbumShowListResult.parse(answer).show_list, callback);
    }

    /** The address of page pageIndex (from 0) of an album's shows, count to a page. */
    public static String getShowListUrl(String albumId, int pageIndex, int count) {
        return url("show/list", "album_id", albumId, "offset", String.valueOf(Math.max(0, pageIndex) * count),
                "count", String.valueOf(count));
    }
}
