/*
 * Runs the Amazon sign-in web flow and then the launcher login. loadData lets AmazonMusicManager
 * set up the web view and loads the authorize URL; when the web flow reports success, startLogin
 * logs in through the launcher with a newly created account. An "OK" result detaches and destroys
 * the web view, then either pops and notifies the login callback or replaces this page with
 * FragAMIndex. Any other result, an error or a web cancel restarts the flow. loadData needs
 * initView to have found the web view first.
 */
package com.zentalia.lpmsamazonmusicui.page;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lib.app.AppContext;
import com.common.callback.LoginCallback;
import com.common.callback.LoginResultCallback;
import com.media.amazon.AmazonMusicManager;
import com.media.amazon.callback.WebViewCallback;
import com.lib.pandora.Ids;
import com.amazonmusic.ui.Layouts;
import com.core.res.Strings;
import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.baseui.ProgressWebChromeClient;
import com.zentalia.linkplayamazonmusicsdk.utils.AmazonUrls;

public class FragAMLogin extends BaseFragment {

    private WebView webView;
    private ProgressBar progressBar;
    private ImageView backButton;
    private LinearLayout webContainer;
    private ImageView refreshButton;
    private LoginCallback loginCallback;

    @Override
    protected int getLayoutId() {
        return Layouts.frag_am_login;
    }

    @Override
    protected void loadData() {
        // A web cancel clears stored web data and restarts the flow from the authorize URL; a web
        // error leaves the page as it is.
        AmazonMusicManager.getInstance().setupWebView(webView, new WebViewCallback() {
            @Override
            public void onStart() {
                if (AppContext.launcher != null) {
                    AppContext.launcher.showLoginPage();
                }
            }

            @Override
            public void onCancel() {
                KeyboardUtils2.clearWebData();
                loadData();
            }

            @Override
            public void onSuccess() {
                startLogin();
            }

            @Override
            public void onError() {

            }
        });
        webView.setWebChromeClient(new ProgressWebChromeClient(progressBar));
        webView.loadUrl(AmazonUrls.getAuthorizeUrl());
    }

    private void startLogin() {
        // Without a launcher there is no login step, so a successful web flow ends here.
        if (AppContext.launcher != null) {
            showLoadingView();
            AppContext.launcher.login(AmazonMusicManager.getInstance().createAccount(), "", new LoginResultCallback() {
                @Override
                public void onSuccess(String code, String msg) {
                    dismissLoadingView();
                    // The result code is compared case-insensitively. Any code other than OK
                    // reloads the web flow so the user can sign in again.
                    if ("OK".equalsIgnoreCase(code)) {
                        if (webContainer != null && webView != null) {
                            webView.clearFocus();
                            webContainer.removeView(webView);
                            webView.destroy();
                        }
                        // With a callback the page pops and reports success to the caller; without
                        // one it is replaced by the index page.
                        if (FragAMLogin.this.loginCallback != null) {
                            FragmentHelper.popBackStack(FragAMLogin.this);
                            FragAMLogin.this.loginCallback.onSuccess();
                        } else {
                            FragmentHelper.popBackAndReplace(FragAMLogin.this, new FragAMIndex(), true, 1);
                        }
                    } else {
                        loadData();
                    }
                }

                @Override
                public void onError(Exception e) {
                    dismissLoadingView();
                    loadData();
                }
            });
        }
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils2.hideKeyboard(getActivity());
                // With a callback, backing out pops the page and reports an Exception("cancel") to
                // the caller; otherwise it follows the same launcher-or-pop rule as the index
                // page.
                if (loginCallback != null) {
                    FragmentHelper.popBackStack(FragAMLogin.this);
                    loginCallback.onError(new Exception("cancel"));
                } else {
                    if (AppContext.launcherEnabled && AppContext.launcher != null) {
                        AppContext.launcher.goBack(FragAMLogin.this);
                        return;
                    }
                    FragmentHelper.popBackStack(FragAMLogin.this);
                }
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh reloads the authorize URL in the same web view without setting it up
                // again.
                webView.loadUrl(AmazonUrls.getAuthorizeUrl());
            }
        });
    }

    /**
     * 初始化view
     */
    @Override
    protected void initView() {
        webContainer = contentView.findViewById(Ids.web_container);
        backButton = contentView.findViewById(Ids.login_back);
        TextView title = contentView.findViewById(Ids.login_title);
        title.setText(AppContext.getText(Strings.login_title));
        refreshButton = contentView.findViewById(Ids.login_refresh);
        progressBar = contentView.findViewById(Ids.login_progress);
        webView = contentView.findViewById(Ids.login_web_view);
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onDestroy() {
        // The web view is released here unless a successful login has already detached it. Not in
        // onDestroyView, since BaseFragment hands the same view tree back when the page returns.
        if (webContainer != null && webView != null && webView.getParent() != null) {
            webView.clearFocus();
            webContainer.removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }
}
