package com.galsaza.view.pagesmsccontent.rhapsody.napster.callback;

import com.galsaza.view.pagesmsccontent.rhapsody.newapi.bean.NapsterRequestResult;

/**
 * Answer of one Napster GET: the parsed reply (possibly first from the cache, then from the
 * network), or the failure.
 */
public interface NapsterResultCallback {
    void onResult(NapsterRequestResult result);

    void onError(Exception e);
}
