/*
 * Runs the first sign-up step. The user enters an e-mail, a username or both, depending on the
 * emailOnly and usernameOnly flags, and the next button is enabled only while the required fields
 * are non-blank. Pressing it checks the input, shows a loading dialog and asks the account manager
 * whether the username already exists. lookupCallback passes the username and e-mail to the
 * hosting AccountLoginActivity and then routes. An unconfirmed account gets a new confirmation
 * code and the verification page, a confirmed one gets a toast, and a non-zero code opens the
 * password page.
 */
package com.galsaza.view.iotaccountcontrol;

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
import android.widget.RelativeLayout;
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
import com.galsaza.view.iotaccountcontrol.model.callback.ConfirmUserInfo;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

public class FragIOTSignUp extends FragIOTAccountLoginBase {

    private final String logTag = " FragIOTSignUp ";

    /**
     * Cached so the layout is inflated and its listeners are bound only once per fragment
     * instance.
     */
    private View rootView = null;

    private ImageView logoImage;
    private EditText emailEdit;
    private EditText usernameEdit;
    private Button signUpButton;

    private TextView warningText;
    /**
     * Captured by the click handler; lookupCallback later passes it to setPageName.
     */
    private String email;
    private LoadingDialog3 loadingDialog;
    private Handler handler = new Handler();
    private Gson gson = new Gson();
    /**
     * Set by the click handler, or copied from the e-mail when emailOnly is on. lookUpUsername,
     * lookupCallback and sendConfirmationCode all read it.
     */
    private String username;

