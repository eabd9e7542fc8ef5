/*
 * Receives redirect URIs and passes the code query parameter to the registered login callback, but
 * only for URIs whose text contains service=tidal and that carry that parameter.
 */
package com.zentalia.tidal.auth;

import android.net.Uri;

import com.streaming.core.UriHandler;
import com.zentalia.tidal.callback.TidalLoginCallback;

import java.util.Iterator;
import java.util.Set;

public class TidalRedirectHandler implements UriHandler {
    /**
     * Stays null until setCallback is called, so a matching redirect that arrives earlier is
     * dropped.
     */
    private TidalLoginCallback loginCallback = null;

    @Override
    public void handleRedirect(Uri uri) {
        if (uri != null) {
            if (uri.toString().contains("service=tidal")) {
                Set<String> names = uri.getQueryParameterNames();
                Iterator<String> iterator = names.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // The first code key found ends the scan, and a URI without one returns
                    // silently.
                    if (key.equals("code")) {
                        if (loginCallback != null) {
                            loginCallback.onSuccess(uri.getQueryParameter("code"));
                        }
                        return;
                    }
                }
            }
        }
    }

    public void setCallback(TidalLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }
}
