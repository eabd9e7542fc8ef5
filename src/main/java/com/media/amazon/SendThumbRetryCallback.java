/*
 * Resumes a thumb-rating send after the token refresh started by SendThumbCallback. A failed
 * refresh ends the send through the parent's onFailure, and a successful one resends once with
 * retried true.
 */
package com.media.amazon;

import com.media.amazon.callback.ResultCallback;

class SendThumbRetryCallback implements ResultCallback {
    final SendThumbCallback parent;

    SendThumbRetryCallback(SendThumbCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onError(Exception exception) {
        this.parent.onFailure(exception);
    }

    @Override
    public void onSuccess(String str) {
        // Must come first, since sendThumbStatus returns early while pendingThumbUrl is set and
        // would drop the resend.
        this.parent.manager.pendingThumbUrl = null;
        this.parent.manager.sendThumbStatus(this.parent.url, this.parent.thumbRating, this.parent.position, this.parent.callback, true);
    }
}