    ImageView line1Image;
    ImageView line2Image;
    private RelativeLayout usernameLayout;
    private RelativeLayout emailLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_account_sign_up_default, null);
            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }
        // initView runs on every onCreateView, so it runs twice on the first call. It finds the
        // same views again, builds a new loading dialog and reapplies the title and field
        // visibility, while the listeners bound to those views stay in place.
        initView();
        return rootView;
    }

    public void initView() {
        line1Image =  rootView.findViewById(R.id.iv_line1);
        line2Image =  rootView.findViewById(R.id.iv_line2);
        logoImage = (ImageView) rootView.findViewById(R.id.image_logo);
        emailEdit = (EditText) rootView.findViewById(R.id.edit_email);
        usernameEdit = (EditText) rootView.findViewById(R.id.edit_username);
        signUpButton = (Button) rootView.findViewById(R.id.btn_sign_up);
        warningText = (TextView) rootView.findViewById(R.id.txt_warning);
        usernameLayout = (RelativeLayout) rootView.findViewById(R.id.username_layout);
        emailLayout = (RelativeLayout) rootView.findViewById(R.id.email_layout);

        loadingDialog = new LoadingDialog3(getActivity(), R.style.CustomDialog);
        loadingDialog.setTimeout(30000, 1000);
        setHeaderTitle(rootView, SkinUtils.getString("iot_SIGN_UP_1_3"));
        showNextViewInVisible(rootView, false);

        logoImage.setVisibility(View.GONE);

        // Each flag hides the other field: emailOnly hides the username row and usernameOnly hides
        // the e-mail row.
        usernameLayout.setVisibility(config.FeatureFlags.emailOnly ? View.GONE : View.VISIBLE);
        emailLayout.setVisibility(config.FeatureFlags.usernameOnly ? View.GONE : View.VISIBLE);

        signUpButton.setText(SkinUtils.getString("iot_Next"));

    }

    private void updateNextButtonState() {
        String email = emailEdit.getText().toString().trim();
        String username = usernameEdit.getText().toString().trim();

        // The e-mail is required unless usernameOnly hides its field. The username is also required
        // unless emailOnly is set, in which case the e-mail is tested twice.
        if (!StringUtils2.isBlank(config.FeatureFlags.emailOnly ? email : username) && (config.FeatureFlags.usernameOnly || !StringUtils2.isBlank(email))) {
            signUpButton.setEnabled(true);
        } else {
            signUpButton.setEnabled(false);
        }

        int bgEnableColor = config.ThemeColors.progressColor;
        int borderColor = config.ThemeColors.borderColor;
        int bgDisableColor = config.ThemeColors.secondaryTextColor;
        int bgColor = !signUpButton.isEnabled() ? bgDisableColor : bgEnableColor;
        Drawable drawableLeft = SkinUtils.getDrawable("shape_iot_login_bg");
        Drawable newBgColor = SkinUtils.tintDrawable(drawableLeft, SkinUtils.createColorStateList(bgColor, borderColor));

        if (signUpButton != null && newBgColor != null) {
            signUpButton.setBackground(newBgColor);
        }

        // The divider icons are re-tinted on each state update, not only when the theme is
        // applied.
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
     * Ends with updateNextButtonState so the button has its disabled tint before any text is
     * typed.
     */
    private void updateTheme() {
        applyHeaderStyle(rootView);
        if (usernameEdit != null) {
            usernameEdit.setTextColor(config.ThemeColors.cardBackgroundColor);
        }
        if (emailEdit != null) {
            emailEdit.setTextColor(config.ThemeColors.cardBackgroundColor);
        }
        if (signUpButton != null) {
            signUpButton.setTextColor(config.ThemeColors.titleColor);
        }

        updateNextButtonState();
    }

    public void bindSlots() {
        emailEdit.addTextChangedListener(textWatcher);
        usernameEdit.addTextChangedListener(textWatcher);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(emailEdit);
                hideKeyboard(usernameEdit);

                // Only the e-mail is trimmed. Under emailOnly the trimmed e-mail also becomes the
                // username, so the lookup is done by e-mail.
                email = emailEdit.getText().toString().trim();
                username = usernameEdit.getText().toString();
                if (config.FeatureFlags.emailOnly) {
                    username = email;
                }
                // The e-mail check is skipped under usernameOnly. Otherwise the e-mail must be
                // non-blank and pass isEmail; for example, "amy@" fails and shows the e-mail
                // toast.
                if (!config.FeatureFlags.usernameOnly && (StringUtils2.isBlank(email) || !StringUtils2.isEmail(email))) {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("Please enter E-mail"));
                    return;
                }

                if (StringUtils2.isBlank(username)) {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("Please enter username"));
                    return;
                }
                // lookupCallback dismisses this dialog on both failure and success.
                loadingDialog.show();

                lookUpUsername();
            }
        });
    }

    public void initUtils() {
        updateTheme();
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateNextButtonState();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Returns early if the fragment is detached. A flow opened from local settings pops the top
     * fragment; any other flow closes the activity.
     */
    @Override
    public void onClickPrev() {
        super.onClickPrev();
        if (getActivity() == null) return;

        hideKeyboard(emailEdit);
        hideKeyboard(usernameEdit);
        AccountLoginActivity iotAccountLoginActivity = (AccountLoginActivity) getActivity();
        if (iotAccountLoginActivity.isFromLocalSetting()) {
            FragmentUtils.popTop(iotAccountLoginActivity);
        } else {
            iotAccountLoginActivity.finish();
        }
    }

    private void lookUpUsername() {
        // The lookup uses the username field set by the click handler, so it must run after that
        // handler has filled it.
        IotAccountManager.Companion.getInstance().lookUpMemberWithUsername(username, lookupCallback);
    }

    /**
     * Handles the result of looking up the username on the server
     */
    HttpClient.ResultCallback lookupCallback = new HttpClient.ResultCallback() {
        @Override
        public void onFailure(Exception e) {
            AppLog.info("IOT_SERVICE", logTag + "iotLookUpMemberWithUsername failed: " + e.getLocalizedMessage());
            loadingDialog.dismiss();
            if (getActivity() != null) {
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("Failed"));
            }
        }

        @Override
        public void onSuccess(Object obj) {
            // The dialog is dismissed before any check, so every success path, even an empty
            // result, leaves it closed.
            loadingDialog.dismiss();
            if (obj == null) return;
            HttpResult result = (HttpResult) obj;
            AppLog.info("IOT_SERVICE", logTag + "iotLookUpMemberWithUsername success: " + result.message);
            ConfirmUserInfo info = gson.fromJson(result.message, ConfirmUserInfo.class);
            if (StringUtils2.isBlank(info.getCode())) {
                return;
            }
            // The host is checked because the response may arrive after the fragment has been
            // detached.
            if (getActivity() == null) return;

            ((AccountLoginActivity) getActivity()).setSecondaryTitle(username);
            ((AccountLoginActivity) getActivity()).setPageName(email);
            // Code "0" means the account exists, and its status is compared in upper case.
            // Statuses other than UNCONFIRMED and CONFIRMED do nothing, and any other code opens
            // the password page to create the account.
            if (info.getCode().equals("0")) {
                if (info.getResult().getUserStatus().toUpperCase().equals("UNCONFIRMED")) {
                    /*
                     * if account UNCONFIRMED = send verify code to E-mail
                     * jump to the verify page
                     */
                    sendConfirmationCode();
                    /*
                     * jump to the verify page
                     */
                    ((AccountLoginActivity) getActivity()).showPage("VERIFICATION", true);
                } else if (info.getResult().getUserStatus().toUpperCase().equals("CONFIRMED")) {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("User already exists. Please sign in."));
                }
            } else {
                ((AccountLoginActivity) getActivity()).showPage("INPUT PASSWORD", true);
            }

        }
    };

    /**
     * Send a verification code as an email to confirm an existing account
     */
    private void sendConfirmationCode() {
        // The callback is null, so the result of the resend is never observed; the caller switches
        // to the verification page whatever happens.
        IotAccountManager.Companion.getInstance().resendConfirmationCode(username, null);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
