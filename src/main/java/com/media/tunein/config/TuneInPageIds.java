package com.media.tunein.config;

import android.net.Uri;
import android.text.TextUtils;

import com.galsaza.action.tune.model.TuneInConfig;
import com.media.tunein.session.SessionUtils;

/** The OPML pages behind the top-level TuneIn pages; a page id is the url that loads it. */
public final class TuneInPageIds {
    private TuneInPageIds() {
    }

    /** Local radio: the stations TuneIn finds near the phone. */
    public static String getHomeId() {
        return TuneInConfig.BASE_URL + "Browse.ashx?render=json&c=local&partnerId=" + TuneInConfig.PARTNER_ID;
    }

    /** The top of the directory. */
    public static String getBrowseId() {
        return TuneInConfig.rootUrl;
    }

    /** The signed-in account's presets (favourites); without an account the directory's presets page. */
    public static String getFavoriteId() {
        String url = TuneInConfig.BASE_URL + "Browse.ashx?render=json&c=presets&partnerId=" + TuneInConfig.PARTNER_ID;
        String userId = SessionUtils.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            url += "&username=" + Uri.encode(userId);
        }
        return url;
    }

    public static String getSearchUrl(String keyword) {
        return TuneInConfig.SEARCH_URL + Uri.encode(keyword) + "&partnerId=" + TuneInConfig.PARTNER_ID;
    }
}
