/*
 * Handles the reset-password step: the user enters a new password, the server resets it, and the
 * app signs in with it straight away. onNextClicked checks the length, shows the loading dialog
 * and calls requestPasswordReset. On code "0", callback posts loginAfterReset, which calls signIn.
 * On its own code "0", it stores the device id and the access and refresh tokens in
 * IOTLocalPreference, then opens the add-device page. The user id comes from the host activity's
 * secondary title, and accountId has to be supplied through setAccountId before Next is pressed.
 * Any other code, or a request error, shows errorDialog.
 */
package com.galsaza.view.iotaccountcontrol.edge;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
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
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.iotaccountcontrol.IotAccountManager;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.HtmlUtils;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.view.dlg.LoadingDialog3;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.iotaccountcontrol.FragIOTAccountLoginBase;
import com.galsaza.view.iotaccountcontrol.model.callback.LoginCallBack;
import com.galsaza.view.iotaccountcontrol.model.callback.NormalCallBack;

import config.ThemeColors;

public class FragIOTResetPasswordEDGE extends FragIOTAccountLoginBase {
    /**
     * The surrounding spaces separate the tag from the text in the log messages it prefixes.
     */
    private final String logTag = " FragIOTResetPasswordEDGE ";
    private TextView hintText;
    private EditText passwordEdit;
    private ToggleButton hidePwdToggle;
    private Button nextButton;
    private LoadingDialog3 loadingDialog;
    private LoadingDialog3 errorDialog;
    ImageView logoImage;

    private View rootView = null;
    private Gson gson = new Gson();
    private Handler handler = new Handler();
    /**
     * password is captured in onNextClicked and reused for the sign-in after the reset; accountId
     * is only assigned through setAccountId.
     */
    private String password;
    private String accountId;
    /**
     * The password tips.
     */
    private TextView passwordHintText;
    private HttpClient.ResultCallback callback = new HttpClient.ResultCallback() {
        @Override
        public void onError(Exception e) {
            // Any transport error shows a generic localized "Failed", not the exception text.
            AppLog.error("IOT_SERVICE", logTag + "Getting result of resetting is failed:" + e.getMessage());
            loadingDialog.dismiss();
            errorDialog.showMessage(SkinUtils.getLocalizedText("Failed"), ThemeColors.secondaryTextColor);
            showDialog(errorDialog);
        }

        @Override
        public void onSuccess(Object result) {
            loadingDialog.dismiss();
            // A null result closes the loading dialog and shows nothing else.
            if (result == null) {
                return;
            }
            HttpResult httpResult = (HttpResult) result;
            AppLog.info("IOT_SERVICE", logTag + "iotForgetPasswordVerification: " + httpResult.message);
            // A blank code in the parsed body ends handling without feedback.
            NormalCallBack normalCallBack = gson.fromJson(httpResult.message, NormalCallBack.class);
            if (StringUtils2.isBlank(normalCallBack.getCode())) {
                return;
            }
            if (normalCallBack.getCode()
                              .equals("0")) {
                // The follow-up sign-in is started through the Handler made when the fragment was
                // created, not from the HTTP callback thread.
                handler.post(() -> onResetSucceeded());
            } else {
                errorDialog.showMessage(normalCallBack.getMessage(), ThemeColors.secondaryTextColor);
                showDialog(errorDialog);
            }
        }

        private void onResetSucceeded() {
            loginAfterReset();
        }
    };

    /**
     * Reset password via server.
     */
    private void requestPasswordReset() {
        // The user id is read from the activity each time; accountId is passed as the service's
        // last value before the callback.
        String userId = ((AccountLoginActivity) getActivity()).getSecondaryTitle();
        IotAccountManager.accountService.getService()
                                        .resetPassword(userId, password, accountId, callback);
    }

    private void openLoginPage() {
        ((AccountLoginActivity) getActivity()).showAddDeviceForIot();
    }

