package com.zentalia.baseui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows a web page's loading progress on a progress bar (the Deezer login web view): the bar
 * follows the progress and hides once the page has loaded.
 */
public class CompletionCounter extends WebChromeClient {

    private final ProgressBar progressBar;

    public CompletionCounter(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(newProgress);
        progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }
}
