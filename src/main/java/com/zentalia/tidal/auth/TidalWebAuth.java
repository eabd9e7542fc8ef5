/*
 * Prepares a WebView for the Tidal sign-in page and watches where it navigates. configureWebView
 * enables JavaScript, DOM storage and zoom, then installs a client that reports outcomes to one
 * login callback. A navigation to the configured redirect URI with a code parameter gives
 * onSuccess, and the access-denied error URL gives onCancel. Every other URL loads normally.
 */
package com.zentalia.tidal.auth;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.tidal.TidalManager;
import com.zentalia.tidal.callback.TidalLoginCallback;

import java.util.Iterator;
import java.util.Set;

public class TidalWebAuth {
    public static void configureWebView(Context context, WebView webView, TidalLoginCallback callback) {
        // Without a WebView the callback gets onError and nothing is set up.
        if (webView == null) {
            if (callback != null) {
                callback.onError(new Exception("WebView is null"));
            }
            return;
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webView.requestFocus();

        webView.setWebViewClient(new AuthWebViewClient(context, callback));
    }

    /**
     * Only configureWebView creates this client. The callback may be null: matching URLs are still
     * intercepted, but nothing is reported.
     */
    private static final class AuthWebViewClient extends WebViewClient {
        String codeParam = "code";
        String scopeParam = "scope";
        boolean handled = false;
        private TidalLoginCallback callback;
        private Context context;

        AuthWebViewClient(Context context, TidalLoginCallback callback) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.info("LPMSTidal","onPageFinished === " + url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            LogUtils.info("LPMSTidal","onPageStarted === " + url);
            super.onPageStarted(view, url, bitmap);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.info("LPMSTidal","onReceivedError === " + errorCode  + description  + "   failingUrl === " + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the URL without its query is logged, so the code value never appears in the
            // log.
            LogUtils.info("LPMSTidal","shouldOverrideUrlLoading === " + Uri.parse(url).buildUpon().clearQuery().build());
            // This is a substring test for the redirect URI followed by ?code=, so code must be
            // the first query parameter. For example, redirect?code=abc matches, while
            // redirect?state=x&code=abc falls through.
            if (url.contains(TidalManager.getInstance().getRedirectUri() + "?" + codeParam + "=")) {
                Uri uri = Uri.parse(url);
                Set<String> names = uri.getQueryParameterNames();
                Iterator<String> iterator = names.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (key.equals(codeParam)) {
                        String code = uri.getQueryParameter(codeParam);
                        Log.e("webview", "code received");
                        if (callback != null) {
                            callback.onSuccess(code);
                        }
                        // Returning true keeps the WebView from loading the redirect URI itself.
                        return true;
                    }
                }

            } else if (url.contains("error_description=Access+not+permitted.&error=access_denied")) {
                // This exact error query counts as the user declining access and is reported as
                // onCancel, not onError.
                if (callback != null) {
                    callback.onCancel();
                }
                return true;
            }
            // Other URLs, including errors whose text differs from the exact denial string, get
            // default handling.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
