/*
 * Runs the OAuth sign-in inside a WebView and hands the returned authorization code to the token
 * step. onResume starts the flow once, and the refresh link restarts it. startAuthFlow shows the
 * spinner and posts message 1 to the handler, which formats the authorize URL from the first
 * skillAuth entry's client id and redirect URI, decodes it and loads it. AuthWebViewClient watches
 * each navigation. A URL carrying code and scope parameters ends in handleAuthCode, which opens
 * FragIOTAmazonToken with the code, skill info and data info; an access-denied error pops this
 * page. The spinner flags loadingShown and hideSpinnerOnFinish are shared between the flow start
 * and the client callbacks.
 */
package com.galsaza.view.iotaccountcontrol.autoenable;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.model.amazon.AmazonLoginInfo;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.iotaccountcontrol.FragIOTAccountLoginBase;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class FragIOTAmazonLogin extends FragIOTAccountLoginBase {
    private View rootView = null, headerView;
    private WebView webView = null;
    WebSettings webSettings = null;
    private RelativeLayout loadingLayout = null;
    private ImageView loadingIcon = null;
    private TextView loadingText = null;

    TextView refreshView;
    /**
     * skillInfo and dataInfo must be set through their setters before the fragment shows. Without
     * dataInfo.deviceItem the flow never starts, and without skillInfo the header title is an
     * empty string and no URL is loaded.
     */
    LPIoTSkillInfo skillInfo = null;

    DataInfo dataInfo = null;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (skillInfo == null) {
                    AppLogger.appLog.info("AMAZON-ALEXA","FragIOTAmazonLogin skillInfo is null" );
                    return;
                }

                if (skillInfo.skillAuth == null || skillInfo.skillAuth.size() == 0) {
                    AppLogger.appLog.info("AMAZON-ALEXA","FragIOTAmazonLogin skillAuth is empty" );
                    return;
                }
                // The resource string is a format whose two placeholders are filled in order with
                // clientId and linkRedirectUri, and only the first skillAuth entry is used.
                String requestURI =
                        String.format(
                                SkinUtils.getString(
                                        "http_iot_amazon_get_autocode_url"), skillInfo.skillAuth.get(0).clientId, skillInfo.skillAuth.get(0).linkRedirectUri);

                // Decoding turns percent-escapes in the formatted string back into plain
                // characters before loading. If UTF-8 were unsupported, the exception is only
                // printed and the undecoded URL is still loaded.
                try {
                    requestURI = URLDecoder.decode(requestURI, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                AppLogger.appLog.info("AMAZON-ALEXA","FragIOTAmazonLogin requestURI = " + requestURI);
                webView.loadUrl(requestURI);
            }
        }
    };

    private boolean firstResume = true;

    public FragIOTAmazonLogin() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_iot_amazon_login, null);
            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }

        return rootView;
    }

    private void updateTheme() {

    }

    public void bindSlots() {
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAuthFlow();
            }
        });
    }

    public void initUtils() {
        applyHeaderStyle(rootView);
        updateTheme();
    }

    @SuppressLint({"JavascriptInterface"})
    public void initView() {
        headerView = rootView.findViewById(R.id.id_header);
        webView = rootView.findViewById(R.id.id_webView);
        loadingLayout = rootView.findViewById(R.id.vlayout);
        refreshView = rootView.findViewById(R.id.tv_refresh);
        loadingIcon = rootView.findViewById(R.id.iv_loading);
        loadingText = rootView.findViewById(R.id.txt_loading);
        // The loading icon's background must be an AnimationDrawable or this cast throws;
        // setOneShot(false) makes it loop until the layout is hidden.
        AnimationDrawable loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();
        loadingAnimation.setOneShot(false);
        loadingAnimation.start();

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.requestFocus();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new AuthWebViewClient());
        // Both flags start false on every fresh view, so what the first page start does depends
        // only on whether startAuthFlow has already set loadingShown.
        hideSpinnerOnFinish = false;
        loadingShown = false;


        loadingText.setText(SkinUtils.getString("content_Please_wait"));

        showPrevViewInVisible(rootView, true);
        showNextViewInVisible(rootView, false);

        String str = "";
        if (skillInfo != null && !TextUtils.isEmpty(skillInfo.skillName)) {
            str = SkinUtils.getString(skillInfo.skillName);
        }

        setHeaderTitle(rootView, str);
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        goBack();
    }

    /**
     * Intercepts navigations to catch the OAuth redirect, and drives the spinner and refresh link
     * from page events by reading and writing the fragment's loadingShown and hideSpinnerOnFinish
     * flags.
     */
    final class AuthWebViewClient extends WebViewClient {

        String errorParam = "&error=access_denied";
        String codeParam = "code";
        String scopeParam = "scope";
        boolean loaded = false;

        AuthWebViewClient() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            AppLogger.appLog.info("AMAZON-ALEXA","FragIOTAmazonLogin onPageStarted");
            refreshView.setVisibility(View.GONE);
            super.onPageStarted(view, url, favicon);
            // startAuthFlow sets loadingShown before loading, so the first started page takes the
            // else branch and arms hideSpinnerOnFinish, keeping the spinner up until that page
            // finishes. A page started any other way while loadingShown is false only shows the
            // spinner.
            if (!loadingShown) {
                loadingShown = true;
                setLoadingVisible(true);
            } else {
                hideSpinnerOnFinish = true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            AppLogger.appLog.info("IOT_SERVICE","FragIOTAmazonLogin onPageFinished");
            // A finish hides the spinner only after some page start has set hideSpinnerOnFinish;
            // the flag is never cleared here, so from then on every finish hides it.
            if (hideSpinnerOnFinish) {
                setLoadingVisible(false);
            }
            AppLogger.appLog.info("IOT_SERVICE","FragIOTAmazonLogin onPageFinished   " + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppLogger.appLog.info("IOT_SERVICE","FragIOTAmazonLogin shouldOverrideUrlLoading: " + url);
            // The OAuth redirect carries the authorization code and scope as query parameters
            if (url.contains("" + codeParam + "=") && url.contains("&" + scopeParam + "=")) {
                Uri uri = Uri.parse(url);
                // Scanning the parameter names confirms that code is an actual query key and not
                // just text inside another value. Only then is the code handed on; if no key
                // matches, the URL falls through to default handling.
                for (String queryParameter : uri.getQueryParameterNames()) {
                    if (queryParameter.equals(codeParam)) {
                        String getCode = uri.getQueryParameter(codeParam);
                        handleAuthCode(getCode);
                        return true;
                    }
                }

            } else if (url.contains(errorParam)) {
                goBack();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            AppLogger.appLog.info("IOT_SERVICE","FragIOTAmazonLogin onReceivedError：" + errorCode + ", description: " + description + ", failingUrl : " + failingUrl);
            // On a load error the spinner is hidden and the refresh link is shown; tapping it
            // reruns startAuthFlow, and the next page start hides the link again.
            setLoadingVisible(false);
            refreshView.setVisibility(View.VISIBLE);
        }
    }

    private void handleAuthCode(String getCode) {
        AppLogger.appLog.info("IOT_SERVICE","FragIOTAmazonLogin getCode received");
        AmazonLoginInfo loginInfo = new AmazonLoginInfo();
        loginInfo.code = getCode;

        // The token step receives the same skill and data info so it can build its client
        // credentials and continue with the same device.
        FragIOTAmazonToken fragment = new FragIOTAmazonToken();
        fragment.setLoginInfo(loginInfo);
        fragment.setSkillInfo(skillInfo);
        fragment.setDataInfo(dataInfo);

        ((AccountLoginActivity) getActivity()).showFragmentOnUi(fragment, true);
    }

    private void setLoadingVisible(boolean shown) {
        loadingLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private void goBack() {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // firstResume keeps a return from another screen from reloading the login page; later
        // retries go through the refresh link.
        if (firstResume) {
            startAuthFlow();
            firstResume = false;
        }
    }

    private void startAuthFlow() {
        // Without a device item nothing is loaded and the spinner flags stay unchanged.
        if (dataInfo == null || dataInfo.deviceItem == null) {
            return;
        }
        // Setting loadingShown before the load makes the first onPageStarted arm
        // hideSpinnerOnFinish instead of showing the spinner again. The URL is built in
        // handleMessage on a later turn of the handler's message loop.
        loadingShown = true;
        setLoadingVisible(true);
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    public void setSkillInfo(LPIoTSkillInfo info) {
        skillInfo = info;
    }

    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    /**
     * Spinner flags shared by initView, startAuthFlow and AuthWebViewClient.
     */
    public boolean hideSpinnerOnFinish = false, loadingShown = false;
}
