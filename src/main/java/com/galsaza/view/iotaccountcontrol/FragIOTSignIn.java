/*
 * Runs the account sign-in screen. It builds the layout once, sets hints and labels from skin
 * strings chosen by feature flags, and enables and tints the sign-in button only while both fields
 * hold non-blank text. Tapping sign-in checks the input, shows a loading dialog and passes the
 * credentials to the account manager. On success, signInCallback stores the user name and both
 * tokens and tells the hosting AccountLoginActivity to move on. The forgot-password link either
 * requests a reset for the typed name or opens the forgot-password page. Both callbacks share one
 * loading dialog and post screen changes through one Handler.
 */
package com.galsaza.view.iotaccountcontrol;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.iotaccountcontrol.IotAccountManager;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.view.dlg.LoadingDialog3;
import com.galsaza.view.iotaccountcontrol.model.callback.LoginCallBack;
import com.galsaza.view.iotaccountcontrol.model.callback.NormalCallBack;

public class FragIOTSignIn extends FragIOTAccountLoginBase {

    /**
     * The leading and trailing spaces keep the tag apart from the text around it when it is joined
     * into log messages.
     */
    private final String logTag = " FragIOTSignIn ";

    /**
     * Cached so onCreateView inflates and wires the layout only once; later calls return the same
     * view with its listeners still attached.
     */
    private View rootView = null;

    ImageView logoImage;
    private EditText usernameEdit;
    private EditText passwordEdit;
    
    private Button signInButton;
    private TextView forgotPasswordText;
    private TextView signUpText;
    private TextView warningText;
    private TextView labelHintText;
    /**
     * Filled by attemptSignIn and onForgotPasswordClick just before a request; signInCallback
     * later reads this field to store the user name, so it must be set before signIn is called.
     */
    private String username;
    private String password;
    /**
     * Created with the fragment, so it is bound to the Looper of the thread that constructed it;
     * the callbacks post their screen changes through it.
     */
    private Handler handler = new Handler();
    private Gson gson = new Gson();

    private ToggleButton hidePasswordToggle;
    private LoadingDialog3 loadingDialog;

