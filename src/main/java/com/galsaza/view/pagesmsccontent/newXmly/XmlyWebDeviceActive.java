/*
 * A fragment that shows a web page in a WebView with a progress bar, loading the address given
 * earlier through setUrl. onCreateView only inflates the layout. onActivityCreated then finds the
 * views, wires the back button and sets up and loads the page, in that order. Back either pops the
 * top fragment or leaves the page, depending on the address.
 */
package com.galsaza.view.pagesmsccontent.newXmly;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.zentalia.baseui.CompletionCounter;
import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

public class XmlyWebDeviceActive extends Fragment {

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private View rootView;
    private View backButton;

    private String url;

    /**
     * Must be called before onActivityCreated, because setupWebView loads this address at that
     * point.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    private ProgressBar progressBar;
    private WebView webView;

    private void bindSlots() {

        backButton.setOnClickListener(this::onBackClick);
    }

    @SuppressLint("SetTextI18n")
    private void initView() {

        backButton = rootView.findViewById(R.id.xmly_web_device_active_back);
        progressBar = rootView.findViewById(R.id.xmly_web_device_active_pb);
        webView = rootView.findViewById(R.id.xmly_web_device_active_wv);
    }

    private void setupWebView() {

        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are on for the page; the zoom controls work through gestures
        // but their on-screen buttons stay hidden.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);
        webView.requestFocus();
        // The progress bar is handed to the chrome client set here.
        webView.setWebChromeClient(new CompletionCounter(progressBar));
        webView.loadUrl(this.url);
    }

    private void onBackClick(View view) {

        // An address containing "state" pops the top fragment. A null or empty address takes the
        // other branch, which refreshes the menu tabs of MusicContentPagersActivity or else
        // finishes the activity.
        if (!TextUtils.isEmpty(url) && url.contains("state")) {
            FragmentUtils.popTop(getActivity());
        } else {

            if (getActivity() instanceof MusicContentPagersActivity) {
                ((MusicContentPagersActivity) getActivity()).refreshMenuTabs(true);
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Views must be found before the listener and the web setup use them.
        initView();
        bindSlots();
        setupWebView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.xmly_web_device_active, container, false);
        return rootView;
    }

}
