/*
 * Signs a user in to Tidal either through TidalManager's native login, when isAlexaAvailable() is
 * true, or through a login page in a WebView set up by TidalWebAuth. Both paths report to
 * loginListener, whose onSuccess hands the token to loginWithToken; that method verifies the token
 * through AppContext.instance and stores the session with TidalSessionManager. With a
 * LoginCallback set, the page pops itself and reports the outcome to that callback. Without one,
 * it replaces itself with FragTidalIndex on success, or hands off to the launcher or back stack on
 * cancel. loginPending links the native path to onResume, which treats a return to this page
 * without a token as a cancel.
 */
package com.zentalia.lpmstidalui.page;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lib.app.AppContext;
import com.common.util.KeyboardUtils2;
import com.common.callback.LoginCallback;
import com.common.callback.LoginResultCallback;
import com.zentalia.tidal.TidalManager;
import com.zentalia.tidal.auth.TidalSessionManager;
import com.zentalia.tidal.auth.TidalWebAuth;
import com.zentalia.tidal.callback.TidalLoginCallback;
import com.zentalia.tidal.url.TidalUrls;
import com.lib.tidalui.ResIds;
import com.lib.tidalui.StringKeys;
import com.lib.tidalui.ViewTypes;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.baseui.ProgressWebChromeClient;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmstidal.bean.TidalUserInfo;

public class FragTidalLogin extends BaseFragment {

    private WebView webView;
    private LinearLayout container;
    private ProgressBar progressBar;

    private ImageView backButton;
    private ImageView reloadButton;

    private String loginUrl;
    /**
     * True only while a native login started by loadData has not yet delivered a token; onSuccess
     * clears it, and onResume reads it to treat a return without success as a cancel.
     */
    private boolean loginPending;
    private LoginCallback loginCallback;
    /**
     * Verification results are posted here so the views they touch are changed on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private final TidalLoginCallback loginListener = new TidalLoginCallback() {
        @Override
        public void onSuccess(String token) {
            // Cleared before verification so a later onResume does not treat this successful login
            // as a cancel.
            loginPending = false;
            loginWithToken(token);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(Exception e) {

        }
    };

    /**
     * Does nothing when AppContext.instance is null, and then no loading view is shown. Otherwise
     * it shows the loading view and sends the built account plus the token for verification; both
     * outcomes dismiss that view on the main thread.
     */
    private void loginWithToken(String token) {
        if (AppContext.instance != null) {
            showLoadingView();
            AppContext.instance.verifyLogin(TidalManager.getInstance().buildAccount(), token, new LoginResultCallback() {
                @Override
                public void onSuccess(String userInfo, String thirdpartyToken) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingView();
                            TidalUserInfo loginInfo = JsonUtils.fromJson(userInfo, TidalUserInfo.class);
                            // A reply counts as success only if it parses to TidalUserInfo with a
                            // non-empty access token. Anything else goes to this callback's own
                            // onError, which posts again to show the failure toast.
                            if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getAccess_token())) {
                                TidalSessionManager.refreshAccessToken(loginInfo, thirdpartyToken);
                                if (loginCallback != null) {
                                    // The page is popped before the caller's callback is told of
                                    // success.
                                    FragmentHelper.popBackStack(FragTidalLogin.this);
                                    loginCallback.onSuccess();
                                } else {
                                    // With no caller waiting, the login page is replaced by the
                                    // Tidal index page.
                                    FragmentHelper.popBackAndReplace(FragTidalLogin.this, new FragTidalIndex(), true, 1);
                                }
                            } else {
                                onError(new Exception("Login Failed"));
                            }
                        }
                    });
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingView();
                            CryptoUtils.showToast(getContext(), AppContext.getString(StringKeys.loginFailed));
                            // Only the WebView path retries, by reloading the login page; the
                            // native path leaves the page as it is after the toast.
                            if (!TidalManager.getInstance().isAlexaAvailable()) {
                                webView.loadUrl(loginUrl);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return ViewTypes.fragTidalLogin;
    }

    @Override
    protected void loadData() {
        // Relies on initView having bound webView and progressBar. Both branches give
        // loginListener to the login flow, so a token from either one ends in loginWithToken.
        loginUrl = TidalUrls.getLoginUrl();
        if (TidalManager.getInstance().isAlexaAvailable()) {
            loginPending = true;
            TidalManager.getInstance().login(getActivity(), loginListener);
        } else {
            TidalWebAuth.configureWebView(getActivity(), webView, loginListener);
            ProgressWebChromeClient chromeClient = new ProgressWebChromeClient(progressBar);
            webView.setWebChromeClient(chromeClient);
            webView.loadUrl(loginUrl);
        }
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils2.hideKeyboard(getActivity());
                // A waiting caller is told the user cancelled, through an Exception with the
                // message "cancel". Otherwise the launcher takes over when it is enabled, else the
                // page just pops.
                if (loginCallback != null) {
                    FragmentHelper.popBackStack(FragTidalLogin.this);
                    loginCallback.onError(new Exception("cancel"));
                } else {
                    if (AppContext.launcherEnabled && AppContext.instance != null) {
                        AppContext.instance.launch(FragTidalLogin.this);
                    } else {
                        FragmentHelper.popBackStack(FragTidalLogin.this);
                    }
                }
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reruns the whole of loadData, restarting the native login or setting up the
                // WebView again and reloading the login URL.
                loadData();
            }
        });
    }

    @Override
    protected void initView() {
        container = (LinearLayout) contentView.findViewById(ResIds.loginContainer);
        backButton = (ImageView) contentView.findViewById(ResIds.loginBack);
        TextView titleTextView = (TextView) contentView.findViewById(ResIds.loginTitle);
        titleTextView.setText(AppContext.getString(StringKeys.loginTitle));
        reloadButton = (ImageView) contentView.findViewById(ResIds.loginReload);
        progressBar = (ProgressBar) contentView.findViewById(ResIds.loginProgress);
        webView = (WebView) contentView.findViewById(ResIds.loginWebView);
    }

    @Override
    public void onDestroy() {
        // The WebView is removed from its parent before destroy(), the order Android expects when
        // tearing a WebView down; the null check covers views that were never bound.
        if (container != null && webView != null) {
            container.removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the back button's cancel handling, but only while a native login is still
        // pending when the page resumes.
        if (loginPending) {
            if (loginCallback != null) {
                FragmentHelper.popBackStack(FragTidalLogin.this);
                loginCallback.onError(new Exception("cancel"));
            } else {
                if (AppContext.launcherEnabled && AppContext.instance != null) {
                    AppContext.instance.launch(FragTidalLogin.this);
                } else {
                    FragmentHelper.popBackStack(FragTidalLogin.this);
                }
            }
        }
    }

    /**
     * When no callback is set, a successful login leads to FragTidalIndex instead of reporting
     * back.
     */
    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }
}
