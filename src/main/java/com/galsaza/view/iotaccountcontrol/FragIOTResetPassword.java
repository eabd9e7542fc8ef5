/*
 * Sets a new password for an account whose reset has been verified, then returns the host activity
 * to the sign-in page. The caller supplies the verification code and the login or change-password
 * flag through setters; the flags must be set before onCreateView, since initView reads them once
 * to pick the header title. Next validates the entry, shows verifyingDialog and calls
 * requestReset, which first resolves an e-mail to a user name when needed, then calls
 * resetPassword with resetCallback. On code "0" that callback shows successDialog and opens SIGN
 * IN; failures end in a toast.
 */
package com.galsaza.view.iotaccountcontrol;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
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
import com.zentalia.wiimu.common.utils.StringUtils;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.iotaccountcontrol.IotAccountManager;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.HtmlUtils;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.view.dlg.LoadingDialog3;
import com.galsaza.view.iotaccountcontrol.model.callback.LookEmailCallBack;
import com.galsaza.view.iotaccountcontrol.model.callback.NormalCallBack;

import config.FeatureFlags;

public class FragIOTResetPassword extends FragIOTAccountLoginBase {
    /**
     * Prefix for each log line from this class; the surrounding spaces separate it from the rest
     * of the message.
     */
    private final String logTag = " FragIOTResetPassword ";
    private View rootView = null;
    private ImageView logoImage;
    private EditText passwordInput;
    private TextView subtitleView;
    private Button nextButton;
    ImageView line1Image;
    private LoadingDialog3 verifyingDialog;
    private LoadingDialog3 successDialog;
    /**
     * Set by the caller through setVerificationCode and sent with the new password; stays null if
     * never set.
     */
    private String verificationCode;
    private boolean changePasswordMode;
    private boolean loginMode;
    private ToggleButton hidePasswordToggle;
    private Gson gson = new Gson();
    private Handler handler = new Handler();
    /**
     * Read from the field on Next and used later by both reset paths in requestReset.
     */
    private String newPassword;
    private TextView hintView;


    /**
     * Final step of the request chain; both callbacks dismiss verifyingDialog, which onNextClicked
     * showed.
     */
    private HttpClient.ResultCallback resetCallback = new HttpClient.ResultCallback() {

        @Override
        public void onFailure(Exception e) {
            AppLog.error("IOT_SERVICE", logTag + "Getting result of resetting is failed:" + e.getMessage());
            verifyingDialog.dismiss();
            // The failure toast is a fixed English string, not a skin string.
            WAApplication.instance.showToast(getActivity(), true, "Password modification failed, please try again.");
        }

        @Override
        public void onSuccess(Object data) {
            verifyingDialog.dismiss();
            // A null result or a blank code returns with no message to the user.
            if (data == null) return;
            HttpResult result = (HttpResult) data;
            AppLog.info("IOT_SERVICE", logTag + "iotForgetPasswordVerification: " + result.message);
            NormalCallBack callBack = gson.fromJson(result.message, NormalCallBack.class);
            if (StringUtils.isBlank(callBack.getCode())) {
                return;
            }
            if (callBack.getCode().equals("0")) {
                // Posted to handler so the dialog and page change run on the thread the fragment
                // was created on.
                handler.post(() -> handleResetSuccess());
            } else {
                AppLog.error("IOT_SERVICE", logTag + "Getting result of resetting is failed:" + callBack.getMessage());
                WAApplication.instance.showToast(getActivity(), true, callBack.getMessage());
            }
        }

        private void handleResetSuccess() {
            showSuccess();
        }
    };

