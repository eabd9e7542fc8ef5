package com.zentalia.baseui;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.callback.LoginCallback;
import com.common.callback.LoginResultCallback;
import com.vifa.home.R;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.zentalia.lpmdpkit.utils.LogUtils;

/**
 * User name and password sign-in page of a music service that the speaker logs in to (Calm Radio,
 * SoundMachine). With a login callback set, the page closes and reports to the caller; without
 * one it works as a standalone page and opens the service's start page after a login.
 */
public abstract class AccountLoginFragment extends BaseFragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View backButton;
    private TextView titleView;
    private EditText userNameInput;
    private EditText passwordInput;
    private View loginButton;
    private LoginCallback loginCallback;

    /** The source name the account carries ("CalmRadio", "SoundMachine"). */
    protected abstract String getSource();

    protected abstract int getTitleRes();

    /** Sends the account to the speaker; the callback tells how the login ended. */
    protected abstract void login(LPAccount account, LoginResultCallback callback);

    /** The service's start page, shown after a standalone login; null just closes the page. */
    protected abstract BaseFragment createIndexPage();

    public void setLoginCallback(LoginCallback callback) {
        this.loginCallback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lpms_account_login;
    }

    @Override
    protected void initView() {
        backButton = contentView.findViewById(R.id.lpms_login_back);
        titleView = contentView.findViewById(R.id.lpms_login_title);
        userNameInput = contentView.findViewById(R.id.lpms_login_user_name);
        passwordInput = contentView.findViewById(R.id.lpms_login_password);
        loginButton = contentView.findViewById(R.id.lpms_login_button);
        titleView.setText(getTitleRes());
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(v -> {
            FragmentHelper.popBackStack(this);
            // A caller waiting for the login is told the user backed out.
            if (loginCallback != null) {
                loginCallback.onError(new Exception("cancel"));
            }
        });
        loginButton.setOnClickListener(v -> submit());
    }

    private void submit() {
        String userName = userNameInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            CryptoUtils.showToast(getContext(), getString(R.string.lpms_login_empty_user_name));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            CryptoUtils.showToast(getContext(), getString(R.string.lpms_login_empty_password));
            return;
        }
        LPAccount account = new LPAccount();
        account.setSource(getSource());
        account.setUserName(userName);
        account.setUserPassword(password);
        showLoadingView();
        login(account, new LoginResultCallback() {
            @Override
            public void onSuccess(String first, String second) {
                // The speaker's reply may come on another thread.
                handler.post(() -> onLoggedIn());
            }

            @Override
            public void onError(Exception e) {
                LogUtils.error("LPMSLogin", getSource() + " login error: " + (e == null ? "" : e.getMessage()));
                handler.post(() -> {
                    dismissLoadingView();
                    if (isAdded()) {
                        CryptoUtils.showToast(getContext(), getString(R.string.lpms_login_failed));
                    }
                });
            }
        });
    }

    private void onLoggedIn() {
        dismissLoadingView();
        if (!isAdded()) {
            return;
        }
        if (loginCallback != null) {
            FragmentHelper.popBackStack(this);
            loginCallback.onSuccess();
            return;
        }
        BaseFragment index = createIndexPage();
        if (index != null) {
            FragmentHelper.popBackAndReplace(this, index, true, 1);
        } else {
            FragmentHelper.popBackStack(this);
        }
    }
}
