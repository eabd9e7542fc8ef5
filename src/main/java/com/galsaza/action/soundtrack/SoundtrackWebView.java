/*
 * Configures a WebView for Soundtrack pages. It enables JavaScript, DOM storage and zoom, then
 * installs a client that logs page events. The client stops navigation to the deep link's category
 * URL and reports false to the callback. A null WebView is reported through onError, and nothing
 * is configured.
 */
package com.galsaza.action.soundtrack;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentalia.lpmdpkit.utils.LogUtils;
import com.galsaza.action.callback.BooleanCallback;

public class SoundtrackWebView {
    public static void setupWebView(Context context, WebView webView, BooleanCallback callback) {
        if (webView == null) {
            if (callback != null) {
                callback.onError(new Exception("WebView is null"));
            }
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Built-in zoom stays on while the on-screen buttons are hidden, leaving pinch zoom only.
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);
        // Focus lets the page take key input.
        webView.requestFocus();
        webView.setWebViewClient(new SoundtrackWebViewClient(context, callback));
    }

    private static final class SoundtrackWebViewClient
            extends WebViewClient {
        private BooleanCallback callback;
        private Context context;

        SoundtrackWebViewClient(Context context, BooleanCallback callback) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.info("Soundtrack", "onPageFinished === " + url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.info("Soundtrack", "onPageStarted === " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.info("Soundtrack", "onReceivedError === " + errorCode + description + "   failingUrl === " + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * With deep link X, a URL such as "X?category=rock" contains "X?category=" and matches. It
         * is consumed by returning true, so the WebView never loads it, and the callback gets
         * false. Every other URL goes to the default handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.info("Soundtrack", "shouldOverrideUrlLoading === " + url);
            if (url.contains(SoundtrackHelper.instance.getDeepLinkUrl() + "?category=")) {
                if (this.callback != null) {
                    this.callback.onResult(false);
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
