/*
 * Handles a forgotten password in two requests. The user enters an email or username and taps
 * Next. The first request looks up the account to get its username and writes it, plus the raw
 * input, into the host activity. The second request asks for a password reset for that username,
 * and on success opens FragIOTVerification in forgot-password mode. Every text change re-evaluates
 * the Next button, enabling it only for non-blank input and re-tinting it. One LoadingDialog3
 * stays visible across both chained requests. onCreateView builds and wires the view only once.
 */
package com.galsaza.view.iotaccountcontrol;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.iotaccountcontrol.IotAccountManager;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.view.dlg.LoadingDialog3;
import com.galsaza.view.iotaccountcontrol.model.callback.LookEmailCallBack;
import com.galsaza.view.iotaccountcontrol.model.callback.NormalCallBack;

import config.FeatureFlags;
import config.ThemeColors;

public class FragIOTForgetPassword extends FragIOTAccountLoginBase {
    private View rootView = null;
    private Resources resources;
    private EditText usernameInput;
    private TextView emailLabel;
    private Button nextButton;
    private Gson gson = new Gson();
    /**
     * A fixed prefix, padded with spaces, that is added to every log line this fragment writes.
     */
    private final String logTag = " FragIOTForgetPassword ";
    private LoadingDialog3 progressDialog;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. It
     * is used to post navigation after a successful reset.
     */
    private Handler handler = new Handler();
    /**
     * Holds the text sent to the lookup request, later passed to the activity as the page name.
     */
    private String inputEmail = "";
    /**
     * Holds the username returned by the lookup. sendResetRequest reads it, so the lookup must
     * succeed first.
     */
    private String username = "";
    ImageView lineImage, logoImage;

    public FragIOTForgetPassword() {
    }

    /**
     * UI CALL BACK
     **/
    private void lookupAccount(View v) {
        // The keyboard is hidden before the blank check, so even a tap on empty input closes it.
        hideKeyboard(usernameInput);
        // Blank input sends nothing and shows no message.
        if (StringUtils2.isBlank(usernameInput.getText().toString())) {
            return;
        }

        progressDialog.show();
        inputEmail = usernameInput.getText().toString();
        IotAccountManager.Companion.getInstance().iotLookupEmail(inputEmail, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (o == null) {
                    return;
                }
                HttpResult result = (HttpResult) o;
                AppLog.info("IOT_SERVICE", logTag + "iotForgetPasswordAccount: " + result.message);
                LookEmailCallBack callBack = gson.fromJson(result.message, LookEmailCallBack.class);
                // A response without a code dismisses the dialog quietly.
                if (StringUtils2.isBlank(callBack.getCode())) {
                    progressDialog.dismiss();
                    return;
                }
                // The code is compared as the string "0". A success that lacks a username is
                // reported as "Username is empty" instead of continuing.
                if (callBack.getCode().equals("0")) {

                    if (callBack.getResult() == null || StringUtils2.isBlank(callBack.getResult().getUsername())) {
                        progressDialog.dismiss();
                        WAApplication.instance.showToast(getActivity(), true, "Username is empty");
                        return;
                    }
                    username = callBack.getResult().getUsername();
                    // The username is stored before this check, and the casts below require the
                    // host to be AccountLoginActivity.
                    if (getActivity() == null) {
                        progressDialog.dismiss();
                        return;
                    }
                    ((AccountLoginActivity) getActivity()).setSecondaryTitle(username);

                    ((AccountLoginActivity) getActivity()).setPageName(inputEmail);

                    // The dialog is left showing on purpose. The reset request's callbacks dismiss
                    // it.
                    sendResetRequest();
                } else {
                    progressDialog.dismiss();
                    WAApplication.instance.showToast(getActivity(), true, callBack.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e) {
                progressDialog.dismiss();

                // A null exception dismisses the dialog without showing any toast.
                if (e != null) {
                    AppLog.error("IOT_SERVICE", logTag + "Getting result of sign-up is failed:" + e.getLocalizedMessage());
                    WAApplication.instance.showToast(getActivity(), true, e.getMessage());
                }
            }
        });

    }

