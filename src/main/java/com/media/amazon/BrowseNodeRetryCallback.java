/*
 * Continues a browse request after the token refresh started on a 401. A successful refresh
 * reloads the same URL, label and callback with isRetry true, so a second 401 goes to onCode
 * instead of refreshing again. A failed refresh reports the original status through onCode.
 */
package com.media.amazon;

import com.media.amazon.callback.ResultCallback;
import com.zentalia.lpmdpkit.okhttp.HttpResponse;

class BrowseNodeRetryCallback implements ResultCallback {
    final BrowseNodeCallback parent;
    final HttpResponse response;

    BrowseNodeRetryCallback(BrowseNodeCallback parent, HttpResponse httpResponse) {
        this.parent = parent;
        this.response = httpResponse;
    }

    @Override
    public void onError(Exception exception) {
        this.parent.callback.onCode(this.response.code);
    }

    @Override
    public void onSuccess(String str) {
        this.parent.manager.loadBrowseNode(true, this.parent.url, this.parent.label, this.parent.callback);
    }
}
