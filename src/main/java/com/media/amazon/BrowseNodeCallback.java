/*
 * Handles the answer to one browse-node GET started by loadBrowseNode. A 200 is parsed with the
 * stored label and, when Cache-Control carries max-age, saved to the manager's cache under
 * buildCacheKey of the response URL. On a first attempt, a 401 refreshes the token and reloads
 * through BrowseNodeRetryCallback, and a 5xx reloads directly. forceRefresh marks the second
 * attempt, on which both are reported instead. A 403 goes to onCode, and a 409 becomes either an
 * upsell message or a parsed list.
 */
package com.media.amazon;

import com.media.amazon.callback.MusicListCallback;
import com.zentalia.linkplayamazonmusicsdk.model.PrimeMusicCacheItem;
import com.zentalia.linkplayamazonmusicsdk.utils.AMParseModel;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.okhttp.HttpClient;
import com.zentalia.lpmdpkit.okhttp.HttpResponse;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.media.amazon.auth.AmazonAuthManager;

class BrowseNodeCallback extends HttpClient.HttpCallback {
    final AmazonMusicManager manager;
    final MusicListCallback callback;
    final String label;
    /**
     * The isRetry flag of loadBrowseNode. When true, it blocks any further refresh or reload.
     */
    final boolean forceRefresh;
    final String url;

    BrowseNodeCallback(AmazonMusicManager manager, MusicListCallback callback, String label, boolean forceRefresh, String url) {
        this.manager = manager;
        this.callback = callback;
        this.label = label;
        this.forceRefresh = forceRefresh;
        this.url = url;
    }

    @Override
    public void onFailure(Exception exception) {
        exception.printStackTrace();
        LogUtils.info("LPMSAmazonMusic", "getBrowseNodeData error = " + exception.getMessage());
        this.callback.onError(exception);
    }

    @Override
    public void onResponse(Object obj) {
        if (obj == null) {
            this.callback.onError(new Exception("response is null"));
            return;
        }
        HttpResponse httpResponse = (HttpResponse) obj;
        String jsonStr = httpResponse.body;
        int code = httpResponse.code;
        if (code == 200) {
            LPPlayMusicList playRecordList = null;
            try {
                String cache_control_value = httpResponse.headers.get("Cache-Control");
                if (cache_control_value != null && cache_control_value.contains("max-age")) {
                    PrimeMusicCacheItem cacheItem = new PrimeMusicCacheItem();
                    cacheItem.setSaveTime("" + (System.currentTimeMillis() / 1000));
                    cacheItem.setLoadurl(this.manager.buildCacheKey(httpResponse.url));
                    cacheItem.setLoaddata("" + jsonStr);
                    // The cache time is the text after the first '=': "max-age=3600" gives "3600",
                    // and "public, max-age=60" gives "60".
                    cacheItem.setCacheTime("" + cache_control_value.substring(cache_control_value.indexOf("=") + 1));
                    this.manager.cache.save(cacheItem);
                }
                if (this.callback != null) {
                    playRecordList = AMParseModel.getInstance().parseData(httpResponse.url, jsonStr, this.label);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse or cache error is reported through onFailure, and no success follows.
                onFailure(e);
                return;
            }
            if (this.callback != null) {
                this.callback.onSuccess(playRecordList);
            }
        } else if (code == 403 || code == 401) {
            LogUtils.info("LPMSAmazonMusic", "code = " + httpResponse.code + " result = " + jsonStr);
            int responseCode = httpResponse.code;
            // A 401 on a first attempt refreshes the token. A 401 on a retry, or any 403, goes to
            // onCode with that status.
            if (responseCode != 401 || this.forceRefresh) {
                this.callback.onCode(responseCode);
                return;
            } else {
                AmazonAuthManager.refreshToken(new BrowseNodeRetryCallback(this, httpResponse));
                return;
            }
        } else if (code == 409) {
            LogUtils.info("LPMSAmazonMusic", "code = 409 result = " + jsonStr);
            if (jsonStr.contains("upsell_banner")) {
                this.callback.onMessage(jsonStr);
                return;
            } else if (this.callback != null) {
                // Not an upsell, so the 409 body is parsed with an empty label against the
                // requested URL rather than the response URL.
                this.callback.onSuccess(AMParseModel.getInstance().parseData(this.url, jsonStr, ""));
                return;
            } else {
                return;
            }
        } else if (code < 500 || code >= 600 || this.forceRefresh) {
            onFailure(new Exception("code = " + httpResponse.code + " result = " + jsonStr));
        } else {
            this.manager.loadBrowseNode(true, this.url, this.label, this.callback);
        }
    }
}
