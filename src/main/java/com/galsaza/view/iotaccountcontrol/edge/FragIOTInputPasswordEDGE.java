/*
 * Shows the sign-up step where the user types a new IoT account password twice and submits it.
 * onCreateView inflates the layout once, then runs initView, bindSlots, initUtils and
 * bindSlots4StepPrevNext in that order; initView must come first because the others use the views
 * it finds. The account id and session token come from the host AccountLoginActivity in initView,
 * and the password is read when the button is clicked. All three go to the account service's
 * signUp, and signUpCallback handles the reply. On code "0" the values are written back to the
 * activity and the "VERIFICATION" page is shown; any other code shows the server message in
 * errorDialog.
 */
package com.galsaza.view.iotaccountcontrol.edge;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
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
import com.galsaza.action.iotaccountcontrol.IotAccountManager;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.HtmlUtils;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.view.dlg.LoadingDialog3;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.iotaccountcontrol.FragIOTAccountLoginBase;
import com.galsaza.view.iotaccountcontrol.model.callback.NormalCallBack;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.ThemeColors;

public class FragIOTInputPasswordEDGE extends FragIOTAccountLoginBase {
    View rootView;
    EditText passwordEdit;
    EditText confirmPasswordEdit;
    Button signUpButton;
    ToggleButton hidePwdToggle;
    ToggleButton hideConfirmPwdToggle;
    ImageView logoImage;
    private LoadingDialog3 loadingDialog;
    private LoadingDialog3 errorDialog;
    private TextView passwordHintText;
    private Gson gson =new Gson();
    private Handler handler = new Handler();
    /**
     * accountId and sessionToken are filled from the activity in initView, and password on each
     * sign-up click; until then they are blank, so onSignUpSuccess skips them.
     */
    private String accountId = "";
    private String sessionToken = "";
    private String password = "";
    /**
     * One callback instance serves every sign-up request made from this screen.
     */
    private HttpClient.ResultCallback signUpCallback = new HttpClient.ResultCallback() {

        @Override
        public void onError(Exception error) {
            // The click handler shows the loading dialog before the request, so both outcomes
            // dismiss it first.
            loadingDialog.dismiss();
            // With a null error the dialog still opens, showing whatever message it last held,
            // which is the empty text set in initView if nothing replaced it.
            if (error != null) {
                AppLog.error("IOT_SERVICE", "FragIOTInputPasswordEDGE Getting result of sign-up is failed:" + error);
                errorDialog.showMessage(error.getLocalizedMessage(), ThemeColors.secondaryTextColor);
            }
            showDialog(errorDialog);
        }

        @Override
        public void onSuccess(Object result) {
            loadingDialog.dismiss();
            // A null result only closes the loading dialog; the user gets no message.
            if (result == null) {
                return;
            }
            HttpResult httpResult = (HttpResult) result;
            AppLog.info("IOT_SERVICE", "FragIOTInputPasswordEDGE iotSignUpAccount: " + httpResult.message);
            // The body is parsed as a NormalCallBack, and a blank code ends handling silently.
            NormalCallBack normalCallBack = gson.fromJson(httpResult.message, NormalCallBack.class);
            if (StringUtils2.isBlank(normalCallBack.getCode())) {
                return;
            }
            if (normalCallBack.getCode()
                              .equals("0")) {
                // The Handler was created with the fragment, so the page switch runs on that
                // thread's looper rather than on the HTTP callback thread.
                handler.post(() -> onSignUpSuccess());
            } else {
                errorDialog.showMessage(normalCallBack.getMessage(), ThemeColors.secondaryTextColor);
                showDialog(errorDialog);
            }
        }

        // Hands the values to the activity for the verification page: the account id as the
        // secondary title, the password as the subtitle and the session token as the page name.
        // Blank values are skipped so they don't overwrite what the activity already holds.
        private void onSignUpSuccess() {
            if (!StringUtils2.isBlank(accountId)) {
                ((AccountLoginActivity) getActivity()).setSecondaryTitle(accountId);
            }
            if (!StringUtils2.isBlank(password)) {
                ((AccountLoginActivity) getActivity()).setSubtitle(password);
            }
            if (!StringUtils2.isBlank(sessionToken)) {
                ((AccountLoginActivity) getActivity()).setPageName(sessionToken);
            }
            ((AccountLoginActivity) getActivity()).showPage("VERIFICATION", true);
        }
    };

    /**
     * Sign up the account
     */
    private void signUpAccount(String accountId, String sessionToken, String password) {
        // The service takes the password before the session token, the reverse of this method's
        // parameter order.
        IotAccountManager.accountService.getService()
                                        .signUp(accountId, password, sessionToken, signUpCallback);
    }

