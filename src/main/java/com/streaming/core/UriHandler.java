package com.streaming.core;

import android.net.Uri;

/** Takes the redirect uri that ends a music service's web login (registered with AuthManager). */
public interface UriHandler {
    void handleRedirect(Uri uri);
}
