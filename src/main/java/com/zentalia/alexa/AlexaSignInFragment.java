/*
 * Shows a web sign-in page for an Alexa profile inside a WebView and turns the page's redirect
 * into an in-app login step. onCreateView inflates the layout once and caches its views. It then
 * runs initView, bindSlots and initUtils, and finally loadSignInPage, which builds the
 * authorization URL from the profile given through setProfileInfo. AuthRedirectClient watches each
 * navigation. A URL carrying a code and a scope hands the code to startLogin, which opens
 * AlexaLoggingFragment, and an access-denied URL pops this fragment. The pageLoading and
 * pageReloading flags are shared between loadSignInPage and the client callbacks to decide when
 * the loading view is dismissed.
 */
package com.zentalia.alexa;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.skin.font.LPFontUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.model.amazon.AmazonLoginInfo;
import com.galsaza.utils.UserPhoneInfo;

import config.ThemeColors;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class AlexaSignInFragment extends BaseAlexaFragment {

    private View headerView;
    private RelativeLayout containerLayout;
    private ImageView loadingImage;
    private TextView titleText;
    private TextView loadingText;
    private Button prevButton;
    private Button nextButton;
    private WebView webView = null;
    private TextView refreshText;
    /**
     * Set by onPageStarted when a page starts while pageLoading is already true, and only then
     * does onPageFinished dismiss the loading view. Trace: loadSignInPage sets pageLoading, so the
     * very first onPageStarted already sets this flag, and it is never cleared afterwards.
     */
    public boolean pageReloading = false;
    /**
     * Set true by loadSignInPage before the first load and by onPageStarted when false. It is
     * cleared only in onPageFinished, and only once pageReloading is set.
     */
    public boolean pageLoading = false;

    /**
     * Must be set before onCreateView runs, because loadSignInPage and startLogin both return
     * without effect when it is null. It supplies client_id, name, dsn and url to the
     * authorization URL.
     */
    private AlexaProfileInfo profileInfo;

    public void setProfileInfo(AlexaProfileInfo profileInfo) {
        this.profileInfo = profileInfo;
    }

    /**
     * Receives the authorization code that AuthRedirectClient pulled from the redirect. It wraps
     * the code in an AmazonLoginInfo and shows AlexaLoggingFragment carrying the same profile, so
     * the code exchange happens outside this fragment.
     */
    private void startLogin(String code) {
        if (profileInfo == null) {
            return;
        }
        AppLog.e("AMAZON-ALEXA", "AlexaSignInFragment setCode");

        AmazonLoginInfo loginInfo = new AmazonLoginInfo();
        loginInfo.code = code;

        AlexaLoggingFragment fragment = new AlexaLoggingFragment();
        fragment.setProfileInfo(profileInfo);
        fragment.setLoginInfo(loginInfo);
        showFragment(fragment, true);
    }

    /**
     * Requires both the WebView and the profile; if either is missing, nothing is shown and no
     * animation starts. pageLoading is set before loading so that the first onPageStarted is
     * counted as a reload (see pageReloading).
     */
    private void loadSignInPage() {
        if (webView == null) {
            return;
        }
        if (profileInfo == null) {
            return;
        }
        pageLoading = true;
        showLoadingView();
        //动画开始
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getBackground();
        animationDrawable.setOneShot(false);
        animationDrawable.start();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.requestFocus();//触摸焦点起作用
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                if (newProgress == 100) {
                    containerLayout.setVisibility(View.GONE);
                } else {
                    containerLayout.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // All navigation from here on goes through AuthRedirectClient, which is where the code or
        // the cancel result is caught.
        webView.setWebViewClient(new AuthRedirectClient());

        // The host depends on UserPhoneInfo.isLanguageJapan(): the apac account host when it is
        // true, the www host otherwise. The rest of the path is the same for both.
        StringBuilder AMAZON_URL = new StringBuilder();
        if (UserPhoneInfo.isLanguageJapan())
            AMAZON_URL.append("https://apac.account.amazon.com");
        else
            AMAZON_URL.append("https://www.amazon.com");

        // URLDecoder example: "alexa:all" has no escapes and comes back unchanged, while
        // "profile+alexa:all" has its '+' decoded to a space, giving "profile alexa:all".
        // featureFlag166 chooses between the two.
        final String alexa_scope = decodeUrl("alexa:all");
        final String profile_alexa_scope = config.FeatureFlags.featureFlag166 ? decodeUrl("profile+alexa:all") : alexa_scope;

        AMAZON_URL.append("/ap/oa?client_id=");
        AMAZON_URL.append(profileInfo.client_id);
        AMAZON_URL.append("&scope=");
        AMAZON_URL.append(profile_alexa_scope);
        AMAZON_URL.append("&scope_data=");
        // scope_data is a fixed percent-encoded template, with profileInfo.name and then
        // profileInfo.dsn inserted verbatim between its pieces.
        AMAZON_URL.append("%7B%22alexa%3Aall%22%3A%7B%22productID%22%3A%22");
        AMAZON_URL.append(profileInfo.name);
        AMAZON_URL.append("%22,%22productInstanceAttributes%22%3A%7B%22deviceSerialNumber%22%3A%22");
        AMAZON_URL.append(profileInfo.dsn);
        AMAZON_URL.append("%22%7D%7D%7D");
        // The URL ends with redirect_uri=, so the decoded profileInfo.url must be the next thing
        // appended.
        AMAZON_URL.append("&response_type=code&redirect_uri=");

        String alexaSignInScreenUrl = AMAZON_URL.toString();
        try {
            // the redirect uri is only appended when it can be decoded
            alexaSignInScreenUrl = alexaSignInScreenUrl + URLDecoder.decode(profileInfo.url, "UTF-8");
            // Only the log message is decoded a second time; the URL that gets loaded stays as
            // built above.
            AppLog.e("AMAZON-ALEXA", "AlexaSignInFragment url: " + URLDecoder.decode(alexaSignInScreenUrl, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The platform always supports UTF-8, so the catch above is not reached in practice and
        // the redirect is present here.
        webView.loadUrl(alexaSignInScreenUrl);
    }

    /**
     * Reached when a navigation URL contains the access_denied error. Popping returns to the
     * previous fragment without starting a login.
     */
    private void onUserCancel() {
        AppLog.e("AMAZON-ALEXA", "AlexaSignInFragment userCancel");
        popFragment();
    }

    /**
     * Bound to prevButton. The default locale's country decides what happens. A country containing
     * "jp" after lowercasing replaces the rl_alexa_container content with AlexaSplashFragment for
     * the same profile. Any other country, or an empty one, pops this fragment. Example:
     * Locale.JAPAN gives "JP", which becomes "jp" and leads to the splash screen.
     */
    private void onSignInClick(View v) {
        String countryCode= Locale.getDefault().getCountry();
        if(TextUtils.isEmpty(countryCode)){
            popFragment();
        }else if(countryCode.toLowerCase().contains("jp")){
            AlexaSplashFragment fragment = new AlexaSplashFragment();
            fragment.setProfileInfo(profileInfo);
            replaceFragmentInContainer(fragment,R.id.rl_alexa_container, true, "ZENTALIA_ALEXA_VIEW");
        }else{
            popFragment();
        }
    }

    /**
     * Returns the input unchanged if UnsupportedEncodingException is thrown. A malformed escape
     * such as "%zz" raises IllegalArgumentException from URLDecoder instead, and that is not
     * caught here.
     */
    String decodeUrl(String strEncode) {
        String strDecode = strEncode;
        String UTF = "UTF-8";
        try {
            strDecode = URLDecoder.decode(strEncode, UTF);
        } catch (UnsupportedEncodingException ignored) {
        }
        return strDecode;
    }


    /**
     * Only prevButton gets a listener; nextButton is hidden in initUtils.
     */
    public void bindSlots() {
        if (prevButton != null) {
            prevButton.setOnClickListener(v ->
            onSignInClick(v));
        }
    }

    /**
     * Header colouring depends on two flags: with featureFlag176 off the header is always
     * coloured, and with it on the header is coloured only when featureFlag166 is also on.
     */
    public void initUtils() {
        applyPageTheme(rootView);

        if (nextButton != null) {
            nextButton.setVisibility(View.INVISIBLE);
        }

        if (config.FeatureFlags.featureFlag176) {
            if (config.FeatureFlags.featureFlag166) {
                if (headerView != null)
                    headerView.setBackgroundColor(ThemeColors.headerBackgroundColor);
            }

        } else {
            if (headerView != null)
                headerView.setBackgroundColor(ThemeColors.headerBackgroundColor);
        }

        // The back icon is loaded from the skin, wrapped, and tinted with a list built from
        // iconColor and dividerColor. It is applied only if both the button and the tinted
        // drawable exist.
        Drawable imgBack = SkinUtils.getDrawable(WAApplication.instance, 0, "global_deviceaddflow_back_default");
        Drawable backDefault = SkinUtils.wrapDrawable(imgBack);
        Drawable btnBack = SkinUtils.tintDrawable(backDefault, SkinUtils.createTintList(ThemeColors.iconColor, ThemeColors.dividerColor));

        if (prevButton != null && btnBack != null) {
            prevButton.setCompoundDrawables(btnBack, null, null, null);
        }

        LPFontUtils.getInstance().setTextFont(titleText, LPFontUtils.LP_Enum_Text_Type.Text_Title);
        LPFontUtils.getInstance().setTextFont(loadingText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
    }

    /**
     * The title comes from the skin string table. When featureFlag148 is on, the text is read back
     * and set again through SkinUtils.formatText.
     */
    public void initView() {
        if (titleText != null) {
            titleText.setText(SkinUtils.getString("alexa_Amazon_Login"));
            titleText.setTextColor(ThemeColors.panelBackgroundColor);
            if (config.FeatureFlags.featureFlag148) {
                String textTitle = titleText.getText().toString();
                titleText.setText(SkinUtils.formatText(textTitle));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is reused, so views are looked up and the sign-in page is loaded only on first
        // creation. Returning to this fragment shows the existing page without loading it again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_amazon_login, null);
            headerView = rootView.findViewById(R.id.id_header);
            containerLayout = (RelativeLayout) rootView.findViewById(R.id.vlayout);
            loadingImage = (ImageView) rootView.findViewById(R.id.iv_loading);
            titleText = (TextView) rootView.findViewById(R.id.vtxt_title);
            loadingText = (TextView) rootView.findViewById(R.id.txt_loading);
            prevButton = (Button) rootView.findViewById(R.id.veasy_link_prev);
            nextButton = (Button) rootView.findViewById(R.id.veasy_link_next);
            refreshText = (TextView)rootView.findViewById(R.id.tv_refresh);
            webView = (WebView) rootView.findViewById(R.id.id_webView);

            // Both flags are cleared before loadSignInPage sets pageLoading, which makes the first
            // onPageStarted take the reload branch.
            pageReloading = false;
            pageLoading = false;

            initView();

            bindSlots();

            initUtils();

            loadSignInPage();
        }

        return rootView;
    }

    /**
     * Intercepts WebView navigations and reacts to the redirect that carries either an
     * authorization code or an access_denied error.
     */
    final class AuthRedirectClient extends WebViewClient {

        String codeParam = "code";
        String scopeParam = "scope";
        String accessDeniedParam = "&error=access_denied";
        boolean hasStarted = false;

        /**
         * The loading view is dismissed only when pageReloading is set; the URL is decoded only
         * for the log.
         */
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            if (pageReloading) {
                pageLoading = false;
                dismissLoadingView();
            }
            try {
                AppLog.e("AMAZON-ALEXA" , "AlexaSignInFragment onPageFinished url : " + URLDecoder.decode(url, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /**
         * Empty URLs are ignored. Otherwise each start shows the loading view and hides the
         * refresh hint left by an earlier error, then flips pageLoading on the first start or
         * pageReloading on later ones.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            AppLog.e("AMAZON-ALEXA", "onPageStarted " + url);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            showLoadingView();
            refreshText.setVisibility(View.GONE);
            super.onPageStarted(view, url, favicon);
            if (!pageLoading) {
                pageLoading = true;
            } else {
                pageReloading = true;
            }
        }

        /**
         * On a load error the spinner is removed and refreshText is shown in its place; nothing is
         * retried automatically.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            try {
                AppLog.e("AMAZON-ALEXA","AlexaSignInFragment:onReceivedError：" + errorCode + ", description: " + description + ", failingUrl : " + URLDecoder.decode(failingUrl, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            dismissLoadingView();
            refreshText.setVisibility(View.VISIBLE);
        }

        /**
         * The loading view is shown for every navigation. A URL containing both "code=" and
         * "&scope=" is parsed, and only a query key exactly equal to "code" starts the login;
         * returning true stops the WebView from loading the redirect. Example:
         * "...?code=abc&scope=alexa%3Aall" gives code "abc". A URL that matches only as a
         * substring, such as "response_code=", has no "code" key and falls through to the default
         * handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                AppLog.e("AMAZON-ALEXA","AlexaSignInFragment:shouldOverrideUrlLoading：" + URLDecoder.decode(url, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            showLoadingView();
            if ((url.contains(codeParam + "=")) && (url.contains("&" + scopeParam + "="))) {
                Uri uri = Uri.parse(url);
                Set<String> args = uri.getQueryParameterNames();
                Iterator<String> it = args.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    if (key.equals(codeParam)) {
                        String code = uri.getQueryParameter(codeParam);
                        startLogin(code);
                        return true;
                    }
                }
            }
            else if (url.contains(accessDeniedParam)) {
                onUserCancel();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
