package com.deeplink.callback;

import android.net.Uri;

/**
 * Receives the redirect links that come back into the app (for example a music service's
 * sign-in redirect carrying the authorization code).
 */
public interface DeepLinkHandler {
    void handleUri(Uri uri);
}
