package com.galsaza.action.qobuz;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Watches the Qobuz sign-in page (QobuzUrls.getOAuthUrl) in the login page's WebView: when Qobuz
 * sends the browser back to the redirect address with the authorization code, the code goes to
 * the callback instead of the redirect page being loaded; a redirect with an error, or a page
 * that can't load, is reported as an error.
 */
public class QobuzWebLogin {

    public static final QobuzWebLogin instance = new QobuzWebLogin();

    public abstract static class WebLoginCallback {
        /** The user left the sign-in without finishing it. */
        public void onCancel() {
        }

        protected void onError(Exception e) {
        }

        /** The authorization code of the signed-in user. */
        public abstract void onSuccess(String authToken);
    }

    public void attach(WebView webView, final WebLoginCallback callback) {
        if (webView == null) {
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleRedirect(request.getUrl(), callback);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleRedirect(Uri.parse(url), callback);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A redirect that is not a link the user followed comes here.
                if (url != null && handleRedirect(Uri.parse(url), callback)) {
                    view.stopLoading();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame() && callback != null) {
                    callback.onError(new Exception(String.valueOf(error.getDescription())));
                }
            }
        });
    }

    /**
     * True when the address is Qobuz's answer to the sign-in (the redirect address, or any address
     * carrying the code); the callback then has the code or the error.
     */
    boolean handleRedirect(Uri uri, WebLoginCallback callback) {
        if (uri == null || uri.isOpaque()) {
            return false;
        }
        String code = uri.getQueryParameter("code");
        if (TextUtils.isEmpty(code)) {
            code = uri.getQueryParameter("code_autorisation");
        }
        boolean redirect = isRedirect(uri);
        if (!TextUtils.isEmpty(code) && (redirect || "qobuz".equals(uri.getQueryParameter("service"))
                || !uri.toString().contains("qobuz.com/signin"))) {
            if (callback != null) {
                callback.onSuccess(code);
            }
            return true;
        }
        if (redirect) {
            String error = uri.getQueryParameter("error");
            if (callback != null) {
                callback.onError(new Exception(TextUtils.isEmpty(error) ? "no code in the sign-in answer" : error));
            }
            return true;
        }
        return false;
    }

    private static boolean isRedirect(Uri uri) {
        Uri redirect = Uri.parse(QobuzUrls.alexaUrl);
        return redirect.getHost() != null && redirect.getHost().equalsIgnoreCase(uri.getHost())
                && TextUtils.equals(redirect.getPath(), uri.getPath());
    }
}
