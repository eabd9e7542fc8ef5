/*
 * Shows a remote setup splash page in a WebView and sends the user onward based on JavaScript
 * calls from that page. The host must call setProfileInfo, setDataInfo and setFromEzlink before
 * the view is built. initView reads profileInfo to build and load the URL, and the bridge reads
 * dataInfo when the page calls it. The page calls setUpAlexa or skipAlexa on the bridge registered
 * as "AlexaSplashScreen". Setup either binds through LWAServiceManager or pushes a login fragment,
 * while the skip and back paths finish or redirect the host activity depending on its type.
 * skipOnError links a redirect seen in shouldOverrideUrlLoading to a later HTTP error that exits
 * the splash.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.net.http.SslError;
import com.common.util.KeyboardUtils2;
import com.zentalia.alexa.AlexaActivity;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectSwitchNetwork_Android_O;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.FabriqDevSettingActivity;
import com.galsaza.view.pagesmsccontent.lwa.LWAServiceManager;
import com.galsaza.view.pagesmsccontent.lwa.login.LwaCallback;
import config.ThemeColors;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

public class FragAlexaSplash extends FragAmazonBase {
    View rootView = null;
    DataInfo dataInfo = null;
    /**
     * Chooses the skip path: when true, skipToNextStep acts only inside LinkDeviceAddActivity. The
     * flag is also forwarded to the login fragment.
     */
    private boolean fromEzlink = false;
    private WebView webView;
    private RelativeLayout loadingLayout = null;
    private ImageView loadingImage = null;
    private TextView loadingText = null;
    Button prevButton, nextButton;
    View headerView;
    /**
     * Read by initView to build the URL and by the bridge when the page calls it; if it is null
     * when the view is built, no page is loaded.
     */
    private AlexaProfileInfo profileInfo;
    // Set when the page redirects to the "null" setup URL; a later HTTP error then exits
    private boolean skipOnError = false;

    public void setProfileInfo(AlexaProfileInfo info) {
        profileInfo = info;
    }

    /**
     * Leaves the splash according to the host. It finishes LinkDeviceAddActivity,
     * FabriqDevSettingActivity or AlexaActivity. For MusicContentPagersActivity it sends the
     * placeholder broadcast and refreshes the menu tabs instead of finishing. Any other host, or a
     * detached fragment, is left as it is.
     */
    private void exitSplash() {
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof LinkDeviceAddActivity) {
            getActivity().finish();
        } else if (getActivity() instanceof MusicContentPagersActivity) {
            MenuSlideManager.getInstance().sendPlaceholderBroadcast();

            ((MusicContentPagersActivity) getActivity()).refreshMenuTabs(true);
        }else if(getActivity() instanceof FabriqDevSettingActivity
                || getActivity() instanceof AlexaActivity){
            getActivity().finish();
        }
    }

    /**
     * Builds the URL by plain concatenation: client_id goes in as a query parameter, and
     * scope_data is percent-encoded JSON with name as productID and dsn as deviceSerialNumber.
     * Values are inserted unchanged, so client_id "abc" gives
     * "...splash-screen?client_id=abc&scope_data=...".
     */
    private String buildSplashUrl(AlexaProfileInfo alexaProfileInfo) {
        final String SPLASH_URL = "https://alexa-voice-service-setup.amazon.com/splash-screen";

        String url = SPLASH_URL;

        url += "?client_id=" + alexaProfileInfo.client_id;
        url += "&scope_data=%7B%22alexa:all%22:%7B%22productID%22%3A%22" + alexaProfileInfo.name + "%22" +
                ",%22productInstanceAttributes%22%3A%7B%22deviceSerialNumber%22%3A%22" + alexaProfileInfo.dsn + "%22%7D%7D%7D";

        return url;
    }

    /**
     * Pushes the login fragment into dataInfo.frameId with the same profile, data and ezlink flag;
     * dataInfo must be non-null here.
     */
    private void openLogin(AlexaProfileInfo info) {
        FragAmazonAlexaLogin fragment = new FragAmazonAlexaLogin();
        fragment.setProfileInfo(info);
        fragment.setDataInfo(dataInfo);
        fragment.setFromEzlink(isFromEzlink());
        FragmentUtils.addFragment(getActivity(), dataInfo.frameId, fragment, true);
    }

    /**
     * Used instead of the login fragment when the device reports lwa_support 1; the bind request
     * goes to the application-wide LWAServiceManager instance.
     */
    private void startLwaSetup() {
        LWAServiceManager.getInstance(WAApplication.instance.getApplicationContext()).bindDevice(dataInfo.deviceItem, "Sunrise_Alarm_Clock_BETA", new LwaCallback() {
        });
    }

    /**
     * Reached from the JavaScript bridge, whose methods the WebView calls off the UI thread, so
     * the finish or fragment change is posted to the UI thread. The activity is checked again
     * inside the runnable because the fragment may detach before it runs.
     */
    private void skipToNextStep() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // From ezlink, the host must be LinkDeviceAddActivity: it finishes when the local
                // network is down and otherwise shows the network-switch fragment; any other host
                // does nothing. Outside ezlink, the pager refreshes its tabs and any other host
                // finishes.
                if (isFromEzlink()) {
                    if (getActivity() instanceof LinkDeviceAddActivity) {
                        if (WAApplication.instance.isLocalNetworkDown) {
                            getActivity().finish();
                        } else {
                            FragDirectSwitchNetwork_Android_O fragDirectSwitchNetwork = new FragDirectSwitchNetwork_Android_O();
                            ((LinkDeviceAddActivity) getActivity()).showFragment(fragDirectSwitchNetwork, false);
                        }
                    }
                } else if (getActivity() instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity) getActivity()).refreshMenuTabs(true);
                }else {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void bindSlots() {
        // Only the back button gets a listener; the next button is hidden in initView.
        if (prevButton != null) {
            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    exitSplash();
                }
            });
        }
    }

    @Override
    public void initUtils() {
        StatusBarUtils.ViewUtils.setupView(rootView, true);

        updateTheme();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initView() {
        // The header stays hidden until the page loads the winback screen or a load error occurs.
        headerView = rootView.findViewById(R.id.id_header);
        headerView.setVisibility(View.GONE);
        loadingLayout = rootView.findViewById(R.id.vlayout);
        loadingImage = rootView.findViewById(R.id.iv_loading);
        loadingText = rootView.findViewById(R.id.txt_loading);
        prevButton = (Button) rootView.findViewById(R.id.veasy_link_prev);
        nextButton = (Button) rootView.findViewById(R.id.veasy_link_next);
        if (nextButton != null) {
            nextButton.setVisibility(View.INVISIBLE);
        }
        loadingText.setText(SkinUtils.getString("content_Please_wait"));
        loadingText.setTextColor(ThemeColors.sectionColor);

        // The iv_loading background must be an AnimationDrawable, or this cast throws
        // ClassCastException; setOneShot(false) makes it loop until hidden.
        AnimationDrawable anim = (AnimationDrawable) loadingImage.getBackground();
        anim.setOneShot(false);
        anim.start();

        webView = (WebView) rootView.findViewById(R.id.id_webView);

        // Enable JavaScript
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The page script calls the bridge by this name, and onDestroy removes the same name, so
        // both places must change together.
        webView.addJavascriptInterface(new AlexaSplashBridge(getActivity()), "AlexaSplashScreen");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

                // Uses a substring match, so the winback URL still matches when it carries a query
                // string.
                if (!TextUtils.isEmpty(url) && url.contains("https://alexa-voice-service-setup.amazon.com/winback-screen-mobile")) {
                    headerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AppLogger.debug("AMAZON-ALEXA", "onPageFinished");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                AppLogger.debug("AMAZON-ALEXA", "onPageStarted");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                headerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                AppLogger.debug("AMAZON-ALEXA", "onReceivedHttpError " + errorResponse);
                // skipOnError is set only after the exact "null" URL was requested; an HTTP error
                // before that is only logged.
                if (skipOnError) {
                    exitSplash();
                }
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                AppLogger.debug("AMAZON-ALEXA", "onReceivedSslError " + error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // Returns super's result, so the WebView still loads every URL; this override only
                // logs and sets the flag.
                if (request != null) {
                    try {
                        AppLogger.info("AMAZON-ALEXA", "shouldOverrideUrlLoading " + URLDecoder.decode(request.getUrl().toString(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // Exact string comparison: a query string or trailing slash on that URL does
                    // not set the flag.
                    if (TextUtils.equals(request.getUrl().toString(), "https://alexa-voice-service-setup.amazon.com/null")) {
                        skipOnError = true;
                    }
                }
                return super.shouldOverrideUrlLoading(webView, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                try {
                    AppLogger.info("AMAZON-ALEXA", "onReceivedError " + errorCode + description + URLDecoder.decode(failingUrl, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int paramInt) {
                // Hide the loading view shortly after the page has fully loaded
                Log.i("AMAZON-ALEXA123", "onProgressChanged: " + paramInt);
                // At 100 the overlay hides 500 ms later on a Timer thread, posted back to the UI
                // thread because views may only be touched there. Any lower value shows the
                // overlay again, and each report of 100 starts a new Timer.
                if (paramInt == 100) {
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {

                            if (getActivity() != null)
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        dismissLoadingView();
                                    }
                                });
                        }
                    }, 500);

                } else {
                    showLoadingView();
                }
                super.onProgressChanged(view, paramInt);
            }
        });

        // Without a profile the WebView is set up but nothing is loaded.
        if (profileInfo == null) {
            return;
        }

        // A missing client_id or secret exits at once; name, dsn and url are not checked here.
        if (TextUtils.isEmpty(profileInfo.client_id) || TextUtils.isEmpty(profileInfo.client_secert)) {
            exitSplash();
        } else {
            String url = buildSplashUrl(profileInfo);

            webView.loadUrl(url);

            try {
                AppLogger.info("AMAZON-ALEXA", "onPageFinished " + URLDecoder.decode(url, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public class AlexaSplashBridge {

        Context context;

        AlexaSplashBridge(Context c) {
            this.context = c;
        }

        @JavascriptInterface
        public void setUpAlexa(String url) {
            startAlexaSetup();
        }

        private void startAlexaSetup() {
            // Reads profileInfo once so the checks and openLogin all see the same profile.
            final AlexaProfileInfo info = profileInfo;
            if (info == null) {
                return;
            }

            // Stricter than the check in initView: name and url must also be present, otherwise a
            // timeout toast is shown and nothing opens.
            if (TextUtils.isEmpty(info.name)
                    || TextUtils.isEmpty(info.client_id)
                    || TextUtils.isEmpty(info.client_secert)
                    || TextUtils.isEmpty(info.url)) {
                Toast.makeText(getActivity(), SkinUtils.getString("alexa_Time_out__please_retry"), Toast.LENGTH_SHORT).show();
                return;
            }

            // When isFastClick(1500) returns true, the call is dropped and neither setup path
            // runs.
            boolean isFastClick = KeyboardUtils2.isFastClick(1500);
            if (isFastClick) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Falls back to the login fragment when deviceItem or devStatus is null;
                    // dataInfo itself must be non-null.
                    if (dataInfo.deviceItem!=null && dataInfo.deviceItem.devStatus!=null && dataInfo.deviceItem.devStatus.lwa_support == 1) {
                        startLwaSetup();
                    }else {
                        openLogin(info);
                    }

                }
            });
        }

        @JavascriptInterface
        public void skipAlexa(String url) {
            skipAlexaSetup();
        }

        private void skipAlexaSetup() {
            skipToNextStep();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The root view is cached, and initView, bindSlots and initUtils run only on the first
     * inflation, so a re-created view reuses the same WebView and page state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_amazon_login, null);

            initView();
            bindSlots();
            initUtils();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stops loading and removes the bridge before destroy(); nulling the field lets the guard
        // skip cleanup on a later call.
        if (webView != null) {
            webView.stopLoading();
            webView.removeJavascriptInterface("AlexaSplashScreen");
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public boolean isFromEzlink() {
        return fromEzlink;
    }

    public void setFromEzlink(boolean fromEzlink) {
        this.fromEzlink = fromEzlink;
    }

    /**
     * Only the back key inside LinkDeviceAddActivity finishes the host; other keys and hosts are
     * only logged. Nothing is returned, so the caller decides whether the event counts as
     * consumed.
     */
    public void handleKeyDown(int keycode, KeyEvent event) {
        AppLogger.info("AMAZON-ALEXA", "onKeyDown ");
        if (getActivity() == null) {
            return;
        }

        if (keycode == KeyEvent.KEYCODE_BACK) {
            if (getActivity() instanceof LinkDeviceAddActivity) {
                getActivity().finish();
            }
        }
    }


    private void updateTheme(){

    }
}
