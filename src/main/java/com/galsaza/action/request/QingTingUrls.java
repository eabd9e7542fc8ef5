package com.galsaza.action.request;

import android.net.Uri;

import com.galsaza.app.WAApplication;
import com.vifa.home.R;

/**
 * The QingTing FM request URLs. The service's host and the app's client key are settings
 * (qingtingfm_api_base, qingtingfm_client_id in values/qingting.xml); the code holds neither, so
 * while they are empty every URL is "" and QingTingRequests reports the request as failed.
 */
public final class QingTingUrls {

    private QingTingUrls() {
    }

    /** The configured base ("https://host/v6/" form, ending in '/'), or "" when none is set. */
    public static String getBaseUrl() {
        String base = setting(R.string.qingtingfm_api_base);
        if (base.isEmpty()) return "";
        return base.endsWith("/") ? base : base + "/";
    }

    public static String getClientId() {
        return setting(R.string.qingtingfm_client_id);
    }

    private static String setting(int resId) {
        if (WAApplication.instance == null) return "";
        String value = WAApplication.instance.getResources().getString(resId);
        return value == null ? "" : value.trim();
    }

    /** The token request: it hands back the access token the other requests carry. */
    public static String getTokenUrl() {
        String base = getBaseUrl();
        String key = getClientId();
        if (base.isEmpty() || key.isEmpty()) return "";
        return Uri.parse(base + "auth/v1/access").buildUpon()
                .appendQueryParameter("grant_type", "client_credentials")
                .appendQueryParameter("client_id", key).build().toString();
    }

    /** The radio regions (live channel categories) of the station tab. */
    public static String getStationsUrl(String token) {
        return build(token, "media/categories/5", -1, -1);
    }

    /** The on-demand categories of the favourite tab. */
    public static String getFavoritesUrl(String token) {
        return build(token, "media/categories", -1, -1);
    }

    /** The live channels by how many listen. */
    public static String getRankingUrl(String token) {
        return build(token, "media/channellives/rank", -1, -1);
    }

    /** A region's live channels, one page. */
    public static String getStationChannelsUrl(String token, int regionId, int page, int pageSize) {
        return build(token, "media/categories/" + regionId + "/channels/live", page, pageSize);
    }

    /** A category's albums (on-demand channels), one page. */
    public static String getAlbumListUrl(String token, int categoryId, int page, int pageSize) {
        return build(token, "media/categories/" + categoryId + "/channels/ondemand", page, pageSize);
    }

    /** An album's programmes, one page; also the search URL the speaker keeps for the queue. */
    public static String getProgramListUrl(String token, int albumId, int page, int pageSize) {
        return build(token, "media/channelondemands/" + albumId + "/programs", page, pageSize);
    }

    /** A live channel's programmes, one page. */
    public static String getChannelProgramsUrl(String token, String channelId, int page, int pageSize) {
        return build(token, "media/channellives/" + Uri.encode(channelId == null ? "" : channelId) + "/programs", page, pageSize);
    }

    /** Channels (live and on demand) whose names match the keyword. */
    public static String getSearchUrl(String token, String keyword, int page, int pageSize) {
        return build(token, "search/" + Uri.encode(keyword == null ? "" : keyword), page, pageSize);
    }

    private static String build(String token, String path, int page, int pageSize) {
        String base = getBaseUrl();
        if (base.isEmpty()) return "";
        Uri.Builder b = Uri.parse(base + path).buildUpon();
        if (page >= 0) b.appendQueryParameter("curpage", String.valueOf(page));
        if (pageSize > 0) b.appendQueryParameter("pagesize", String.valueOf(pageSize));
        b.appendQueryParameter("access_token", token == null ? "" : token);
        return b.build().toString();
    }
}