    /**
     * Only a non-blank, 8+ character password continues; there is no confirm field on this screen.
     */
    private void onNextClicked(View view) {
        hideKeyboard(passwordEdit);
        password = passwordEdit.getText()
                               .toString();
        if (StringUtils2.isBlank(password) || password.length() < 8) {
            WAApplication.instance.showToast(getActivity(), true,
                    SkinUtils.getLocalizedText("adddevice_Password_length_needs_to_be_at_least_8"));
            return;
        }
        loadingDialog.show();
        requestPasswordReset();
    }

    private void onPasswordVisibilityChanged(CompoundButton buttonView, boolean isChecked) {
        // Returns if the field has not been looked up yet.
        if (passwordEdit == null) {
            return;
        }
        hideKeyboard(passwordEdit);
        // Checked hides the password, unchecked shows it
        if (!isChecked) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // The cursor moves back to the end of the text after the input type changes.
        passwordEdit.requestFocus();
        passwordEdit.setSelection(passwordEdit.getText().toString()
                                              .length());

    }

    /**
     * Login to the platform after having reset the password.
     */
    private void loginAfterReset() {
        // The reset callback has already dismissed the loading dialog, so this sign-in runs
        // without a loading indicator.
        String userId = ((AccountLoginActivity) getActivity()).getSecondaryTitle();
        IotAccountManager.accountService.getService()
                                        .signIn(userId, password, new HttpClient.ResultCallback() {
                                            @Override
                                            public void onError(Exception error) {
                                                AppLog.error("IOT_SERVICE",
                                                        logTag + "Getting result of login is failed:" + error.getLocalizedMessage());
                                                errorDialog.showMessage(SkinUtils.getLocalizedText("Failed"),
                                                        ThemeColors.secondaryTextColor);
                                                showDialog(errorDialog);
                                            }

                                            @Override
                                            public void onSuccess(Object result) {
                                                if (result == null) {
                                                    return;
                                                }
                                                HttpResult httpResult = (HttpResult) result;
                                                // The response carries the access and refresh tokens, so its body is not logged
                                                AppLog.info("IOT_SERVICE", logTag + "iotSignInAccount: response received");
                                                // A blank code ends handling silently; code "0"
                                                // means the sign-in succeeded.
                                                LoginCallBack loginCallBack = gson.fromJson(httpResult.message,
                                                        LoginCallBack.class);
                                                if (StringUtils2.isBlank(loginCallBack.getCode())) {
                                                    return;
                                                }
                                                if (loginCallBack.getCode()
                                                                 .equals("0")) {
                                                    // The same secondary-title value used as the user id
                                                    // is stored as the device id, alongside both tokens
                                                    // from the result.
                                                    String deviceId = ((AccountLoginActivity) getActivity()).getSecondaryTitle();
                                                    IOTLocalPreference.Companion.saveDeviceId(deviceId);
                                                    IOTLocalPreference.Companion.saveAccessToken(loginCallBack.getResult()
                                                                                                              .getAccessToken());
                                                    IOTLocalPreference.Companion.saveRefreshToken(loginCallBack.getResult()
                                                                                                               .getRefreshToken());
                                                    // The tokens are saved before the page switch is
                                                    // posted, so the next page can read them.
                                                    handler.post(() -> onLoginSucceeded());
                                                } else {
                                                    errorDialog.showMessage(loginCallBack.getMessage(),
                                                            ThemeColors.secondaryTextColor);
                                                    showDialog(errorDialog);
                                                }
                                            }

                                            private void onLoginSucceeded() {
                                                openLoginPage();
                                            }
                                        });
    }

    private void showDialog(LoadingDialog3 dialog) {
        // The user can dismiss the dialog with back or by tapping outside it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void updateButtonBackground() {
        int pressedColor = ThemeColors.progressColor;
        int normalColor = ThemeColors.borderColor;
        Drawable stateDrawable = SkinUtils.createStateDrawable(SkinUtils.getDrawableByName("shape_iot_login_bg"),
                SkinUtils.createColorStateList(pressedColor, normalColor));
        if (nextButton != null) {
            if (stateDrawable != null) {
                nextButton.setBackground(stateDrawable);
            }
        }
    }

