/*
 * Handles an incoming deep link from the Qobuz sign-in redirect. It ignores any URI whose text
 * lacks "service=qobuz", then passes the first "code" query value to the listener in callback when
 * one is set.
 */
package com.galsaza.action.qobuz;

import android.net.Uri;

import com.deeplink.callback.DeepLinkHandler;

public class QobuzOAuthCallback implements DeepLinkHandler {
    private QobuzAuth.OnCodeListener callback = null;
    @Override
    public void handleUri(Uri uri) {
        if (uri == null || !uri.toString().contains("service=qobuz")) {
            return;
        }

        // Forward the authorization code once the redirect carries one
        for (String param : uri.getQueryParameterNames()) {
            if (param.equals("code")) {
                if (callback != null) {
                    callback.onSuccess(uri.getQueryParameter("code"));
                }
                break;
            }
        }
    }
}
