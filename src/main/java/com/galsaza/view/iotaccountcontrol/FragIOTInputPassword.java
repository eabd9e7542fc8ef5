/*
 * Collects and confirms a password for a new account, then submits the sign-up and moves the host
 * activity to its verification page. onCreateView builds the view once, in order: initView finds
 * the widgets and reads the account name and secret from the hosting AccountLoginActivity,
 * bindSlots wires the submit button and visibility toggles, and initUtils applies theme colors;
 * the latter two use widgets that initView assigns. Submitting validates both fields and calls
 * signUpAccount. Its signUpCallback either writes the name, password and secret back to the
 * activity and opens VERIFICATION, or shows errorDialog with the failure.
 */
package com.galsaza.view.iotaccountcontrol;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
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
import com.galsaza.view.iotaccountcontrol.model.callback.NormalCallBack;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.ThemeColors;

public class FragIOTInputPassword extends FragIOTAccountLoginBase {

    private View rootView;
    private ImageView logoImage;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    ImageView line1Image;
    ImageView line2Image;
    private ToggleButton hidePasswordToggle;
    private ToggleButton hideConfirmPasswordToggle;
    private Button submitButton;
    private TextView passwordHintView;
    private LoadingDialog3 loadingDialog;
    private LoadingDialog3 errorDialog;
    private Gson gson = new Gson();
    private Handler handler = new Handler();
    /**
     * Empty until initView copies the name and secret from the host activity; showVerificationPage
     * writes each back only when it is not blank.
     */
    private String accountName = "";
    private String accountSecret = "";
    /**
     * Holds the last submitted password; the submit handler sets it before signing up and
     * showVerificationPage hands it to the activity as the subtitle.
     */
    private String password = "";

    /**
     * Receives the sign-up response. Both paths dismiss loadingDialog first, which the submit
     * handler showed before the request.
     */
    private HttpClient.ResultCallback signUpCallback = new HttpClient.ResultCallback() {
        @Override
        public void onFailure(Exception e) {
            loadingDialog.dismiss();
            // With no exception, errorDialog keeps its previous message, which is empty until a
            // prior failure sets one.
            if (e != null) {
                AppLog.error("IOT_SERVICE", "FragIOTInputPassword Getting result of sign-up is failed:" + e);
                errorDialog.setMessage(e.getLocalizedMessage(), ThemeColors.secondaryTextColor);
            }
            showDialog(errorDialog);
        }

        @Override
        public void onSuccess(Object data) {
            loadingDialog.dismiss();
            // A null result or a response with a blank code ends here with no dialog, so the user
            // only sees the loading dialog close.
            if (data == null) return;
            HttpResult result = (HttpResult) data;
            AppLog.info("IOT_SERVICE", "FragIOTInputPassword iotSignUpAccount: " + result.message);
            // The body is parsed as JSON into NormalCallBack; code "0" means success, and any
            // other code shows the server message in errorDialog.
            NormalCallBack callBack = gson.fromJson(result.message, NormalCallBack.class);
            if (StringUtils.isBlank(callBack.getCode())) {
                return;
            }
            if (callBack.getCode().equals("0")) {
                // The page switch is posted to handler so it runs on the thread the fragment was
                // created on rather than the callback's thread.
                handler.post(() -> showVerificationPage());
            } else {
                errorDialog.setMessage(callBack.getMessage(), ThemeColors.secondaryTextColor);
                showDialog(errorDialog);
            }
        }

        // Copies the account data into the activity under the same getters initView reads from
        // (secondary title for the name, page name for the secret), plus the password as the
        // subtitle, so the verification page can use them; a blank value leaves the activity's
        // current value.
        private void showVerificationPage() {
            if (!StringUtils.isBlank(accountName)) {
                ((AccountLoginActivity) (getActivity())).setSecondaryTitle(accountName);
            }
            if (!StringUtils.isBlank(password)) {
                ((AccountLoginActivity) (getActivity())).setSubtitle(password);
            }
            if (!StringUtils.isBlank(accountSecret)) {
                ((AccountLoginActivity) (getActivity())).setPageName(accountSecret);
            }
            ((AccountLoginActivity) (getActivity())).showPage("VERIFICATION", true);
        }
    };

