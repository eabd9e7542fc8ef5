/*
 * Turns a QQ FM album-list JSON answer into an AlbumListResult whose ret and album_list are filled
 * by parse. The album fields are private and set only by parse, so callers read them through the
 * getters. A missing key becomes an empty string, and a missing album_list gives an empty list.
 */
package com.galsaza.view.pagesmsccontent.qqfm.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * QQ FM's answer to the albums of a category:
 * {"ret":0,"album_list":[{"album_id","album_name","album_cover","album_desc"}]}.
 */
public class AlbumListResult {
    public int ret;
    public List<AlbumListBean> album_list = new ArrayList<>();

    public static class AlbumListBean extends QQFMBaseItem {
        /**
         * Empty until parse sets it, so a getter never returns null.
         */
        private String album_id = "";
        private String album_name = "";
        private String album_cover = "";
        private String album_desc = "";

        public String getAlbum_id() {
            return album_id;
        }

        public String getAlbum_name() {
            return album_name;
        }

        public String getAlbum_cover() {
            return album_cover;
        }

        public String getAlbum_desc() {
            return album_desc;
        }
    }

    public static AlbumListResult parse(JSONObject o) {
        AlbumListResult result = new AlbumListResult();
        result.ret = o.optInt("ret", 0);
        JSONArray list = o.optJSONArray("album_list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject a = list.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so album_list can be shorter than the
            // JSON array.
            if (a == null) continue;
            AlbumListBean bean = new AlbumListBean();
            bean.album_id = a.optString("album_id", "");
            bean.album_name = a.optString("album_name", "");
            bean.album_cover = a.optString("album_cover", "");
            bean.album_desc = a.optString("album_desc", "");
            result.album_list.add(bean);
        }
        return result;
    }
}
