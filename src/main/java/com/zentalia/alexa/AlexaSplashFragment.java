/*
 * Shows the Alexa setup splash page in a WebView and reacts to the page's choices through a
 * JavaScript bridge registered as AlexaSplashScreen. onCreateView inflates the layout once, hides
 * the header and wires the back button. It then calls loadSplashPage, which installs progress and
 * navigation callbacks and loads a URL built from the profile given through setProfileInfo. When
 * the page calls setUpAlexa, the code either starts LWA binding for the device or opens
 * AlexaSignInFragment, and skipAlexa ends the flow. finishOrReturn picks how to leave based on the
 * hosting activity's type.
 */
package com.zentalia.alexa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.skin.SkinUtils;
import com.skin.font.LPFontUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.FabriqDevSettingActivity;
import com.galsaza.view.pagesmsccontent.lwa.LWAServiceManager;
import com.galsaza.view.pagesmsccontent.lwa.login.LwaCallback;

import config.ThemeColors;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

public class AlexaSplashFragment extends BaseAlexaFragment {

    private View headerView;
    private RelativeLayout containerLayout = null;
    private ImageView loadingImage = null;
    private TextView loadingText = null;
    private Button prevButton;
    private Button nextButton;
    private WebView webView;
    /**
     * Set when a navigation targets the exact ".../null" setup URL. Once it is set, any later HTTP
     * error leaves the screen through finishOrReturn.
     */
    private boolean loadFailed = false;

    /**
     * Must be set before onCreateView. loadSplashPage and handleSetUp stop early when it is null.
     */
    private AlexaProfileInfo profileInfo;

    public void setProfileInfo(AlexaProfileInfo profileInfo) {
        this.profileInfo = profileInfo;
    }

