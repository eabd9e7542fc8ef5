/*
 * Holds one login attempt and is the callback handed to fetchToken: once a token is cached,
 * onSuccess fills it into the login URL chosen by the retry flag and sends it to
 * LoginResponseHandler, while a token failure goes to the list callback.
 */
package com.galsaza.action.vtuner;

import com.galsaza.model.vtuner.VTunerTokerItem;
import com.galsaza.utils.http.DefaultHttpClient;

class LoginTask implements VTunerCallback {

    final boolean isRetry;

    final VTunerListCallback callback;

    LoginTask(boolean isRetry, VTunerListCallback callback) {
        this.isRetry = isRetry;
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
        final String links = String.format(VTunerUrls.getLoginUrlWithMac(isRetry), VTunerTokerItem.getInstance().getEncryptedToken());
        DefaultHttpClient.getInstance().getWithHeaders(null, links, new LoginResponseHandler(this));
    }
}