    /**
     * The error dialog can be dismissed by tapping outside it.
     */
    private void showDialog(LoadingDialog3 dialog) {
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void updateButtonBackground() {
        int pressedColor = ThemeColors.progressColor;
        int normalColor = ThemeColors.borderColor;
        // The shared login shape is tinted with progressColor when pressed and borderColor
        // otherwise. The background is left unchanged if the drawable or the button is missing.
        Drawable stateDrawable = SkinUtils.createStateDrawable(SkinUtils.getDrawableByName("shape_iot_login_bg"),
                SkinUtils.createColorStateList(pressedColor, normalColor));
        if (signUpButton != null) {
            if (stateDrawable != null) {
                signUpButton.setBackground(stateDrawable);
            }
        }
    }

    private void updateTheme() {
        applyHeaderStyle(rootView);
        signUpButton.setTextColor(ThemeColors.titleColor);
        updateButtonBackground();
    }

    public void bindSlots() {
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(passwordEdit);
                hideKeyboard(confirmPasswordEdit);
                password = passwordEdit.getText()
                                       .toString();
                String confirmPassword = confirmPasswordEdit.getText()
                                                            .toString();
                // Both fields must be non-blank and at least 8 characters. For example, "abc12345"
                // (8) passes and "abc1234" (7) shows the length toast. Length is checked before
                // equality, so two matching 7-character entries get the length message, not the
                // mismatch one.
                if (StringUtils2.isBlank(password) || password.length() < 8 || StringUtils2.isBlank(
                        confirmPassword) || confirmPassword.length() < 8) {
                    WAApplication.instance.showToast(getActivity(), true,
                            SkinUtils.getLocalizedText("adddevice_Password_length_needs_to_be_at_least_8"));
                } else if (!password.equals(confirmPassword)) {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getLocalizedText("Password doesn't match"));
                } else {
                    // The loading dialog stays up until signUpCallback dismisses it on success or
                    // error.
                    loadingDialog.show();
                    signUpAccount(accountId, sessionToken, password);
                }
            }
        });
        hidePwdToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hideKeyboard(passwordEdit);
                // Checked hides the password, unchecked shows it
                if (!isChecked) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // After the input type changes, focus returns to the field and the cursor moves to
                // the end of the text.
                passwordEdit.requestFocus();
                passwordEdit.setSelection(passwordEdit.getText().toString()
                                                      .length());
            }
        });
        // The listener is registered before the toggle is set checked, so a change to checked
        // applies the masked input type.
        hidePwdToggle.setChecked(true);
        hideConfirmPwdToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hideKeyboard(confirmPasswordEdit);
                if (!isChecked) {
                    confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                confirmPasswordEdit.requestFocus();
                confirmPasswordEdit.setSelection(confirmPasswordEdit.getText().toString()
                                                                    .length());
            }
        });
        // The confirm field starts masked the same way as the password field.
        hideConfirmPwdToggle.setChecked(true);
    }

    public void initUtils() {
        updateTheme();
        passwordEdit.requestFocus();
    }

    public void initView() {
        passwordHintText = rootView.findViewById(R.id.txt_password_hint);
        // An inline image, tinted dark gray, is set first so that it sits before the hint text
        // appended below.
        Spanned imageTag = Html.fromHtml(HtmlUtils.getInlineImageTag(), HtmlUtils.createTintedImageGetter(
                WAApplication.instance.getApplicationContext(), getResources().getColor(R.color.dark_gray)), null);
        passwordHintText.setText(imageTag);
        // The localized rules text is appended after removing leading and trailing horizontal
        // whitespace.
        passwordHintText.append(SkinUtils.getLocalizedText(
                "iot_______Your_password_needs_to_meet_the_following_conditions__nAt_least_one_number_and_one_letter_are_").replaceAll(
                "(^\\h*)|(\\h*$)", ""));

        logoImage = rootView.findViewById(R.id.image_logo);
        passwordEdit = rootView.findViewById(R.id.edit_password);
        confirmPasswordEdit = rootView.findViewById(R.id.edit_confirm_password);
        hidePwdToggle = rootView.findViewById(R.id.hide_pwd);
        hideConfirmPwdToggle = rootView.findViewById(R.id.hide_confirm_pwd);
        signUpButton = rootView.findViewById(R.id.btn_sign_up);
        loadingDialog = new LoadingDialog3(getActivity(), R.style.CustomDialog);
        // The error dialog is not closable and starts with an empty message; each path that shows
        // it sets a message first, except an error callback with a null error.
        errorDialog = new LoadingDialog3(getActivity(), false, R.style.CustomDialog_CanClose);
        errorDialog.setClosable(false);
        errorDialog.setIconRes(R.drawable.deviceaddflow_login_004);
        errorDialog.showMessage("", ThemeColors.secondaryTextColor);

        setHeaderTitle(rootView, SkinUtils.getLocalizedText("Set Password")
                                          .toUpperCase());
        showPrevViewInVisible(rootView, true);
        showNextViewInVisible(rootView, false);
        // The previous step leaves the account id in the activity's secondary title and the
        // session token in its page name.
        accountId = ((AccountLoginActivity) getActivity()).getSecondaryTitle();
        sessionToken = ((AccountLoginActivity) getActivity()).getPageName();
        logoImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        // The host activity may already be gone after the base class handles the click.
        if (getActivity() == null) {
            return;
        }
        hideKeyboard(passwordEdit);
        hideKeyboard(confirmPasswordEdit);
        AccountLoginActivity accountLoginActivity = (AccountLoginActivity) getActivity();
        // When the screen was opened from local settings, only this fragment is popped; otherwise
        // the whole login activity closes.
        if (accountLoginActivity.isFromLocalSetting()) {
            FragmentUtils.popTop(accountLoginActivity);
        } else {
            accountLoginActivity.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so a recreated view reuses it and setup runs once per
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_iot_input_password, null);
            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }
        return rootView;
    }
}