    /**
     * Only onTextChanged acts, so the button state updates on every keystroke, deletions included.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            refreshNextButtonState();

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void refreshNextButtonState() {
        // The input is trimmed first, so for example "   " counts as blank and disables Next.
        if (StringUtils2.isBlank(usernameInput.getText().toString().trim())) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }

        int unpressedColor = ThemeColors.progressColor;
        int disabledColor = ThemeColors.borderColor;

        // When Next is disabled, secondaryTextColor replaces progressColor as the unpressed color,
        // so the disabled look differs from the normal one.
        if (!nextButton.isEnabled())
            unpressedColor = ThemeColors.secondaryTextColor;

        Drawable shapeDrawable = SkinUtils.getDrawableByName("shape_iot_login_bg");
        shapeDrawable = SkinUtils.tintDrawable(shapeDrawable, SkinUtils.createColorStateList(unpressedColor, disabledColor));
        if (nextButton != null && shapeDrawable != null) {
            nextButton.setBackground(shapeDrawable);
        }
        // The line image is re-tinted with accentColor each time the button state is refreshed.
        Drawable lineDrawable = SkinUtils.getTintedDrawable("deviceaddflow_login_001", ThemeColors.accentColor);

        if (lineImage != null && lineDrawable != null) {
            lineImage.setImageDrawable(lineDrawable);
        }

    }

    private void sendResetRequest() {
        // Sends the username found by the lookup, not the raw input. Both callbacks dismiss the
        // dialog first.
        IotAccountManager.Companion.getInstance().iotForgetPassword(username, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                progressDialog.dismiss();
                if (o == null) {
                    return;
                }
                HttpResult result = (HttpResult) o;
                AppLog.info("IOT_SERVICE", logTag + "iotForgetPasswordAccount: " + result.message);
                NormalCallBack callBack = gson.fromJson(result.message, NormalCallBack.class);
                if (StringUtils2.isBlank(callBack.getCode())) {
                    return;
                }
                if (callBack.getCode().equals("0")) {
                    // Navigation to the verification page is posted through the handler rather
                    // than run directly in the callback.
                    handler.post(() -> {
                        openVerification();

                    });
                } else {
                    WAApplication.instance.showToast(getActivity(), true, callBack.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e) {
                progressDialog.dismiss();

                if (e != null) {
                    AppLog.error("IOT_SERVICE", logTag + "Getting result of sign-up is failed:" + e.getLocalizedMessage());
                    WAApplication.instance.showToast(getActivity(), true, e.getMessage());
                }
            }
        });
    }

    private void openVerification() {
        FragIOTVerification fragIOTVerification = new FragIOTVerification();
        // The forgot-password flag tells the verification page it belongs to this reset flow.
        fragIOTVerification.setForgotPassword(true);
        ((AccountLoginActivity) getActivity()).showFragmentOnUi(fragIOTVerification, true);
    }

    /**
     * 皮肤设置
     **/
    private void updateTheme() {
        // Ends by calling refreshNextButtonState, so the initial empty input starts with Next
        // disabled and tinted to match.
        applyHeaderStyle(rootView);
        if (emailLabel != null) {
            emailLabel.setTextColor(ThemeColors.cardBackgroundColor);
        }
        if (nextButton != null) {
            nextButton.setTextColor(ThemeColors.titleColor);
        }
        if (usernameInput != null) {
            usernameInput.setTextColor(ThemeColors.cardBackgroundColor);
        }
        refreshNextButtonState();

    }

    public void bindSlots() {
        // Must run after initView, because both views are dereferenced here.
        usernameInput.addTextChangedListener(inputWatcher);
        nextButton.setOnClickListener(v -> lookupAccount(v));
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {

        lineImage = (ImageView) rootView.findViewById(R.id.iv_line1);
        logoImage = (ImageView) rootView.findViewById(R.id.image_logo);
        usernameInput = (EditText) rootView.findViewById(R.id.edit_name);
        nextButton = (Button) rootView.findViewById(R.id.btn_next);
        // The dialog needs the host activity, so it is created here when the view is built.
        progressDialog = new LoadingDialog3(getActivity(), R.style.CustomDialog);
        emailLabel = (TextView) rootView.findViewById(R.id.txt_email_label);
        progressDialog.setTimeout(30000, 1000);
        showNextViewInVisible(rootView, false);
        setHeaderTitle(rootView, SkinUtils.getString("iot_LOGIN"));
        logoImage.setVisibility(View.GONE);
        // FeatureFlags.useUsernameLogin decides whether the hint asks for a username or an email
        // address. The same field serves both cases.
        usernameInput.setHint(SkinUtils.getString(FeatureFlags.useUsernameLogin ? "Username" : "Email address"));
        emailLabel.setText(SkinUtils.getString("iot_Enter_the_email_address_you_used_to_create_your_account_to_retrieve_your_password_"));
        nextButton.setText(SkinUtils.getString("iot_Next"));
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        hideKeyboard(usernameInput);
        // Pops the back stack only while the fragment is still attached, since getActivity can be
        // null.
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 生命周期
     **/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resources = WAApplication.instance.getResources();
        // The view is cached in rootView. Later calls return it without re-running setup or adding
        // a second text watcher.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_account_forgot_password_defualt, null);
            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }
        return rootView;
    }

}
