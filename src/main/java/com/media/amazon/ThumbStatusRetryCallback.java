package com.media.amazon;

import com.media.amazon.callback.ResultCallback;

/**
 * Continues a thumb-status request after a 401 triggered a token refresh.
 */
class ThumbStatusRetryCallback implements ResultCallback {
    final ThumbStatusCallback parent;

    ThumbStatusRetryCallback(ThumbStatusCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onError(Exception exception) {
        // A refresh failure goes through the parent's onFailure, so it may still lead to one plain
        // re-request.
        this.parent.onFailure(exception);
    }

    @Override
    public void onSuccess(String str) {
        // Re-requests with retried true, so the new request does not refresh and retry again.
        this.parent.manager.getThumbStatus(this.parent.url, true, this.parent.callback);
    }
}
