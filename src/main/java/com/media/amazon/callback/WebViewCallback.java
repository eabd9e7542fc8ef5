package com.media.amazon.callback;

/**
 * Steps of the Amazon sign-in page in a WebView: the page started, the user cancelled, the user
 * signed in (the tokens are kept), or the page failed.
 */
public interface WebViewCallback {
    void onStart();

    void onCancel();

    void onSuccess();

    void onError();
}
