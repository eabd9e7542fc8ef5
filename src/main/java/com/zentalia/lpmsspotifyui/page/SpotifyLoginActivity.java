package com.zentalia.lpmsspotifyui.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lpms.auth.listener.CompletionListener;
import com.music.spotify.auth.TokenManager;
import com.music.spotify.callback.TokenCallback;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.wiimu.common.CommonUtils;

/**
 * Spotify's sign-in page in a WebView. When the page sends the user back to the app's redirect
 * uri, the code it carries is traded for the user's tokens (TokenManager), the page closes and
 * the listener of startLogin hears that it has finished, whether the sign-in worked or not.
 */
public class SpotifyLoginActivity extends Activity {
    private static CompletionListener pendingListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean finishing;

    /** Opens the sign-in page; listener hears once when it has finished. */
    public static void startLogin(CompletionListener listener) {
        pendingListener = listener;
        Context context = CommonUtils.getApplication();
        Intent intent = new Intent(context, SpotifyLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleRedirect(request.getUrl());
            }
        });
        setContentView(webView);
        webView.loadUrl(TokenManager.INSTANCE.authorizeUrl());
    }

    /** Takes over the redirect back to the app; other pages load in the WebView. */
    private boolean handleRedirect(Uri uri) {
        if (!TokenManager.INSTANCE.isRedirect(uri.toString())) {
            return false;
        }
        String code = uri.getQueryParameter("code");
        if (code == null) {
            LogUtils.error("LPMSSpotify", "login error = " + uri.getQueryParameter("error"));
            complete();
            return true;
        }
        TokenManager.INSTANCE.exchangeCode(code, new TokenCallback() {
            @Override
            public void onSuccess(String token) {
                handler.post(SpotifyLoginActivity.this::complete);
            }

            @Override
            public void onError(Exception e) {
                LogUtils.error("LPMSSpotify", "login error = " + e.getMessage());
                handler.post(SpotifyLoginActivity.this::complete);
            }
        });
        return true;
    }

    private void complete() {
        if (!finishing) {
            finish();
        }
    }

    @Override
    public void finish() {
        finishing = true;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            CompletionListener listener = pendingListener;
            pendingListener = null;
            if (listener != null) {
                listener.onComplete();
            }
        }
    }
}