    /**
     * Needs at least 8 characters, one matching [a-zA-Z] and one digit: "abcdefg1" passes,
     * "abcdefgh" fails (no digit), "abc1" fails (length).
     */
    private boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        if (!(password.length() >= 8)) {
            return false;
        }
        // String.matches must match the whole string, so the .* wrappers turn each pattern into a
        // contains-check; "12345678" fails for lack of a letter.
        return (password.matches(".*[a-zA-Z].*")) && (password.matches(".*[0-9].*"));
    }

    /**
     * The parameter order changes when forwarding: signUp receives the password second and the
     * secret third, and reports to signUpCallback.
     */
    private void signUpAccount(String accountName, String accountSecret, String password) {
        IotAccountManager.Companion.getInstance().signUp(accountName, password, accountSecret, signUpCallback);
    }

    /**
     * Posted to handler so dialogs can be opened from the network callbacks; touching outside the
     * dialog closes it.
     */
    private void showDialog(LoadingDialog3 dialog) {
        handler.post(() -> {
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        });
    }

    /**
     * Tints the login background shape with a state list built from progressColor and borderColor
     * for the submit button, and puts one accent-tinted line drawable into both divider images;
     * any drawable or view that is null is skipped.
     */
    private void applyButtonDrawables() {
        int progressColor = ThemeColors.progressColor;
        int borderColor = ThemeColors.borderColor;
        Drawable drawable = SkinUtils.tintDrawable(
                SkinUtils.getDrawable("shape_iot_login_bg"),
                SkinUtils.createColorStateList(progressColor, borderColor)
        );
        if (submitButton != null && drawable != null) {
            submitButton.setBackground(drawable);
        }
        Drawable line = SkinUtils.getTintedDrawable(
                "deviceaddflow_login_001",
                ThemeColors.accentColor
        );
        if (line != null) {
            if (line1Image != null) {
                line1Image.setImageDrawable(line);
            }
            if (line2Image != null) {
                line2Image.setImageDrawable(line);
            }
        }
    }

    /**
     * applyHeaderStyle and applyButtonDrawables work on widgets found in rootView, so this must
     * run after initView.
     */
    private void updateTheme() {
        applyHeaderStyle(rootView);
        if (submitButton != null) {
            submitButton.setTextColor(ThemeColors.titleColor);
        }
        if (passwordInput != null) {
            passwordInput.setTextColor(ThemeColors.emphasisTextColor);
        }
        if (confirmPasswordInput != null) {
            confirmPasswordInput.setTextColor(ThemeColors.emphasisTextColor);
        }
        applyButtonDrawables();
    }

    public void bindSlots() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(passwordInput);
                hideKeyboard(confirmPasswordInput);
                // Stored in the field rather than a local so signUpCallback can later pass it to
                // the activity.
                password = passwordInput.getText().toString();
                String confirmPassword = confirmPasswordInput.getText().toString();
                // Each entry must pass the strength rule before the match test, so "abc" twice
                // gives the strength toast, while "abcdefg1" and "abcdefg2" give the mismatch
                // toast.
                if (!isValidPassword(password) || !isValidPassword(confirmPassword)) {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("Password strength failure"));
                    return;
                }

                if (password.equals(confirmPassword)) {
                    // loadingDialog stays up until signUpCallback dismisses it on success or
                    // failure.
                    loadingDialog.show();
                    signUpAccount(accountName, accountSecret, password);
                } else {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("Password doesn't match"));
                }

            }
        });

        // Unchecked shows the password in plain text, checked masks it.
        hidePasswordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hideKeyboard(passwordInput);
                if (!isChecked) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type moves the cursor, so it is put back at the end of the
                // text.
                passwordInput.setSelection(passwordInput.getText().toString().length());
            }
        });
        // Called after the listener is attached so the field starts masked; the listener only runs
        // if this changes the checked state.
        hidePasswordToggle.setChecked(true);

        hideConfirmPasswordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hideKeyboard(confirmPasswordInput);
                if (!isChecked) {
                    confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                confirmPasswordInput.setSelection(confirmPasswordInput.getText().toString().length());
            }
        });
        // The confirm toggle is hidden in initView, so this call is what leaves the confirm field
        // masked.
        hideConfirmPasswordToggle.setChecked(true);
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        line1Image = rootView.findViewById(R.id.iv_line1);
        line2Image = rootView.findViewById(R.id.iv_line2);
        logoImage = (ImageView) rootView.findViewById(R.id.image_logo);
        passwordInput = (EditText) rootView.findViewById(R.id.edit_password);
        confirmPasswordInput = (EditText) rootView.findViewById(R.id.edit_confirm_password);
        hidePasswordToggle = (ToggleButton) rootView.findViewById(R.id.hide_pwd);
        hideConfirmPasswordToggle = (ToggleButton) rootView.findViewById(R.id.hide_confirm_pwd);
        submitButton = (Button) rootView.findViewById(R.id.btn_sign_up);

        // loadingDialog uses the plain style; errorDialog uses the closable style with its close
        // button hidden, an error image and an empty message that signUpCallback replaces.
        loadingDialog = new LoadingDialog3(getActivity(), R.style.CustomDialog);
        errorDialog = new LoadingDialog3(getActivity(), false, R.style.CustomDialog_CanClose);
        errorDialog.setCloseButtonVisible(false);
        errorDialog.setImageResource(R.drawable.deviceaddflow_login_004);
        errorDialog.setMessage("", ThemeColors.secondaryTextColor);

        setHeaderTitle(rootView, SkinUtils.getString("iot_SIGN_UP_2_3"));
        showPrevViewInVisible(rootView, true);
        showNextViewInVisible(rootView, false);

        // The account name comes from the activity's secondary title and the secret from its page
        // name, read once when the view is built.
        accountName = ((AccountLoginActivity) (getActivity())).getSecondaryTitle();
        accountSecret = ((AccountLoginActivity) (getActivity())).getPageName();

        passwordHintView = rootView.findViewById(R.id.txt_password_hint);
        passwordHintView.setTextColor(ThemeColors.captionColor);
        // The hint starts with an inline image from HtmlUtils, tinted dark gray by the image
        // getter, and the localized requirement text is appended after it.
        passwordHintView.setText(Html.fromHtml(HtmlUtils.getInlineImageTag(),
            HtmlUtils.createTintedImageGetter(WAApplication.instance.getApplicationContext(), getResources().getColor(R.color.dark_gray)), null));
        // \h matches horizontal whitespace, so the regex trims leading and trailing spaces and
        // tabs but keeps line breaks: "  Your password  " becomes "Your password".
        passwordHintView.append(SkinUtils.getString("iot_______Your_password_needs_to_meet_the_following_conditions__nAt_least_one_number_or_one_symbol_is_in").replaceAll("(^\\h*)|(\\h*$)", ""));
        hideConfirmPasswordToggle.setVisibility(View.GONE);
        submitButton.setText(SkinUtils.getString("iot_Submit"));
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        // Returns before touching views or casting when the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        hideKeyboard(passwordInput);
        hideKeyboard(confirmPasswordInput);
        AccountLoginActivity activity = (AccountLoginActivity) getActivity();
        // From local settings only this page is popped off the fragment stack; otherwise the whole
        // login activity closes.
        if (activity.isFromLocalSetting()) {
            FragmentUtils.popTop(activity);
        } else {
            activity.finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so returning from the back stack reuses it without
        // repeating setup; inflating with a null parent means no container layout params are
        // applied to the root.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_iot_input_password_default, null);
            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }
        return rootView;
    }
}