    /**
     * Does nothing when detached. Otherwise the behaviour depends on the host. In
     * MusicContentPagersActivity it sends a broadcast and selects the device tab, keeping the
     * activity. In FabriqDevSettingActivity or LinkDeviceAddActivity the activity is finished. In
     * AlexaActivity it calls finishAlexaFlow. For any other host nothing happens.
     */
    private void finishOrReturn() {
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof MusicContentPagersActivity) {
            MenuSlideManager.getInstance().sendPlaceholderBroadcast();
            ((MusicContentPagersActivity) getActivity()).selectDeviceTab(true);
        } else if (getActivity() instanceof FabriqDevSettingActivity ||
                getActivity() instanceof LinkDeviceAddActivity) {
            getActivity().finish();
        } else if (getActivity() instanceof AlexaActivity) {
            finishAlexaFlow();
        }
    }

    /**
     * Inserts client_id, name and dsn verbatim into a fixed percent-encoded template. No secret
     * and no redirect are part of this URL.
     */
    private String buildSplashUrl(AlexaProfileInfo alexaProfileInfo) {
        StringBuilder ALEXA_URL = new StringBuilder();
        ALEXA_URL.append("https://alexa-voice-service-setup.amazon.com/splash-screen?client_id=");
        ALEXA_URL.append(alexaProfileInfo.client_id);
        ALEXA_URL.append("&scope_data=%7B%22alexa:all%22:%7B%22productID%22%3A%22");
        ALEXA_URL.append(alexaProfileInfo.name);
        ALEXA_URL.append("%22,%22productInstanceAttributes%22%3A%7B%22deviceSerialNumber%22%3A%22");
        ALEXA_URL.append(alexaProfileInfo.dsn);
        ALEXA_URL.append("%22%7D%7D%7D");
        return ALEXA_URL.toString();
    }

    private void onPrevClick(View v) {
        finishOrReturn();
    }

    @SuppressLint("JavascriptInterface")
    private void loadSplashPage() {
        if (webView == null) {
            return;
        }
        loadingText.setText(SkinUtils.getString("content_Please_wait"));
        loadingText.setTextColor(ThemeColors.sectionColor);
        //动画开始
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getBackground();
        animationDrawable.setOneShot(false);
        animationDrawable.start();
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new AlexaJsBridge(getActivity()), "AlexaSplashScreen");
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // At 100 percent the overlay is hidden after a 500 ms delay. The Timer runs on its
                // own thread, so the view change is posted with runOnUiThread and skipped if the
                // fragment has been detached. Any lower progress shows the overlay again.
                if (newProgress == 100) {
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Cancelling inside the task ends the Timer's thread after this single
                            // run.
                            timer.cancel();
                            if (getActivity() != null)
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        containerLayout.setVisibility(View.GONE);
                                    }
                                });
                        }
                    }, 500);
                } else {
                    containerLayout.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url)
            {
                super.onLoadResource(view, url);
                // The header, and with it the back button, becomes visible when a resource from
                // the winback-screen page loads.
                if (!TextUtils.isEmpty(url) && url.contains("https://alexa-voice-service-setup.amazon.com/winback-screen-mobile"))
                {
                    headerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This callback also fires for failing subresources, so any resource error reveals
                // the header and lets the user leave.
                headerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                AppLog.log("AMAZON-ALEXA", "onReceivedHttpError " + errorResponse);
                // An HTTP error only leaves the screen after loadFailed has been set by a
                // navigation to the ".../null" URL.
                if (loadFailed) {
                    finishOrReturn();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request != null) {
                    try {
                        AppLog.e("AMAZON-ALEXA", "shouldOverrideUrlLoading " + URLDecoder.decode(request.getUrl().toString(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.equals(request.getUrl().toString(), "https://alexa-voice-service-setup.amazon.com/null")) {
                        loadFailed = true;
                    }
                }
                // Navigation is only observed here and never blocked; the default result is always
                // returned.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        // The profile is checked only after the callbacks are installed. With no profile, nothing
        // is loaded and the overlay stays up. A missing client_id or client_secert leaves the
        // screen through finishOrReturn instead.
        AlexaProfileInfo _profileInfo = profileInfo;
        if (_profileInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(_profileInfo.client_id) || TextUtils.isEmpty(_profileInfo.client_secert)) {
            finishOrReturn();
            return;
        }
        String alexaSplashScreenUrl = buildSplashUrl(_profileInfo);

        try {
            AppLog.e("AMAZON-ALEXA", "AlexaSplashFragment alexaSplashScreenUrl: " + URLDecoder.decode(alexaSplashScreenUrl, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        webView.loadUrl(alexaSplashScreenUrl);
    }

    /**
     * Its public methods are called by page script on a WebView background thread, which is why
     * the UI work below is posted with runOnUiThread.
     */
    public class AlexaJsBridge {

        Context context;

        AlexaJsBridge(Context context) {
            this.context = context;
        }

        /**
         * Acts only when hosted by AlexaActivity and the profile has a non-empty name, client_id,
         * client_secert and url; otherwise it shows a timeout toast. A device whose lwa_support
         * equals 1 goes to startLwaLogin, and any other device, or one with no status, opens the
         * web sign-in.
         */
        private void handleSetUp() {
            if (getActivity() == null || !(getActivity() instanceof AlexaActivity)) {
                return;
            }

            final AlexaProfileInfo info = profileInfo;
            if (info == null) {
                return;
            }

            if (TextUtils.isEmpty(info.name) || TextUtils.isEmpty(info.client_id) ||
                    TextUtils.isEmpty(info.client_secert) || TextUtils.isEmpty(info.url)) {
                Toast.makeText(getActivity(), SkinUtils.getString("alexa_Time_out__please_retry"), Toast.LENGTH_SHORT).show();
                return;
            }
            AlexaSplashFragment.this.showLoadingView();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DeviceItem lwaDev = ((AlexaActivity)getActivity()).getDeviceItem();
                    if (lwaDev != null && lwaDev.devStatus != null && lwaDev.devStatus.lwa_support == 1) {
                        startLwaLogin();
                    }
                    else {
                        openSignIn(info);
                    }
                }
            });
        }

        /**
         * Nothing happens when the fragment is no longer attached.
         */
        private void handleSkip() {
            // The activity is captured once, so the posted runnable does not look it up again
            // after a detach.
            android.app.Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finishAlexaFlow();
                }
            });
        }

        @JavascriptInterface
        public void setUpAlexa(final String msg) {
            handleSetUp();
        }

        @JavascriptInterface
        public void skipAlexa(final String msg) {
            handleSkip();
        }
    }

    /**
     * The cast holds because startLwaLogin is reached only from handleSetUp, which has already
     * checked that the host is AlexaActivity. The device comes from that activity and is bound
     * through the application-wide LWAServiceManager.
     */
    private void startLwaLogin() {
        DeviceItem alexaDev = ((AlexaActivity)getActivity()).getDeviceItem();
        LWAServiceManager.getInstance(WAApplication.instance.getApplicationContext()).bindDevice(alexaDev, "Sunrise_Alarm_Clock_BETA", new LwaCallback() {
        });
    }

    /**
     * Pushes AlexaSignInFragment with the same profile, which builds its authorization URL from
     * the client_id, name, dsn and url fields checked in handleSetUp.
     */
    private void openSignIn(AlexaProfileInfo alexaProfileInfo) {
        AlexaSignInFragment fragment = new AlexaSignInFragment();
        fragment.setProfileInfo(alexaProfileInfo);
        showFragment(fragment, true);
    }

    /**
     * Runs on every onCreateView, unlike the one-time setup, so the theme is applied again each
     * time the view is returned.
     */
    private void updateFragment() {
        applyPageTheme(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up and the splash page is loaded only when rootView is first created;
        // later calls reuse the loaded page.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_amazon_login, null);
            headerView = rootView.findViewById(R.id.id_header);
            // hide header
            headerView.setVisibility(View.GONE);

            containerLayout = (RelativeLayout) rootView.findViewById(R.id.vlayout);
            loadingImage = (ImageView) rootView.findViewById(R.id.iv_loading);
            loadingText = (TextView) rootView.findViewById(R.id.txt_loading);
            prevButton = (Button) rootView.findViewById(R.id.veasy_link_prev);
            nextButton = (Button) rootView.findViewById(R.id.veasy_link_next);
            webView = (WebView) rootView.findViewById(R.id.id_webView);

            LPFontUtils.getInstance().setTextFont(loadingText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);

            if (nextButton != null) {
                nextButton.setVisibility(View.INVISIBLE);
            }

            if(prevButton != null) {
                prevButton.setOnClickListener(v -> onPrevClick(v));
            }

            loadSplashPage();
        }

        updateFragment();

        return rootView;
    }
}
