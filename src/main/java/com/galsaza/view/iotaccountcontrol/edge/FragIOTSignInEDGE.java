/*
 * Runs the sign-in screen of the account login activity. It reads a username and password, enables
 * the sign-in button only while both trimmed values are non-blank, and sends them through
 * IotAccountManager. The JSON reply is parsed with Gson: on code "0" the username and both tokens
 * are saved to IOTLocalPreference and the activity is asked to show add-device; any other
 * non-blank code puts the server message into the warning text. Forgot password either opens the
 * forgot-password page, when the username is blank, or sends a reset request whose result leads to
 * a verification fragment or back to that page. The click handlers store the submitted values in
 * fields, and the callbacks read them later.
 */
package com.galsaza.view.iotaccountcontrol.edge;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.vifa.home.R;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.iotaccountcontrol.IotAccountManager;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.view.dlg.LoadingDialog3;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.iotaccountcontrol.FragIOTAccountLoginBase;
import com.galsaza.view.iotaccountcontrol.model.callback.LoginCallBack;
import com.galsaza.view.iotaccountcontrol.model.callback.NormalCallBack;
import com.skin.SkinUtils;
import config.ThemeColors;

public class FragIOTSignInEDGE extends FragIOTAccountLoginBase {
    private final String TAG = " FragIOTSignInEDGE ";

    /**
     * Cached view: onCreateView inflates and wires the layout only while this is null, so a
     * re-created view reuses the same tree and listeners are attached once.
     */
    private View rootView = null;

    private EditText usernameInput;
    private EditText passwordInput;
    ImageView logoImage;
    private Button signInButton;
    private TextView forgotPasswordText;
    private TextView warningText;

    private ToggleButton hidePasswordToggle;
    private TextView signUpText;
    /**
     * Bound to the looper of the thread that constructs the fragment; the success callbacks post
     * their dialog dismissal and navigation through it.
     */
    private Handler handler = new Handler();
    private Gson gson = new Gson();
    private LoadingDialog3 loadingDialog;

    /**
     * Last submitted values; signInResultCallback saves this username to preferences, so
     * onSignInClick must set it before signIn runs.
     */
    private String username;
    private String password;

    @Override
    public void onClickNext() {
        super.onClickNext();
    }