    ImageView line1Image;
    ImageView line2Image;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initView must find the views first, because bindSlots and updateTheme use
        // those fields without creating them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_account_sign_in_default, null);
            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }
        return rootView;
    }

    public void initView() {
        logoImage = (ImageView) rootView.findViewById(R.id.image_logo);
        usernameEdit = (EditText) rootView.findViewById(R.id.edit_name);
        passwordEdit = (EditText) rootView.findViewById(R.id.edit_pwd);
        signInButton = (Button) rootView.findViewById(R.id.btn_sign_in);
        forgotPasswordText = (TextView) rootView.findViewById(R.id.txt_forgot_password);
        warningText = (TextView) rootView.findViewById(R.id.txt_warning);
        loadingDialog = new LoadingDialog3(getActivity(), R.style.CustomDialog);
        hidePasswordToggle = (ToggleButton) rootView.findViewById(R.id.hide_pwd);
        signUpText = (TextView) rootView.findViewById(R.id.txt_sign_up);
        line1Image =  rootView.findViewById(R.id.iv_line1);
        line2Image =  rootView.findViewById(R.id.iv_line2);
        labelHintText =  rootView.findViewById(R.id.tv_label_hint);

        showNextViewInVisible(rootView, false);

        setHeaderTitle(rootView, SkinUtils.getString("iot_LOGIN"));
        // The label view is null-checked because the layout is not guaranteed to contain it; the
        // hint is shown only when the flag is on.
        if (config.FeatureFlags.showAccountLabelHint && labelHintText != null) {
            labelHintText.setVisibility(View.VISIBLE);
            labelHintText.setText(SkinUtils.getString("This_is_your_HomeNetwerks_account_that_is_different_from_Alexa__"));
        }
        // The dialog is given 30000 and 1000 as timeout and tick interval; on timeout only a toast
        // is shown, and each tick is ignored.
        loadingDialog.setTimeoutWithCallback(30000, 1000, new LoadingDialog3.TimeoutCallback() {
            @Override
            public void onTimeout() {
                WAApplication.instance.showToast(getActivity(), true, "Request timed out, please try again");
            }

            @Override
            public void onTick(long secondsRemaining) {

            }
        });
        loadingDialog.setLoadingText(SkinUtils.getString("Logging in"), config.ThemeColors.secondaryTextColor);
        logoImage.setVisibility(View.GONE);

        // usernameOnly is tested first, so it wins if both flags are set; with neither flag the
        // hint accepts either form.
        if (config.FeatureFlags.usernameOnly) {
            usernameEdit.setHint(SkinUtils.getString("Username"));

        } else if (config.FeatureFlags.emailOnly) {
            usernameEdit.setHint(SkinUtils.getString("E-mail"));

        } else {
            usernameEdit.setHint(SkinUtils.getString("Username or E-mail"));

        }

        signInButton.setText(SkinUtils.getString("iot_Sign_In"));
        forgotPasswordText.setText(SkinUtils.getString("iot_Forgot_your_password_"));
        signUpText.setText(SkinUtils.getString("iot_Don_t_have_an_account__Sign_up"));

    }

    /**
     * Both values are trimmed before the test, so a password of only spaces counts as blank and
     * keeps the button disabled.
     */
    private void updateSignInButtonState() {
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();

        if (!StringUtils2.isBlank(username) && !StringUtils2.isBlank(password)) {
            signInButton.setEnabled(true);
        } else {
            signInButton.setEnabled(false);
        }

        int bgEnableColor = config.ThemeColors.progressColor;
        int bgDisableColor = config.ThemeColors.secondaryTextColor;
        int borderColor = config.ThemeColors.borderColor;
        // The enabled state decides the tint: progressColor when enabled, secondaryTextColor when
        // disabled, with borderColor passed alongside in the same color state list.
        int bgColor = !signInButton.isEnabled() ? bgDisableColor : bgEnableColor;
        Drawable drawableLeft = SkinUtils.getDrawable("shape_iot_login_bg");
        Drawable newBgColor = SkinUtils.tintDrawable(drawableLeft, SkinUtils.createColorStateList(bgColor, borderColor));

        // The background is replaced only when tinting returned a drawable; otherwise the button
        // keeps its previous background.
        if (signInButton != null && newBgColor != null) {
            signInButton.setBackground(newBgColor);
        }

    }

    private void updateTheme() {
        applyHeaderStyle(rootView);

        signInButton.setTextColor(config.ThemeColors.titleColor);
        if (usernameEdit != null) {
            usernameEdit.setTextColor(config.ThemeColors.cardBackgroundColor);
        }
        if (labelHintText != null) {
            labelHintText.setTextColor(config.ThemeColors.cardBackgroundColor);
        }
        if (passwordEdit != null) {
            passwordEdit.setTextColor(config.ThemeColors.cardBackgroundColor);
        }
        // This is the part of the sign-up text to highlight, looked up in the full text below.
        String cut = SkinUtils.getString("iot_Sign_up");
        if (signUpText != null) {
            signUpText.setTextColor(config.ThemeColors.cardBackgroundColor);
        }
        if (forgotPasswordText != null) {
            forgotPasswordText.setTextColor(config.ThemeColors.cardBackgroundColor);
        }
        String strAll = (String) signUpText.getText();
        // If the sign-up text does not contain the cut string, startPos is 0 and the whole text is
        // styled. For example, in "Don't have an account? Sign up" the cut "Sign up" starts at
        // index 23.
        int startPos = !strAll.contains(cut) ? 0 : strAll.indexOf(cut);
        SpannableString spanStr = new SpannableString(strAll);

        // The span only paints the text in accentColor with an underline; its onClick is empty,
        // and taps are handled by the click listener that bindSlots sets on signUpText.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //设置文件颜色
                ds.setColor(config.ThemeColors.accentColor);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View view) {

            }
        };
        // The span runs from startPos to the end of the whole string, not just to the end of the
        // cut text.
        spanStr.setSpan(clickableSpan, startPos, strAll.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //默认看设置高亮颜色
        signUpText.setHighlightColor(Color.TRANSPARENT);
        signUpText.setText(spanStr);
        // The same tinted icon is set on both divider images, and neither is changed when the
        // drawable cannot be found.
        Drawable icon = SkinUtils.getTintedDrawable("deviceaddflow_login_001", config.ThemeColors.accentColor);

        if (icon != null) {
            if (line1Image != null) {
                line1Image.setImageDrawable(icon);
            }
            if (line2Image != null) {
                line2Image.setImageDrawable(icon);
            }
        }

    }

    /**
     * The listener is registered before setChecked(true) so the change can set the masked input
     * type at once. CompoundButton notifies only on a real change, so nothing fires if the toggle
     * was already checked.
     */
    public void bindSlots() {
        hidePasswordToggle.setOnCheckedChangeListener(this::togglePasswordVisibility);
        hidePasswordToggle.setChecked(true);

        // One watcher serves both fields, so any edit in either one recomputes the button state.
        usernameEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);

        //点击提交Sign-in
        signInButton.setOnClickListener(this::attemptSignIn);
        //点击忘记密码
        forgotPasswordText.setOnClickListener(this::onForgotPasswordClick);
        // At the bottom of the screen, click Sign-up
        if (signUpText != null) {
            signUpText.setOnClickListener(this::onSignUpClick);
        }
    }

    public void initUtils() {
        updateTheme();
    }

    /**
     * Initialised when the fragment is constructed, so it already exists when bindSlots attaches
     * it. Only onTextChanged reacts.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSignInButtonState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The result arrives in forgetPasswordCallback, which also dismisses the loading dialog shown
     * by the caller.
     */
    private void requestPasswordReset(String username) {
        IotAccountManager.Companion.getInstance().forgetPassword(username, forgetPasswordCallback);
    }

    /**
     * Blank input is rejected again here, so no dialog appears and no request is sent. The dialog
     * is shown before the request so that signInCallback can dismiss it.
     */
    private void signInWithCredentials(String username, String password) {
        if (StringUtils2.isBlank(username) || StringUtils2.isBlank(password)) {
            return;
        }
        loadingDialog.show();
        IotAccountManager.Companion.getInstance().signIn(username, password, signInCallback);
    }

    /**
     * The cast requires the host to be an AccountLoginActivity; any other host would throw
     * ClassCastException.
     */
    private void finishLogin() {
        AccountLoginActivity sgin = (AccountLoginActivity) getActivity();
        sgin.showAddDeviceForIot();
    }

    /**
     * Checked means masked and unchecked means plain text. TYPE_CLASS_TEXT is kept in both so the
     * field stays a text field.
     */
    private void togglePasswordVisibility(CompoundButton buttonView, boolean isChecked) {
        if (passwordEdit == null) return;
        hideKeyboard(passwordEdit);
        if (!isChecked) {
            passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        // After the input type changes, the cursor is moved back to the end of the text.
        passwordEdit.setSelection(passwordEdit.getText().toString().length());
    }

    /**
     * The fields are read without trimming. A blank username returns silently; the button is
     * normally disabled in that case anyway.
     */
    private void attemptSignIn(View view) {
        hideKeyboard(usernameEdit);
        hideKeyboard(passwordEdit);
        username = usernameEdit.getText().toString();
        password = passwordEdit.getText().toString();
        
        if (StringUtils2.isBlank(username)) {
            return;
        }
        
        // The length check counts the raw text, spaces included: "abc12345" (8 characters) passes,
        // while "abc1234" (7) shows the minimum-length toast.
        if (StringUtils2.isBlank(password) || password.length() < 8) {
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("adddevice_Password_length_needs_to_be_at_least_8"));
            return;
        }
        signInWithCredentials(username, password);
    }

    /**
     * With a non-blank name, the name becomes the host's secondary title and a reset is requested
     * behind the loading dialog. With a blank name, the forgot-password page opens at once with no
     * request.
     */
    private void onForgotPasswordClick(View view) {
        Editable nameEditTxt = usernameEdit.getText();
        if (nameEditTxt != null) {
            username = nameEditTxt.toString();
            if (!StringUtils2.isBlank(username)) {
                loadingDialog.show();

                ((AccountLoginActivity) getActivity()).setSecondaryTitle(username);
                requestPasswordReset(username);
            } else {
                ((AccountLoginActivity) getActivity()).showPage("FORGET PASSWORD", true);
            }
        }
    }

    private void onSignUpClick(View view) {
        ((AccountLoginActivity) getActivity()).showPage("SIGN UP", true);
    }

    /**
     * Every outcome except code "0" falls back to the forgot-password page, including transport
     * failure and a missing code.
     */
    private HttpClient.ResultCallback forgetPasswordCallback = new HttpClient.ResultCallback() {
        @Override
        public void onFailure(Exception e) {
            AppLog.error("IOT_SERVICE", logTag + "Getting result of sign-up is failed:" + e.getMessage());
            ((AccountLoginActivity) getActivity()).showPage("FORGET PASSWORD", true);
            loadingDialog.dismiss();
        }

        @Override
        public void onSuccess(Object obj) {
            if (obj == null) return;
            HttpResult result = (HttpResult) obj;
            AppLog.info("IOT_SERVICE", logTag + "iotForgetPasswordAccount: " + result.message);
            // The response body is parsed as JSON into a NormalCallBack; its code field decides
            // where the user goes next.
            NormalCallBack info = gson.fromJson(result.message, NormalCallBack.class);
            if (StringUtils2.isBlank(info.getCode())) {
                loadingDialog.dismiss();
                ((AccountLoginActivity) getActivity()).showPage("FORGET PASSWORD", true);
                return;
            }
            loadingDialog.dismiss();
            if (info.getCode().equals("0")) {
                // The verification fragment is created and shown inside a posted Runnable on the
                // shared Handler. It is flagged as a forgot-password flow so it can act
                // differently from sign-up verification.
                handler.post(() -> {
                    FragIOTVerification f = new FragIOTVerification();
                    // This is a forgot password jump
                    f.setForgotPassword(true);
                    ((AccountLoginActivity) getActivity()).showFragmentOnUi(f, true);
                });

            } else {
                ((AccountLoginActivity) getActivity()).showPage("FORGET PASSWORD", true);

            }

        }
    };

    /**
     * A transport failure shows the same toast as a wrong password.
     */
    private HttpClient.ResultCallback signInCallback = new HttpClient.ResultCallback() {
        @Override
        public void onFailure(Exception e) {
            AppLog.error("IOT_SERVICE", logTag + "Getting result of sign-up is failed:" + e.getMessage());
            loadingDialog.dismiss();
            WAApplication.instance.showToast(getActivity(), true, "your email or password is incorrect");
        }

        @Override
        public void onSuccess(Object obj) {
            if (obj == null) return;
            HttpResult result = (HttpResult) obj;
            // The response carries the account tokens, so its body is not logged
            AppLog.info("IOT_SERVICE", logTag + "iotSignInAccount: response received");
            // The parsed code decides the outcome: a blank code only closes the dialog, "0" stores
            // the session, and any other code shows the server message.
            LoginCallBack info = gson.fromJson(result.message, LoginCallBack.class);
            if (StringUtils2.isBlank(info.getCode())) {
                loadingDialog.dismiss();
                return;
            }
            if (info.getCode().equals("0")) {
                // The name stored is the field captured in attemptSignIn, not the response, and
                // both tokens are saved before the screen moves on.
                IOTLocalPreference.Companion preference = IOTLocalPreference.Companion;
                preference.setUserName(username);
                preference.setAccessToken(info.getResult().getAccessToken());
                preference.setRefreshToken(info.getResult().getRefreshToken());
                // Dismissing the dialog and navigating both run in the posted Runnable, so the
                // dialog closes in the same step as the page change.
                handler.post(() -> {
                    loadingDialog.dismiss();
                    finishLogin();
                });
            } else {
                loadingDialog.dismiss();
                if (StringUtils2.isBlank(info.getMessage())) {
                    return;
                }
                // This one server message is swapped for a friendlier text. Any other non-blank
                // message is shown as received, and a blank one shows nothing.
                if (info.getMessage().equals("Incorrect username or password")) {
                    WAApplication.instance.showToast(getActivity(), true, "your email or password is incorrect");
                } else {
                    WAApplication.instance.showToast(getActivity(), true, info.getMessage());
                }
            }

        }
    };


    @Override
    public void onClickNext() {
        super.onClickNext();
    }

    /**
     * Back on this screen hides both keyboards and then closes the whole activity, not just this
     * fragment.
     */
    @Override
    public void onClickPrev() {
        super.onClickPrev();

        hideKeyboard(usernameEdit);
        hideKeyboard(passwordEdit);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With ADJUST_PAN, the soft keyboard shifts the window content instead of resizing the
        // layout.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button state is recomputed on each resume, because the field contents may have
        // changed while the fragment was away.
        updateSignInButtonState();
    }
}
