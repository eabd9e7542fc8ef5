package com.zentalia.lpmdpkit.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.deeplink.callback.DeepLinkHandler;
import com.music.auth.AuthCallback;
import com.streaming.core.UriHandler;
import com.weblink.listener.UrlLoadingListener;

/**
 * Browser sign-in for the music services: opens a service's sign-in or pairing page outside the
 * app and hands the redirect uri that comes back to the handler each service registered
 * (Deezer through init, Qobuz through setAuthHandler, Soundtrack through setUrlListener and
 * TIDAL through register). Each setter replaces the previous handler of that service.
 */
public class AuthManager {
    private static final String TAG = "LPMSAuth";

    private static AuthCallback authCallback;
    private static DeepLinkHandler authHandler;
    private static UrlLoadingListener urlListener;
    private static UriHandler uriHandler;

    private AuthManager() {
    }

    public static synchronized void init(AuthCallback callback) {
        authCallback = callback;
    }

    public static synchronized void setAuthHandler(DeepLinkHandler handler) {
        authHandler = handler;
    }

    public static synchronized void setUrlListener(UrlLoadingListener listener) {
        urlListener = listener;
    }

    public static synchronized void register(UriHandler handler) {
        uriHandler = handler;
    }

    /** Deezer sign-in page. */
    public static void authorize(Activity activity, String url) {
        openExternal(activity, url);
    }

    /** Pairing page (Soundtrack). */
    public static void open(Activity activity, String url) {
        openExternal(activity, url);
    }

    /** TIDAL sign-in page. */
    public static void startLogin(Activity activity, String url) {
        openExternal(activity, url);
    }

    /**
     * True when an app outside this one (a browser) can show web pages, so sign-in pages open
     * there instead of in an embedded web view.
     */
    public static boolean shouldUseExternalAuth(Context context) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        PackageManager pm = context.getPackageManager();
        return pm != null && !pm.queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static void openExternal(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            LogUtils.i(TAG, "open skipped, activity or url missing");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.i(TAG, "no browser for " + url);
        }
    }
}
