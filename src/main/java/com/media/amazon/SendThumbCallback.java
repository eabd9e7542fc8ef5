/*
 * Handles the POST answer for one thumb-rating send. A 200 gives onSuccess(null). A first 401
 * refreshes the token and resends through SendThumbRetryCallback. Every other outcome goes through
 * onFailure. Both ending paths clear pendingThumbUrl so the next sendThumbStatus call is accepted.
 */
package com.media.amazon;

import com.media.amazon.auth.AmazonAuthManager;
import com.media.amazon.callback.MusicListCallback;
import com.zentalia.lpmdpkit.okhttp.HttpClient;
import com.zentalia.lpmdpkit.okhttp.HttpResponse;
import com.zentalia.lpmdpkit.utils.LogUtils;

class SendThumbCallback extends HttpClient.HttpCallback {
    final AmazonMusicManager manager;
    final MusicListCallback callback;
    final String url;
    final String thumbRating;
    final String position;
    /**
     * True for the resend after a token refresh. Then a 401 is reported and not refreshed again.
     */
    final boolean retried;

    SendThumbCallback(AmazonMusicManager manager, MusicListCallback callback, String url, String thumbRating, String position, boolean retried) {
        this.manager = manager;
        this.callback = callback;
        this.url = url;
        this.thumbRating = thumbRating;
        this.position = position;
        this.retried = retried;
    }

    @Override
    public void onFailure(Exception exception) {
        LogUtils.info("LPMSAmazonMusic", "sendThumbStatus error = " + exception.getMessage());
        if (this.callback != null) {
            this.callback.onError(exception);
        }
        // Cleared after every reported failure, including a failed token refresh routed here.
        this.manager.pendingThumbUrl = null;
    }

    @Override
    public void onResponse(Object obj) {
        if (obj == null) {
            onFailure(new Exception("response is null"));
            return;
        }
        HttpResponse httpResponse = (HttpResponse) obj;
        String jsonStr = httpResponse.body;
        LogUtils.info("LPMSAmazonMusic", "sendThumbStatus = " + jsonStr);
        int code = httpResponse.code;
        if (code == 200) {
            if (this.callback != null) {
                this.callback.onSuccess(null);
            }
            this.manager.pendingThumbUrl = null;
            return;
        } else if (code == 401 && !this.retried) {
            AmazonAuthManager.refreshToken(new SendThumbRetryCallback(this));
            return;
        } else {
            onFailure(new Exception("code = " + httpResponse.code + " result = " + jsonStr));
            return;
        }
    }
}
