/*
 * Tells the callback false whenever a URL being loaded contains "service=soundtrack". Other URLs,
 * a null URI, or a missing callback do nothing.
 */
package com.galsaza.action.soundtrack;

import android.net.Uri;

import com.weblink.listener.UrlLoadingListener;
import com.galsaza.action.callback.BooleanCallback;

public class SoundtrackUrlListener
        implements UrlLoadingListener {
    /**
     * Stays null until setCallback is called.
     */
    private BooleanCallback callback = null;

    @Override
    public void onUrlLoading(Uri uri) {
        if ((uri != null) && (uri.toString().contains("service=soundtrack"))) {
            if (this.callback != null) {
                this.callback.onResult(false);
            }
        }
    }

    public void setCallback(BooleanCallback callback) {
        this.callback = callback;
    }
}
