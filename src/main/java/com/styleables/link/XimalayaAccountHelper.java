package com.styleables.link;

import android.app.Activity;

import com.galsaza.utils.http.HttpClient;

/**
 * Stand-in for the Ximalaya account SDK, which no registry serves: its sign-in needs the app key
 * that the code doesn't hold (the Ximalaya pages are left out for that reason), so login reports
 * an error and there is no session to end.
 */
public class XimalayaAccountHelper {

    private static final XimalayaAccountHelper instance = new XimalayaAccountHelper();

    public static XimalayaAccountHelper getInstance() {
        return instance;
    }

    public void login(Activity activity, HttpClient.ResultCallback callback) {
        callback.onError(new IllegalStateException("Ximalaya sign-in needs the app key, which is not in the code"));
    }

    public void logout(Activity activity) {
    }
}