    private boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        if (!(password.length() >= 8)) {
            return false;
        }
        return (password.matches(".*[a-zA-Z].*")) && (password.matches(".*[0-9].*"));
    }

    // An e-mail is first resolved to its user name before the password is reset.
    private void requestReset() {
        // The account comes from the activity's secondary title; anything StringUtils.isEmail
        // rejects is sent to resetPassword unchanged.
        String account = ((AccountLoginActivity) getActivity()).getSecondaryTitle();
        if (StringUtils.isEmail(account)) {
            // verifyingDialog is not dismissed when the lookup succeeds, so it stays up through
            // the reset call until resetCallback closes it.
            IotAccountManager.Companion.getInstance().lookupAccount(account, new HttpClient.ResultCallback() {
                @Override
                public void onFailure(Exception e) {
                    verifyingDialog.dismiss();
                    if (e != null) {
                        AppLog.error("IOT_SERVICE", logTag + "Getting result of sign-up is failed:" + e.getLocalizedMessage());
                        WAApplication.instance.showToast(getActivity(), true, e.getMessage());
                    }
                }

                @Override
                public void onSuccess(Object data) {
                    if (data == null) return;
                    HttpResult result = (HttpResult) data;
                    AppLog.info("IOT_SERVICE", logTag + "iotForgetPasswordAccount: " + result.message);
                    LookEmailCallBack callBack = gson.fromJson(result.message, LookEmailCallBack.class);
                    if (StringUtils.isBlank(callBack.getCode())) {
                        verifyingDialog.dismiss();
                        return;
                    }
                    // Code "0" with a non-blank username goes on to the reset; an empty result or
                    // any other code dismisses the dialog and shows a toast.
                    if (callBack.getCode().equals("0")) {
                        if (callBack.getResult() != null && !StringUtils.isBlank(callBack.getResult().getUsername())) {
                            String userAccount = callBack.getResult().getUsername();
                            // With the feature flag, the e-mail itself is both stored and sent as
                            // the account; otherwise the looked-up username is. In both cases the
                            // page name becomes the e-mail, the value initView reads for the
                            // subtitle.
                            if (FeatureFlags.useEmailAsUsername) {
                                userAccount = account;
                                ((AccountLoginActivity) getActivity()).setSecondaryTitle(account);
                            } else {
                                ((AccountLoginActivity) getActivity()).setSecondaryTitle(userAccount);
                            }
                            ((AccountLoginActivity) getActivity()).setPageName(account);
                            // resetPassword takes the account, then the new password, then the
                            // verification code.
                            IotAccountManager.Companion.getInstance().resetPassword(userAccount, newPassword, verificationCode, resetCallback);
                        } else {
                            verifyingDialog.dismiss();
                            WAApplication.instance.showToast(getActivity(), true, "Username is empty");
                        }
                    } else {
                        verifyingDialog.dismiss();
                        WAApplication.instance.showToast(getActivity(), true, callBack.getMessage());
                    }
                }
            });
        } else {
            IotAccountManager.Companion.getInstance().resetPassword(account, newPassword, verificationCode, resetCallback);
        }
    }

    private void onNextClicked(View view) {
        hideKeyboard(passwordInput);
        newPassword = passwordInput.getText().toString();
        // The strength rule needs at least 8 characters with a letter and a digit, so "password1"
        // passes and "password" shows the strength toast.
        if (StringUtils.isBlank(newPassword) || !isValidPassword(newPassword)) {
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("Password strength failure"));
            return;
        }
        // Shown before the request so it covers both the lookup and the reset; the callbacks
        // dismiss it.
        verifyingDialog.show();
        requestReset();
    }

    // Unchecked shows the password in plain text, checked masks it.
    private void onPasswordVisibilityChanged(CompoundButton buttonView, boolean isChecked) {
        // Returns if the field was not found; otherwise the type is applied, focus returns to the
        // field and the cursor goes to the end, because changing the input type moves it.
        if (passwordInput == null) {
            return;
        }
        hideKeyboard(passwordInput);
        if (!isChecked) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        passwordInput.requestFocus();
        passwordInput.setSelection(passwordInput.getText().toString().length());
    }

    /**
     * The dialog is shown and then the activity switches to the SIGN IN page; initView made the
     * dialog cancelable with its close button hidden.
     */
    private void showSuccess() {
        successDialog.show();
        ((AccountLoginActivity) (getActivity())).showPage("SIGN IN", true);
    }

    /**
     * Tints the login shape with a state list of progressColor and borderColor for nextButton, and
     * puts the accent-tinted line into the single divider; null drawables or views are skipped.
     */
    private void applyButtonDrawables() {
        int progressColor = config.ThemeColors.progressColor;
        int borderColor = config.ThemeColors.borderColor;
        Drawable drawable = SkinUtils.tintDrawable(
                SkinUtils.getDrawable("shape_iot_login_bg"),
                SkinUtils.createColorStateList(progressColor, borderColor)
        );
        if (nextButton != null && drawable != null) {
            nextButton.setBackground(drawable);
        }
        Drawable line = SkinUtils.getTintedDrawable(
                "deviceaddflow_login_001",
                config.ThemeColors.accentColor
        );
        if (line != null && line1Image != null) {
            line1Image.setImageDrawable(line);
        }
    }

    private void updateTheme() {
        applyHeaderStyle(rootView);

        if (nextButton != null) {
            nextButton.setTextColor(config.ThemeColors.titleColor);
        }
        if (passwordInput != null) {
            passwordInput.setTextColor(config.ThemeColors.emphasisTextColor);
        }

        applyButtonDrawables();
    }

    /**
     * Must be called before Next is pressed; the code is only read in requestReset.
     */
    public void setVerificationCode(String code) {
        this.verificationCode = code;
    }

    /**
     * Read only in initView, so it must be set before the view is created; loginMode wins when
     * both flags are set, and with neither the header title is left as is.
     */
    public void setChangePasswordMode(boolean value) {
        this.changePasswordMode = value;
    }

    public void setLoginMode(boolean value) {
        this.loginMode = value;
    }

    public void bindSlots() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked(v);
            }
        });
        hidePasswordToggle.setOnCheckedChangeListener((buttonView, isChecked) -> onPasswordVisibilityChanged(buttonView, isChecked));
        hidePasswordToggle.setChecked(true);
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        line1Image = rootView.findViewById(R.id.iv_line1);
        logoImage = (ImageView) rootView.findViewById(R.id.image_logo);
        passwordInput = (EditText) rootView.findViewById(R.id.edit_pwd);
        nextButton = (Button) rootView.findViewById(R.id.btn_next);
        subtitleView = rootView.findViewById(R.id.txt_hint);
        verifyingDialog = new LoadingDialog3(getActivity(), R.style.CustomDialog);
        successDialog = new LoadingDialog3(getActivity(), false, R.style.CustomDialog_CanClose);
        hidePasswordToggle = rootView.findViewById(R.id.hide_pwd);

        successDialog.setCloseButtonVisible(false);
        successDialog.setBackEnabled(false);
        successDialog.setCancelable(true);
        successDialog.setCanceledOnTouchOutside(true);
        successDialog.setMessage(SkinUtils.getString("The password has been modified successfully. Please log in again."), config.ThemeColors.secondaryTextColor);

        // The subtitle names the account held as the activity's page name, which the template's %s
        // receives.
        String account = ((AccountLoginActivity) getActivity()).getPageName();
        String template = SkinUtils.getString("iot__Please_set_a_new_password_for_this_account__n____");
        if (!StringUtils.isBlank(template)) {
            String source = String.format(template, account);
            subtitleView.setText(source);
            subtitleView.setTextColor(config.ThemeColors.emphasisTextColor);
            int start = template.indexOf("%s");
            SpannableString spanString = new SpannableString(source);
            // The span only colors the account with accentColor; its click does nothing, and the
            // transparent highlight keeps a tap from tinting the text.
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(config.ThemeColors.accentColor);
                }

                @Override
                public void onClick(View widget) {

                }
            };
            spanString.setSpan(span, start, start + account.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            subtitleView.setText(spanString);
            subtitleView.setHighlightColor(Color.TRANSPARENT);
        } else {
            // With a blank template, any %s is removed and the remainder is shown unchanged.
            subtitleView.setText(template.replace("%s", ""));
        }

        showNextViewInVisible(rootView, false);
        if (loginMode) {
            setHeaderTitle(rootView, SkinUtils.getString("iot_LOGIN"));
        } else if (changePasswordMode) {
            setHeaderTitle(rootView, SkinUtils.getString("iot_CHANGE_PASSWORD"));
        }
        verifyingDialog.setMessage(SkinUtils.getString("Verifying"), config.ThemeColors.secondaryTextColor);

        logoImage.setVisibility(View.GONE);
        hintView = rootView.findViewById(R.id.txt_password_hint);
        hintView.setTextColor(config.ThemeColors.captionColor);
        hintView.setText(Html.fromHtml(HtmlUtils.getInlineImageTag(),
            HtmlUtils.createTintedImageGetter(WAApplication.instance.getApplicationContext(), getResources().getColor(R.color.dark_gray)), null));
        // Leading and trailing horizontal whitespace is trimmed from the localized hint before it
        // is appended after the inline image.
        hintView.append(SkinUtils.getString("iot______Your_password_needs_to_meet_the_following_conditions__nAt_least_one_number_or_one_symbol_is_inc").replaceAll("(^\\h*)|(\\h*$)", ""));

        nextButton.setText(SkinUtils.getString("iot_Submit"));
    }

    @Override
    public void onClickNext() {
        super.onClickNext();
        hideKeyboard(passwordInput);
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        hideKeyboard(passwordInput);
        // Pops the back stack only while the fragment is attached to an activity.
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once per fragment instance; later calls return the cached view without repeating
        // setup.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_account_reset_password_default, null);
            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }
        return rootView;
    }
}
