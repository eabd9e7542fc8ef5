package com.weblink.listener;

import android.net.Uri;

/** Told of each URL a sign-in or pairing web page is about to load. */
public interface UrlLoadingListener {
    void onUrlLoading(Uri uri);
}
