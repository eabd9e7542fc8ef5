/*
 * Handles the GET answer for a thumb-status request. A 200 is parsed with an empty label and
 * passed on. A first 401 refreshes the token and re-requests through ThumbStatusRetryCallback. Any
 * other status or a failure re-requests once with retried true. Once retried is true, every
 * failure is reported to the callback.
 */
package com.media.amazon;

import com.media.amazon.auth.AmazonAuthManager;
import com.media.amazon.callback.MusicListCallback;
import com.zentalia.linkplayamazonmusicsdk.utils.AMParseModel;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.okhttp.HttpClient;
import com.zentalia.lpmdpkit.okhttp.HttpResponse;
import com.zentalia.lpmdpkit.utils.LogUtils;

class ThumbStatusCallback extends HttpClient.HttpCallback {
    final AmazonMusicManager manager;
    final MusicListCallback callback;
    final String url;
    final boolean retried;

    ThumbStatusCallback(AmazonMusicManager manager, MusicListCallback callback, String url, boolean retried) {
        this.manager = manager;
        this.callback = callback;
        this.url = url;
        this.retried = retried;
    }

    @Override
    public void onFailure(Exception exception) {
        LogUtils.info("LPMSAmazonMusic", "getThumbStatus error = " + exception.getMessage());
        if (this.retried) {
            if (this.callback != null) {
                this.callback.onError(exception);
                return;
            }
            return;
        }
        // Re-requests immediately, without a token refresh.
        this.manager.getThumbStatus(this.url, true, this.callback);
    }

    @Override
    public void onResponse(Object obj) {
        // A null response is reported at once and does not use the retry.
        if (obj == null) {
            if (this.callback != null) {
                this.callback.onError(new Exception("response is null"));
            }
            return;
        }
        HttpResponse httpResponse = (HttpResponse) obj;
        String jsonStr = httpResponse.body;
        LogUtils.info("LPMSAmazonMusic", "getThumbStatus = " + jsonStr);
        int code = httpResponse.code;
        if (code == 200) {
            if (this.callback != null) {
                LPPlayMusicList playRecordList = AMParseModel.getInstance().parseData(httpResponse.url, jsonStr, "");
                this.callback.onSuccess(playRecordList);
                return;
            }
            return;
        } else if (code == 401 && !this.retried) {
            // A 401 does not go through onFailure, so it does not use up the single retry. On a
            // request that is already a retry, a 401 is reported through onFailure instead.
            AmazonAuthManager.refreshToken(new ThumbStatusRetryCallback(this));
            return;
        } else {
            onFailure(new Exception("code = " + httpResponse.code + " result = " + jsonStr));
            return;
        }
    }
}
