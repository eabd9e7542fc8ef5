/*
 * Holds one remove-favorite attempt and is the callback handed to fetchToken. After a token is
 * cached, onSuccess formats the remove URL chosen by the retry flag with the token and station id
 * and sends it. RemoveFavoriteResponseHandler reads the reply, and a token failure goes straight
 * to the caller.
 */
package com.galsaza.action.vtuner;

import com.galsaza.model.vtuner.VTunerTokerItem;
import com.galsaza.utils.http.DefaultHttpClient;

class RemoveFavoriteTask implements VTunerCallback {

    final boolean isRetry;

    final long stationId;

    final VTunerCallback callback;

    RemoveFavoriteTask(boolean isRetry, long stationId, VTunerCallback callback) {
        this.isRetry = isRetry;
        this.stationId = stationId;
        this.callback = callback;
    }

    @Override
    public void onFailure(Throwable err) {
        if (callback != null) {
            callback.onFailure(err);
        }
    }

    @Override
    public void onSuccess() {
        String link = String.format(VTunerUrls.getRemoveFavUrl(isRetry), VTunerTokerItem.getInstance().getEncryptedToken(), stationId + "");
        DefaultHttpClient.getInstance().getWithHeaders(null, link, new RemoveFavoriteResponseHandler(this));
    }
}
