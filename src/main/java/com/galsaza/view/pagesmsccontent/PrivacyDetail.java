/*
 * Fragment that shows a web page in a WebView, under a header with a back button and a title
 * chosen by page type. The host must call setUrl and setPageType before the view is created,
 * because initView reads them only once, when the layout is first inflated.
 */
package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vifa.home.R;

public class PrivacyDetail extends Fragment {
    private View rootView = null;
    Button backButton;
    TextView titleView;
    private WebView webView;
    /**
     * Empty by default, and then no page is loaded.
     */
    private String url="";
    private String extraText = "";
    private int pageType;


    public PrivacyDetail() {
        super();
    }

    private void bindSlots() {
        //back
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    // Clears keep-screen-on on the host window before closing the activity.
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    getActivity().finish();
                }
            }
        });
    }

    private void initView() {
        webView = (WebView) rootView.findViewById(R.id.webview);
        backButton = (Button) rootView.findViewById(R.id.vback);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);

        // pageType 0 and 1 each select one of two fixed titles. Any other value keeps the title
        // from the layout.
        if(pageType == 0){
            titleView.setText("服务协议");
        }else if(pageType == 1){
            titleView.setText("隐私政策");
        }

        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());

        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are enabled, so pages that rely on scripts and localStorage
        // can run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webView.requestFocus();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        if(!TextUtils.isEmpty(url)){
            webView.loadUrl(url);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Built once and reused, so later setUrl calls do not reload the page.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_privacy_details, null);
            initView();
            bindSlots();
            initUtils();
        }
        return rootView;
    }

    private void initUtils() {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }
}