    private void updateTheme() {
        applyHeaderStyle(rootView);
        nextButton.setTextColor(ThemeColors.titleColor);
        updateButtonBackground();
    }

    /**
     * Must be called before the user presses Next, because requestPasswordReset passes this value
     * to the server.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void bindSlots() {
        nextButton.setOnClickListener(view -> {
            onNextClicked(view);
        });
        hidePwdToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onPasswordVisibilityChanged(buttonView, isChecked);
        });
        // Set after the listener is bound, so a change to checked runs onPasswordVisibilityChanged
        // and masks the field.
        hidePwdToggle.setChecked(true);
    }

    public void initUtils() {
        updateTheme();

    }

    public void initView() {
        passwordHintText = rootView.findViewById(R.id.txt_password_hint);
        // The tinted inline image is set first, and the trimmed localized rules text is appended
        // after it.
        Spanned imageTag = Html.fromHtml(HtmlUtils.getInlineImageTag(), HtmlUtils.createTintedImageGetter(
                WAApplication.instance.getApplicationContext(), getResources().getColor(R.color.dark_gray)), null);
        passwordHintText.setText(imageTag);
        passwordHintText.append(SkinUtils.getLocalizedText(
                "iot_______Your_password_needs_to_meet_the_following_conditions__nAt_least_one_number_and_one_letter_are_").replaceAll(
                "(^\\h*)|(\\h*$)", ""));
        logoImage = rootView.findViewById(R.id.image_logo);
        passwordEdit = rootView.findViewById(R.id.edit_pwd);
        nextButton = rootView.findViewById(R.id.btn_next);
        hintText = rootView.findViewById(R.id.txt_hint);
        loadingDialog = new LoadingDialog3(getActivity(), R.style.CustomDialog);
        errorDialog = new LoadingDialog3(getActivity(), false, R.style.CustomDialog_CanClose);
        hidePwdToggle = (ToggleButton) rootView.findViewById(R.id.hide_pwd);
        errorDialog.setClosable(false);
        errorDialog.setIconRes(R.drawable.deviceaddflow_login_004);
        // This initial text never reaches the user from this class, because every path that shows
        // the dialog sets its own message first.
        errorDialog.showMessage(SkinUtils.getLocalizedText("Your verication code has expired. Please request a new code."),
                ThemeColors.secondaryTextColor);
        String userId = ((AccountLoginActivity) getActivity()).getSecondaryTitle();
        // The hint from the layout is used as a format template with an %s where the user id goes.
        String hintTextGot = (String) hintText.getText();
        // Put the user id into the hint and underline it
        if (!StringUtils2.isBlank(hintTextGot)) {
            String hintTextGotFormatted = String.format(hintTextGot, userId);
            hintText.setText(hintTextGotFormatted);
            int startIndex = hintTextGot.indexOf("%s");
            int endIndex = (startIndex + userId.length());
            SpannableString spannableString = new SpannableString(hintTextGotFormatted);
            // The span does nothing on click; it only draws the user id in accentColor with an
            // underline.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ThemeColors.accentColor);
                    ds.setUnderlineText(true);
                }
            };
            spannableString.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            hintText.setText(spannableString);
            // A transparent highlight keeps a tap on the span from showing a colored flash.
            hintText.setHighlightColor(Color.TRANSPARENT);
        }
        showNextViewInVisible(rootView, false);
        setHeaderTitle(rootView, SkinUtils.getLocalizedText("Reset password")
                                          .toUpperCase());
        logoImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClickNext() {
        super.onClickNext();
        // The base class handles the step change; this override only closes the keyboard.
        hideKeyboard(passwordEdit);
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        hideKeyboard(passwordEdit);
        if (getActivity() != null) {
            // Going back pops this fragment off the activity's back stack.
            getActivity().getSupportFragmentManager()
                         .popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once; later calls return the same rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_account_reset_password, null);
            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }
        return rootView;
    }
}