    @Override
    public void onClickPrev() {
        // Hides the keyboard for both fields, then finishes the whole activity rather than popping
        // a back stack.
        super.onClickPrev();
        hideKeyboard(usernameInput);
        hideKeyboard(passwordInput);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 绑定控件与数据
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated with a null parent, so the root's layout params are not resolved against a
            // container here.
            rootView = inflater.inflate(R.layout.frag_account_sign_in, null);
            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }
        return rootView;
    }

    private void forgetPassword(String username) {
        IotAccountManager.Companion.getInstance()
                .iotForgetPasswordAccount(username, forgetPasswordCallback);
    }

    private void signIn(String username, String password) {
        // Repeats the blank check so that a direct call with blank values sends nothing and never
        // shows the loading dialog.
        if (StringUtils2.isBlank(username) || StringUtils2.isBlank(password)) {
            return;
        }
        // Shown before the request; the sign-in callbacks are the ones that dismiss it.
        loadingDialog.show();
        IotAccountManager.Companion.getInstance()
                .iotSignInAccount(username, password, signInResultCallback);
    }

    private void openAddDevice() {
        ((AccountLoginActivity) getActivity()).showAddDeviceForIot();
    }

    /**
     * The toggle is inverted: unchecked shows the password, checked hides it; bindSlots checks it
     * at start, so the field begins hidden.
     */
    private void onHidePasswordChecked(CompoundButton buttonView, boolean isChecked) {
        if (this.passwordInput == null) {
            return;
        }
        hideKeyboard(passwordInput);
        if (!isChecked) {
            // 显示密码
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            // 隐藏密码
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Changing the input type can move the caret, so focus returns to the field and the
        // selection is put at the end, e.g. index 3 for "abc".
        passwordInput.requestFocus();
        passwordInput.setSelection(passwordInput.getText().toString().length());
    }

    private void onSignInClick(View v) {
        hideKeyboard(usernameInput);
        hideKeyboard(passwordInput);

        // Values are stored as typed, without trimming, so they are sent as typed, while
        // updateSignInButtonState checks trimmed copies.
        username = usernameInput.getText().toString();
        password = passwordInput.getText().toString();
        if (StringUtils2.isBlank(username)
                || StringUtils2.isBlank(password)) {
            return;
        }

        signIn(username, password);
    }

    private void onForgotPasswordClick(View v) {
        Editable usernameEteitable = usernameInput.getText();
        if (usernameEteitable == null) {
            return;
        }
        username = usernameEteitable.toString();
        // With no username there is nothing to reset, so the forgot-password page is opened for
        // the user to enter one; otherwise the reset is requested directly from this screen.
        if (StringUtils2.isBlank(username)) {
            // 跳转到忘记密码，用户需要填写自己的用户名
            ((AccountLoginActivity) getActivity()).showPage("FORGET PASSWORD", true);
            return;
        }
        loadingDialog.show();
        ((AccountLoginActivity) getActivity()).setSecondaryTitle(username);
        forgetPassword(username);
    }

    private void onSignUpClick(View v) {
        ((AccountLoginActivity) getActivity()).showPage("SIGN UP", true);
    }

    /**
     * Shared by both fields, so every edit of either one re-evaluates the button state and
     * rebuilds its background.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
            updateSignInButtonState();
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }
    };

    /**
     * 初始化UI
     */
    public void initView() {
        logoImage = (ImageView) rootView.findViewById(R.id.image_logo);
        usernameInput = (EditText) rootView.findViewById(R.id.edit_name);
        passwordInput = (EditText) rootView.findViewById(R.id.edit_pwd);
        signInButton = (Button) rootView.findViewById(R.id.btn_sign_in);
        forgotPasswordText = (TextView) rootView.findViewById(R.id.txt_forgot_password);
        warningText = (TextView) rootView.findViewById(R.id.txt_warning);
        loadingDialog = new LoadingDialog3(getActivity(), R.style.CustomDialog);

        hidePasswordToggle = (ToggleButton) rootView.findViewById(R.id.hide_pwd);
        signUpText = (TextView) rootView.findViewById(R.id.txt_sign_up);
        showNextViewInVisible(rootView, false);
        setHeaderTitle(rootView, SkinUtils.getString("Sign In").toUpperCase());

        /*
         * 图片APP Logo
         */
        logoImage.setVisibility(View.INVISIBLE);

        usernameInput.setHint(SkinUtils.getString("Username"));
    }

    /**
     * 绑定slots
     */
    public void bindSlots() {
        hidePasswordToggle.setOnCheckedChangeListener((buttonView, isChecked) -> onHidePasswordChecked(buttonView, isChecked));
        // Set after the listener is attached, so if this changes the state, onHidePasswordChecked
        // applies the hidden-password input type.
        hidePasswordToggle.setChecked(true);
        usernameInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
        signInButton.setOnClickListener(v -> {
            onSignInClick(v);
        });
        forgotPasswordText.setOnClickListener(v -> {
            onForgotPasswordClick(v);
        });
        if (signUpText != null) {
            signUpText.setOnClickListener(v -> {
                onSignUpClick(v);
            });
        }
    }


    public void initUtils() {
        updateTheme();
        usernameInput.requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluates the button on resume, covering text restored or changed while the fragment
        // was paused.
        updateSignInButtonState();
    }

    /**
     * Enabled only when both trimmed values are non-blank; the fill is progressColor when enabled
     * and secondaryTextColor when disabled, the border is always borderColor, and the shape is
     * merged over the skin drawable, replacing the background only when the merge returns
     * non-null.
     */
    private void updateSignInButtonState() {
        String strFromEditUser = usernameInput.getText().toString().trim();
        String strFromEditPwd = passwordInput.getText().toString().trim();
        if (StringUtils2.isBlank(strFromEditUser) || StringUtils2.isBlank(strFromEditPwd)) {
            signInButton.setEnabled(false);
        } else {
            signInButton.setEnabled(true);
        }
        int btnColor = ThemeColors.progressColor;
        int borderColor = ThemeColors.borderColor;
        if (!signInButton.isEnabled()) {
            btnColor = ThemeColors.secondaryTextColor;
        }
        Drawable drawable = SkinUtils.getDrawable("shape_iot_login_bg");
        Drawable des = SkinUtils.mergeDrawable(drawable, SkinUtils.createShapeDrawable(btnColor, borderColor));
        if (signInButton != null && des != null) {
            signInButton.setBackground(des);
        }
    }

    private void updateTheme() {
        applyHeaderStyle(rootView);
        signInButton.setTextColor(ThemeColors.titleColor);

        // The cast requires the layout's sign-up text to be a plain String at this point.
        String signup = (String) signUpText.getText();
        SpannableString spannableString = new SpannableString(signup);
        // The span covers the whole text and only styles it with the accent color and an
        // underline; its onClick is empty, and clicks are handled by the listener set in
        // bindSlots.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                ds.setColor(ThemeColors.accentColor);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
            }
        };
        spannableString.setSpan(clickableSpan, 0, signup.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        signUpText.setHighlightColor(Color.TRANSPARENT); // prevent TextView change background when highlight
        signUpText.setText(spannableString);
    }

    /**
     * Handles the sign-in reply: a null result or a blank code returns, code "0" stores the
     * account, and any other code shows the server message as a warning.
     */
    private HttpClient.ResultCallback signInResultCallback = new HttpClient.ResultCallback() {
        @Override
        public void onSuccess(Object result) {
            if (result == null) {
                return;
            }
            HttpResult httpResult = (HttpResult) result;
            AppLog.info("IOT_SERVICE", TAG + "iotSignInAccount: response received");


            // 反序列化
            LoginCallBack loginData = gson.fromJson(httpResult.message, LoginCallBack.class);
            if (StringUtils2.isBlank(loginData.getCode())) {
                return;
            }
            // The stored username is the one kept from onSignInClick, not reread from the field;
            // dismissal and navigation are posted to the handler, while the failure branch updates
            // the dialog and text directly.
            if (loginData.getCode().equals("0")) {
                IOTLocalPreference.Companion preference = IOTLocalPreference.Companion;
                preference.setUsername(username);
                preference.setAccessToken(loginData.getResult().getAccessToken());
                preference.setRefreshToken(loginData.getResult().getRefreshToken());
                handler.post(() -> {
                    loadingDialog.dismiss();
                    openAddDevice();
                });
            } else {
                loadingDialog.dismiss();
                warningText.setText(loginData.getMessage());
            }
        }

        @Override
        public void onError(Exception error) {
            AppLog.error("IOT_SERVICE", TAG + "Getting result of sign-up is failed:" + error.getMessage());
            loadingDialog.dismiss();
        }
    };

    /**
     * Handles the reset reply: a blank code, any code other than "0" and onError all open the
     * forgot-password page, and only "0" moves on to verification.
     */
    private HttpClient.ResultCallback forgetPasswordCallback = new HttpClient.ResultCallback() {
        @Override
        public void onSuccess(Object result) {
            if (result == null) {
                return;
            }
            HttpResult httpResult = (HttpResult) result;
            AppLog.info("IOT_SERVICE", TAG + "iotForgetPasswordAccount: " + httpResult.message);

            // 反序列化
            NormalCallBack normalCallBack = gson.fromJson(httpResult.message, NormalCallBack.class);
            if (StringUtils2.isBlank(normalCallBack.getCode())) {
                loadingDialog.dismiss();
                ((AccountLoginActivity) getActivity()).showPage("FORGET PASSWORD", true);
                return;
            }
            loadingDialog.dismiss();
            if (normalCallBack.getCode().equals("0")) {
                handler.post(() -> {
                    navigateToVerification();
                });
            } else {
                ((AccountLoginActivity) getActivity()).showPage("FORGET PASSWORD", true);
            }
        }

        @Override
        public void onError(Exception error) {
            AppLog.error("IOT_SERVICE", TAG + "Getting result of sign-up is failed:" + error.getMessage());
            ((AccountLoginActivity) getActivity()).showPage("FORGET PASSWORD", true);
            loadingDialog.dismiss();
        }

        // The verification fragment is flagged as coming from forgot password before it is shown,
        // so it runs in that mode.
        private void navigateToVerification() {
            FragIOTVerificationEDGE fragIOTVerification = new FragIOTVerificationEDGE();
            fragIOTVerification.setFromForgetPassword(true);
            ((AccountLoginActivity) getActivity()).showFragmentOnUi(fragIOTVerification, true);
        }
    };

}
