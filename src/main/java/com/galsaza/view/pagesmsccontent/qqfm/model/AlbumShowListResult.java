/*
 * Turns a QQ FM show-list JSON answer into an AlbumShowListResult, with one ShowListBean for each
 * JSON object in show_list. A show keeps its PlayUrlBean only when getMedium finds a non-empty
 * stream among its three qualities, so a non-null getPlay_url always has something to play.
 */
package com.galsaza.view.pagesmsccontent.qqfm.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * QQ FM's answer to the shows (programmes) of an album:
 * {"ret":0,"show_list":[{"show_id","show_name","play_url":{"low","medium","high"}}]}.
 */
public class AlbumShowListResult {
    public int ret;
    public List<ShowListBean> show_list = new ArrayList<>();

    public static class ShowListBean extends QQFMBaseItem {
        private String show_id = "";
        private String show_name = "";
        private PlayUrlBean play_url;

        public String getShow_name() {
            return show_name;
        }

        /** Null when the show has no stream. */
        public PlayUrlBean getPlay_url() {
            return play_url;
        }
    }

    /** A show's streams by quality. */
    public static class PlayUrlBean {
        /**
         * Start empty so getMedium can call isEmpty without a null check.
         */
        private String low = "";
        private String medium = "";
        private String high = "";

        /** The medium-quality stream, or the other one when only that is given. */
        public String getMedium() {
            // Falls back from medium to high to low: medium "", high "h" and low "l" give "h", and
            // all three empty give "".
            if (!medium.isEmpty()) return medium;
            return !high.isEmpty() ? high : low;
        }
    }

    public static AlbumShowListResult parse(JSONObject o) {
        AlbumShowListResult result = new AlbumShowListResult();
        result.ret = o.optInt("ret", 0);
        JSONArray list = o.optJSONArray("show_list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject s = list.optJSONObject(i);
            // Non-object entries are skipped.
            if (s == null) continue;
            ShowListBean bean = new ShowListBean();
            bean.show_id = s.optString("show_id", "");
            bean.show_name = s.optString("show_name", "");
            JSONObject urls = s.optJSONObject("play_url");
            if (urls != null) {
                PlayUrlBean url = new PlayUrlBean();
                url.low = urls.optString("low", "");
                url.medium = urls.optString("medium", "");
                url.high = urls.optString("high", "");
                // A play_url object whose qualities are all empty leaves play_url null, the same
                // as a show with no play_url at all.
                if (!url.getMedium().isEmpty()) bean.play_url = url;
            }
            result.show_list.add(bean);
        }
        return result;
    }
}
