/*
 * Runs the account-linking sign-in for an Alexa device inside a WebView and passes the resulting
 * authorization code to FragAmazonAlexaLoginFailed. onCreateView builds the page, and the first
 * onResume calls startAuthorization, which builds the authorization URL from profileInfo and loads
 * it. LoginWebViewClient follows each page: it catches the redirect that carries the code, leaves
 * the page when access is denied, and shows a refresh link when loading fails. checkPageText
 * fetches every finished page again to look for a failure reply. The caller must provide dataInfo,
 * with its deviceItem, and profileInfo through the setters before the first resume, or no sign-in
 * starts.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.model.amazon.AmazonLoginInfo;
import com.galsaza.utils.UserPhoneInfo;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.action.amazon.AmazonLoginApi;
import com.galsaza.utils.http.DefaultHttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import config.FeatureFlags;
import config.ThemeColors;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Set;

public class FragAmazonAlexaLogin extends FragAmazonBase {

    public View rootView = null;
    public Resources resources = null;
    public View headerView;
    TextView titleView;
    // UI
    private RelativeLayout loadingLayout = null;
    private ImageView loadingImage = null;
    private TextView loadingText = null;
    private WebView webView = null;
    WebSettings webSettings = null;
    TextView refreshView;
    /**
     * Both flags track page loads. startAuthorization sets loadStarted before loading, so the
     * first onPageStarted already sets redirected. Once redirected is true it stays true until
     * initView resets it, and from then on every finished page hides the loading view.
     */
    public boolean redirected = false;
    public boolean loadStarted = false;

    // data
    AmazonLoginInfo loginInfo = null;
    private boolean fromEzlink = false;
    private boolean frameMode = false;
    /**
     * Supplies deviceItem, which must be non-null for sign-in to start, and frameId, the container
     * that the next fragment replaces.
     */
    DataInfo dataInfo = null;
    /**
     * Supplies client_id, name, dsn and url for the authorization request; when it is null,
     * startAuthorization goes straight to the next fragment without loading anything.
     */
    AlexaProfileInfo profileInfo = null;

    Button prevButton;
    Button nextButton;

    /**
     * Hides the loading view first so no spinner stays on screen, then pops the top fragment of
     * the activity.
     */
    private void exitToHome() {
        dismissLoadingView();
        FragmentUtils.popTop(getActivity());
    }

    /**
     * The argument is the URL of a finished page, not an authorization code. That URL is fetched
     * again with a GET, and only a reply whose text matches the fail JSON is acted on; null,
     * non-HttpResult, empty or other replies are ignored, as are request failures.
     */
    private void checkPageText(String code) {
        DefaultHttpClient.getInstance().get(code, new NoOpCallback() {

            @Override
            public void onSuccess(Object body) {
                if (body == null) {
                    return;
                }
                if (body instanceof HttpResult) {

                    HttpResult result = (HttpResult) body;
                    String result_string = result.message;


                    if (TextUtils.isEmpty(result_string)) {
                        return;
                    }

                    // Spaces are removed from both the expected text and the reply, so {"state":
                    // "fail", "code": ""} with any spacing still matches.
                    String check = "{\"state\":\"fail\", \"code\":\"\"}";
                    check = check.replace(" ", "");
                    if (TextUtils.equals(check, result_string.replace(" ", ""))) {
                        AppLog.e("AMAZON-ALEXA", "FragAmazonAlexaLogin getWebText:" + check);
                        WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("Sorry, but we're have trouble signing you in. Please try again."));

                        // leave the page after the message has been shown for a while
                        Thread thread = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // The page is left about 3000 ms after the toast, on the main
                                    // thread. An interrupt during the wait cancels the exit.
                                    Thread.sleep(3000);
                                    uihd.post(() -> exitToHome());
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        thread.start();
                    }

                }
            }

            @Override
            public void onFailure(Exception e) {
            }
        });

    }

    private void onPrevClicked(View v) {
        FragmentUtils.popTop(getActivity());
    }

    private void onRefreshClicked(View v) {
        startAuthorization();
    }

    @Override
    public void bindSlots() {

        // prevButton and refreshView come from initView, so bindSlots must run after it or these
        // calls throw on null.
        prevButton.setOnClickListener(v -> {
            onPrevClicked(v);
        });
        // The refresh link is shown by onReceivedError, and tapping it runs the whole
        // authorization again.
        refreshView.setOnClickListener(v -> onRefreshClicked(v));
    }

    @Override
    public void initUtils() {
        // Runs last in onCreateView because updateTheme colours headerView, titleView and
        // prevButton, which initView looks up.
        ViewUtils.adjustStatusBar(rootView, true);
        updateTheme();
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        headerView = rootView.findViewById(R.id.id_header);

        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.vlayout);
        loadingImage = (ImageView) rootView.findViewById(R.id.iv_loading);
        loadingText = (TextView) rootView.findViewById(R.id.txt_loading);
        prevButton = (Button) rootView.findViewById(R.id.veasy_link_prev);
        refreshView = (TextView) rootView.findViewById(R.id.tv_refresh);
        // The loading image's background must be an AnimationDrawable or this cast fails; it is
        // set to repeat without end.
        AnimationDrawable d = (AnimationDrawable) loadingImage.getBackground();
        d.setOneShot(false);
        d.start();

        webView = (WebView) rootView.findViewById(R.id.id_webView);
        webSettings = webView.getSettings();
        // JavaScript and DOM storage are switched on because the sign-in page is a web app loaded
        // straight into this view.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.requestFocus();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        webView.setWebViewClient(new LoginWebViewClient());

        // Reset on every view build so a rebuilt view starts the redirect tracking from scratch.
        redirected = false;
        loadStarted = false;
        SkinViewHelper.setButtonText(prevButton, "", 0);
        nextButton = (Button) rootView.findViewById(R.id.veasy_link_next);
        if (nextButton != null) {
            nextButton.setVisibility(View.INVISIBLE);
        }

        loadingText.setText(SkinUtils.getString("content_Please_wait"));
        titleView = (TextView) rootView.findViewById(R.id.vtxt_title);
        if (titleView != null) {
            SkinViewHelper.setTitleText(titleView, SkinUtils.getString("alexa_Amazon_Login"), 0);
            if (FeatureFlags.formatTitleText) {
                String text = titleView.getText().toString();
                text = SkinUtils.formatText(text);
                titleView.setText(text);
            }
        }
        initPageView(rootView);


        // Moves the back button to the parent's left edge and puts the title just to its right,
        // instead of the layout's own placement.
        if (FeatureFlags.leftAlignedTitleBar) {
            if (prevButton != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_5);
                prevButton.setLayoutParams(params);
            }

            if (titleView != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_10);
                params.addRule(RelativeLayout.RIGHT_OF, R.id.veasy_link_prev);
                titleView.setLayoutParams(params);
            }
        }
    }

    public boolean isFromEzlink() {
        return fromEzlink;
    }

    private void updateTheme() {
        if (!FeatureFlags.fixedHeaderBackground) {
            if (headerView != null) {
                headerView.setBackgroundColor(ThemeColors.headerBackgroundColor);
            }

        }

        if (titleView != null) {
            titleView.setTextColor(ThemeColors.panelBackgroundColor);
        }

        rootView.setBackgroundColor(ThemeColors.contentBackgroundColor);

        Resources resources = WAApplication.instance.getResources();
        // setCompoundDrawables uses the drawable's bounds as they are, so the tinted icon is given
        // its minimum size first or it would not show.
        Drawable prevIcon = resources.getDrawable(R.drawable.select_icon_menu_back);
        prevIcon = SkinUtils.wrapDrawable(prevIcon);
        // The colour state list takes iconColor for the normal state and dividerColor for the
        // other state.
        prevIcon = SkinUtils.tintDrawable(prevIcon, SkinUtils.createColorStateList(ThemeColors.iconColor, ThemeColors.dividerColor));

        if (prevButton != null) {
            prevIcon.setBounds(0, 0, prevIcon.getMinimumWidth(), prevIcon.getMinimumHeight());
            prevButton.setCompoundDrawables(prevIcon, null, null, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is kept in a field and reused when the fragment's view is created
        // again, but initView, bindSlots and initUtils still run each time.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.frag_amazon_login, null);

        }

        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sign-in loads only on the first resume, so coming back to this fragment does not restart
        // the flow; the refresh link restarts it by hand.
        if (firstResume) {
            startAuthorization();
            firstResume = false;
        }
    }

    private boolean firstResume = true;

    /**
     * Synchronized so a refresh tap and the first resume cannot build and load two requests at
     * once. Without dataInfo or its deviceItem it returns and does nothing.
     */
    private synchronized void startAuthorization() {
        if (dataInfo == null || dataInfo.deviceItem == null) {
            return;
        }
        loadStarted = true;
        setLoading(true);
        if (profileInfo == null) {
            dismissLoadingView();

            // Without profileInfo no request can be built, so the flow moves on at once with null
            // login and profile data.
            FragAmazonAlexaLoginFailed fragLoginFailed = new FragAmazonAlexaLoginFailed();
            fragLoginFailed.setDataInfo(dataInfo);
            fragLoginFailed.setLoginInfo(null);
            fragLoginFailed.setProfileInfo(null);
            fragLoginFailed.setFromEzlink(isFromEzlink());
            // From the device-linking flow the activity is cast to LinkDeviceAddActivity, so that
            // flag must only be set when the fragment runs inside that activity; otherwise the
            // frame at dataInfo.frameId is replaced.
            if (isFromEzlink()) {
                ((LinkDeviceAddActivity) getActivity()).switchFragment(fragLoginFailed, true);
            } else if (isFrameMode()) {
                FragmentUtils.replaceFragment(getActivity(), dataInfo.frameId, fragLoginFailed, false);
            } else {
                FragmentUtils.replaceFragment(getActivity(), dataInfo.frameId, fragLoginFailed, false);
            }
            return;
        }

        String hostName = AmazonLoginApi.LWA_HOST;
        // When the phone language is Japanese, the APAC account host is used instead of LWA_HOST.
        if (UserPhoneInfo.isLanguageJapan()) {
            hostName = "https://apac.account.amazon.com";
        }
        // decodeUrl leaves "alexa:all" unchanged, since it has no escapes; with the profile flag,
        // "profile+alexa:all" decodes the plus to a space and becomes "profile alexa:all".
        String PRODUCT_ALEXA_ALL_SCOPES = decodeUrl("alexa:all");
        String PRODUCT_ALEXA_ALL_SCOPES_PROFILE = PRODUCT_ALEXA_ALL_SCOPES;
        if (FeatureFlags.alexaProfileScope) {
            PRODUCT_ALEXA_ALL_SCOPES_PROFILE = decodeUrl("profile+alexa:all");
        }
        // The scope_data value is already percent-encoded, with profileInfo.name and
        // profileInfo.dsn placed inside it; the redirect URI is added after it.
        String loginUrl = hostName + "/ap/oa" + "?client_id=" + profileInfo.client_id
                + "&scope=" + PRODUCT_ALEXA_ALL_SCOPES_PROFILE + "&scope_data=%7B%22alexa%3Aall%22%3A%7B%22productID%22%3A%22" + profileInfo.name +
                "%22,%22productInstanceAttributes%22%3A%7B%22deviceSerialNumber%22%3A%22" + profileInfo.dsn + "%22%7D%7D%7D&response_type=code&redirect_uri=";
        try {
            // profileInfo.url is decoded before it is added. If UTF-8 were unsupported, the URL
            // would be loaded without the redirect URI.
            loginUrl += URLDecoder.decode(profileInfo.url, "UTF-8");
            AppLog.e("AMAZON-ALEXA", "FragAmazonAlexaLogin url:  " + URLDecoder.decode(loginUrl, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        webView.loadUrl(loginUrl);
    }

    private void handleAuthCode(String code) {
        AppLog.e("AMAZON-ALEXA", "FragAmazonAlexaLogin setCode code: " + code);
        // The redirect can arrive after the fragment has left its activity; with no activity there
        // is nothing to switch, so the code is dropped.
        if (getActivity() == null) {
            return;
        }
        // A new AmazonLoginInfo holds only the code, and goes to the next fragment together with
        // the current profileInfo.
        loginInfo = new AmazonLoginInfo();
        loginInfo.code = code;
        FragAmazonAlexaLoginFailed fragLoginFailed = new FragAmazonAlexaLoginFailed();
        fragLoginFailed.setDataInfo(dataInfo);
        fragLoginFailed.setLoginInfo(loginInfo);
        fragLoginFailed.setProfileInfo(profileInfo);
        fragLoginFailed.setFromEzlink(isFromEzlink());
        if (isFromEzlink()) {
            ((LinkDeviceAddActivity) getActivity()).switchFragment(fragLoginFailed, true);
        } else if (isFrameMode()) {
            FragmentUtils.replaceFragment(getActivity(), dataInfo.frameId, fragLoginFailed, false);
        } else {
            FragmentUtils.replaceFragment(getActivity(), dataInfo.frameId, fragLoginFailed, false);
        }
    }


    final class LoginWebViewClient extends WebViewClient {
        /**
         * These keys are matched as substrings of the redirect URL first and only then as parsed
         * query parameter names.
         */
        String codeKey = "code";
        String scopeKey = "scope";
        String accessDeniedQuery = "&error=access_denied";
        boolean pending = false;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            AppLog.e("AMAZON-ALEXA", "onPageFinished");
            // Until a redirect has been seen, a finished page leaves the loading view showing.
            if (redirected) {
                loadStarted = false;
                setLoading(false);
            }
            try {
                AppLog.e("AMAZON-ALEXA", "onPageFinished " + URLDecoder.decode(url, "UTF-8"));
                // Every finished page, including the first, is fetched again by checkPageText to
                // look for the fail reply.
                checkPageText(url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            AppLog.e("AMAZON-ALEXA", "onPageStarted " + url);
            // Empty URLs are ignored before any state changes, so they neither show the loading
            // view nor count as a redirect.
            if (TextUtils.isEmpty(url)) return;
            setLoading(true);
            // Hides the refresh link that an earlier error showed, since a new load is under way.
            refreshView.setVisibility(View.GONE);
            super.onPageStarted(view, url, favicon);
            if (!loadStarted) {
                loadStarted = true;
            } else {
                redirected = true;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            try {
                AppLog.e("AMAZON-ALEXA", "onReceivedError：" + errorCode + ", description: " + description + ", failingUrl : " + URLDecoder.decode(failingUrl, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            setLoading(false);
            // Shows the refresh link so the user can start authorization again after the error.
            refreshView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                AppLog.e("AMAZON-ALEXA", "shouldOverrideUrlLoading url:  " + URLDecoder.decode(url, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The loading view is shown for every navigation, including the ones this method takes
            // over.
            setLoading(true);
            // Example: a redirect ending in "?code=abc&scope=alexa:all" passes the substring
            // check, the parsed names include "code", and handleAuthCode gets "abc". Returning
            // true stops the WebView from loading the redirect URI. A URL that has "code=" only
            // inside another name, such as "error_code=", finds no exact "code" key and goes on to
            // the default handling.
            if (url.contains(codeKey + "=") && url.contains("&" + scopeKey + "=")) {
                Uri uri = Uri.parse(url);
                Set<String> keys = uri.getQueryParameterNames();
                for (String key : keys) {
                    if (key.equals(codeKey)) {
                        String code = uri.getQueryParameter(codeKey);
                        handleAuthCode(code);
                        return true;
                    }
                }
            } else if (url.contains(accessDeniedQuery)) {
                exitToHome();
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Gives back the percent-decoded text, or the input unchanged if UTF-8 decoding is not
     * supported; "+" becomes a space.
     */
    String decodeUrl(String url) {
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return url;
    }

    public boolean isFrameMode() {
        return frameMode;
    }

    /**
     * 传入数据集
     *
     * @param info
     */
    public void setDataInfo(DataInfo info) {
        dataInfo = info;
    }

    public void setFromEzlink(boolean isFromEzlink) {
        fromEzlink = isFromEzlink;
    }

    /**
     * The frame flag and the default case both replace the fragment at dataInfo.frameId.
     */
    public void setFrameMode(boolean frameMode) {
        this.frameMode = frameMode;
    }

    public void setProfileInfo(AlexaProfileInfo profileInfo) {
        this.profileInfo = profileInfo;
    }

    /**
     * Shows or dismisses the loading view that FragAmazonAlexaBase provides; in both cases the
     * layout's own loading panel is hidden afterwards.
     */
    private void setLoading(boolean display) {
        if (display) {
            showLoadingView();
        } else {
            dismissLoadingView();
        }

        loadingLayout.setVisibility(View.GONE);
    }

}
