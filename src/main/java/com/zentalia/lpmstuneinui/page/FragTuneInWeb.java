/*
 * Runs TuneIn sign-in inside a web container, in one of two modes chosen by whether an index
 * fragment was set. With an index fragment, refreshPage runs authorize. On success it logs the
 * launcher in with the TuneIn account, refreshes the index page's settings view and closes; each
 * failure shows a toast and restarts the flow. Without one, refreshPage runs requestAuth, and on
 * success it sends a newTuneIn launcher request and dispatches the newTuneIn type 6 notification
 * that the index and search pages react to. setIndexFragment must be called before the page
 * refreshes for the first mode to be used.
 */
package com.zentalia.lpmstuneinui.page;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.app.AppContext;
import com.common.util.KeyboardUtils2;
import com.common.callback.LoginResultCallback;
import com.media.tunein.TuneInManager;
import com.media.tunein.session.SessionUtils;
import com.media.tunein.callback.FavoriteResultCallback;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.zentalia.lpmstuneinui.LayoutIds;
import com.zentalia.lpmstuneinui.StringIds;
import com.zentalia.wiimu.common.ViewIds;
import com.zentalia.observer.LPMSNotification;
import com.zentalia.observer.NotificationHub;

/**
 * Tune登录页面 在线登录页面
 */
public class FragTuneInWeb extends FragTuneInBase {
    private RelativeLayout webContainer;
    private View actionView;
    /**
     * When set, this chooses the authorize mode and receives initSettingView after a successful
     * login.
     */
    private FragTuneInIndex indexFragment;
    private TextView statusText;

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragTuneInWeb;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void refreshPage() {
        if (null != indexFragment) {
            // The status text tells the two modes apart: the login title for authorize, the auth
            // title for requestAuth.
            statusText.setText(AppContext.getString(StringIds.loginTitle));
            TuneInManager.getInstance().authorize(webContainer, new FavoriteResultCallback() {
                @Override
                public void onLoading() {

                }

                @Override
                public void onSuccess() {
                    //tuneIn登录成功
                    if (AppContext.launcher != null) {
                        // If the launcher is null, a successful authorize does nothing more and
                        // the page stays open.
                        AppContext.launcher.login(TuneInManager.getInstance().getAccount(), "", new LoginResultCallback() {
                            @Override
                            public void onLoginSuccess(String lpDataServiceSession, String locale) {
                                //设备登录成功
                                if (null != indexFragment) {
                                    indexFragment.initSettingView();
                                }
                                FragmentHelper.popBackStack(FragTuneInWeb.this);

                            }

                            @Override
                            public void onError(Exception exception) {
                                //设备登录失败
                                SessionUtils.clear();
                                CryptoUtils.showToast(AppContext.appContext, AppContext.getString(StringIds.loginFailed));
                                // Restarting calls authorize again, so each failure leads straight
                                // back into the sign-in flow.
                                refreshPage();
                            }
                        });

                    }
                }

                @Override
                public void onError() {
                    //tuneIn登录失败
                    CryptoUtils.showToast(AppContext.appContext, AppContext.getString(StringIds.loginFailed));
                    // A failed authorize also restarts the flow rather than closing the page.
                    refreshPage();
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            statusText.setText(AppContext.getString(StringIds.authTitle));
            TuneInManager.getInstance().requestAuth(webContainer, new FavoriteResultCallback() {
                @Override
                public void onLoading() {

                }

                @Override
                public void onSuccess() {

                    if (AppContext.launcher != null) {
                        // The loading view covers the launcher request and is dismissed on both
                        // outcomes.
                        showLoadingView();
                        AppContext.launcher.sendRequest("newTuneIn", new LoginResultCallback() {
                            @Override
                            public void onLoginSuccess(String lpDataServiceSession, String locale) {
                                dismissLoadingView();
                                // Type 6 from newTuneIn makes a search page rerun its search and
                                // an index page reload.
                                NotificationHub.getInstance().dispatchNotification(LPMSNotification.builder().source("newTuneIn").type(6).build());
                            }

                            @Override
                            public void onError(Exception exception) {
                                dismissLoadingView();
                                // The failure toast is run on the main thread.
                                KeyboardUtils2.runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        CryptoUtils.showToast(AppContext.appContext, AppContext.getString(StringIds.loginFailed));
                                    }
                                });
                            }
                        });
                    }
                }

                @Override
                public void onError() {
                    // In this mode a failure only shows a toast; nothing is retried and the page
                    // stays open.
                    CryptoUtils.showToast(AppContext.appContext, AppContext.getString(StringIds.authFailed));
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    protected void bindListeners() {
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is hidden before the page is popped.
                KeyboardUtils2.hideKeyboard(getActivity());
                FragmentHelper.popBackStack(FragTuneInWeb.this);
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        webContainer = rootView.findViewById(ViewIds.webContainer);
        actionView = rootView.findViewById(ViewIds.webBackView);
        statusText = rootView.findViewById(ViewIds.webStatusText);
    }

    public void setIndexFragment(FragTuneInIndex fragment) {
        this.indexFragment = fragment;
    }
}
