package com.remote.sdk;

import android.app.Activity;

import com.galsaza.utils.http.HttpClient;

/**
 * Stand-in for the remote Ximalaya plug-in SDK, which no registry serves: there is no plug-in to
 * connect to, so connect reports an error, and there is nothing to attach or to send commands to.
 */
public class RemoteHelper {

    private static final RemoteHelper instance = new RemoteHelper();

    public static RemoteHelper getInstance() {
        return instance;
    }

    public void connect(Activity activity, HttpClient.ResultCallback callback) {
        callback.onError(new IllegalStateException("the remote plug-in is not installed"));
    }

    public void attach(Activity activity) {
    }

    public void sendCommand(String json) {
    }
}
