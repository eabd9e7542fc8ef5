/*
 * Watches navigation in the sign-in WebView. Amazon pages load as usual and report onStart. A
 * non-Amazon URL carrying a code or error query parameter is taken as the redirect and kept from
 * loading. A code goes to AmazonAuthManager.exchangeCode, whose result arrives on a pool thread
 * and is posted to the main looper.
 */
package com.media.amazon.auth;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazonmusic.sdk.CompletionCounter;
import com.media.amazon.callback.ResultCallback;
import com.media.amazon.callback.WebViewCallback;

/**
 * Follows the Amazon sign-in page: its start, and the redirect back to the app, whose code is
 * traded for the tokens (AmazonAuthManager) before onSuccess; a refused sign-in is onCancel, a
 * failed one onError. The callback hears on the main thread.
 */
public class AmazonWebViewClient extends WebViewClient {
    private final WebViewCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AmazonWebViewClient(WebViewCallback callback) {
        this.callback = callback;
    }

    private static boolean isAmazonPage(Uri uri) {
        String host = uri.getHost();
        return host != null && (host.equals("amazon.com") || host.endsWith(".amazon.com"));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (callback != null && url != null && isAmazonPage(Uri.parse(url))) {
            callback.onStart();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        // Returning false lets the WebView load Amazon pages itself.
        if (uri == null || isAmazonPage(uri)) {
            return false;
        }
        String code = uri.getQueryParameter("code");
        String error = uri.getQueryParameter("error");
        if (code == null && error == null) {
            return false;
        }
        // Without a callback the redirect is still kept from loading, but no code is traded.
        if (callback == null) {
            return true;
        }
        if (code == null) {
            // access_denied means the user refused the sign-in; any other error is a failure.
            if ("access_denied".equals(error)) {
                callback.onCancel();
            } else {
                callback.onError();
            }
            return true;
        }
        String redirectUri = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
        String clientId = view.getContext().getString(CompletionCounter.clientIdRes);
        AmazonAuthManager.exchangeCode(code, clientId, redirectUri, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                handler.post(callback::onSuccess);
            }

            @Override
            public void onError(Exception e) {
                handler.post(callback::onError);
            }
        });
        return true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only main-frame failures count; a failed image or script of the page is ignored.
        if (callback != null && request.isForMainFrame()) {
            callback.onError();
        }
    }
}
