package com.galsaza.action.devicestatus;

import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;

/**
 * Binds the generic HTTP callback to HttpResult so each status fetch can subclass it as an
 * anonymous handler.
 */
public class StatusResponseHandler extends HttpClient.ResultCallback<HttpResult> {
    @Override
    public void onSuccess(HttpResult result) {
    }

    /** A failed request arrives at onFailure, which the fetches override. */
    @Override
    public void onError(Exception e) {
        onFailure(e);
    }

    public void onFailure(Exception e) {
    }
}
