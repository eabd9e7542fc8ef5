package com.music.auth;

import android.net.Uri;

/**
 * Gets the redirect uri a music service's sign-in page in the browser comes back with.
 */
public interface AuthCallback {
    void onCallback(Uri url);
}
