/*
 * Shows the signed-in IoT account and offers two actions: logging out so another account can sign
 * in, or starting a password change. The view is inflated once and cached in rootView. initView
 * fills it, bindSlots wires the two clickable views, and initUtils applies theme colors, in that
 * order, because the later steps act on the views initView looks up. Changing the password sends a
 * forget-password request for the stored email. When the server answers with code "0", the
 * verification page opens in change-password mode; any other answer or a failure sends the user to
 * the forget-password page instead.
 */
package com.galsaza.view.iotaccountcontrol;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.iotaccountcontrol.IotAccountManager;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.view.dlg.LoadingDialog3;
import com.galsaza.view.iotaccountcontrol.util.JsonParser2;
import com.galsaza.view.iotaccountcontrol.model.callback.NormalCallBack;

import config.FeatureFlags;
import config.ThemeColors;

public class FragIOTSwitchAccount extends FragIOTAccountLoginBase {
    private final String logTag = " FragIOTSwitchAccount ";
    /**
     * Created in initView and shown while the forget-password request in switchAccount is pending;
     * both callback paths dismiss it before doing anything else.
     */
    private LoadingDialog3 loadingDialog;
    private View rootView = null;
    private AccountLoginActivity activity;

    private TextView accountText;
    private TextView changePasswordText;
    private Button switchButton;
    ImageView logoView;
    Handler handler = new Handler();
    /**
     * The successful forget-password reply posts the navigation to the verification page here, so
     * it does not run inside the HTTP callback.
     */
    private Handler delayHandler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is recast on every call, but the view below is built only once. A later
        // call returns the same cached view without running the set-up again.
        activity = (AccountLoginActivity) getActivity();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_iot_switch_account_default, null);
            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }
        return rootView;
    }

    /**
     * The change-password link changes nothing on this page; it starts the forget-password request
     * that leads to verification.
     */
    private void onChangePasswordClick(View view) {
        switchAccount();
    }

    private void showLoading(int time) {
        this.showLoadingView(time);
    }

    /**
     * The button background is a state color pairing progressColor with borderColor. The
     * background and title color are applied only when both the button and the drawable exist, so
     * a missing shape leaves the layout's default look.
     */
    private void applyThemeColors() {
        if (changePasswordText != null) {
            changePasswordText.setTextColor(ThemeColors.sectionColor);
        }
        int accent = ThemeColors.progressColor;
        int disabled = ThemeColors.borderColor;
        Drawable shape = SkinUtils.buildShapeDrawable(
                SkinUtils.getShapeResId("shape_iot_login_bg"),
                SkinUtils.buildStateColor(accent, disabled));
        if (switchButton != null && shape != null) {
            switchButton.setTextColor(ThemeColors.titleColor);
            switchButton.setBackground(shape);
        }
    }

    private void updateTheme() {
        applyHeaderStyle(rootView);
        applyThemeColors();
    }

    private void hideLoading() {
        this.dismissLoadingView();
    }

    /**
     * The stored email is both the request's account and the activity's page name, which
     * FragIOTVerification later reads through getPageName to show where the code was sent. The
     * loading dialog is created in initView, so this relies on initView having run.
     */
    private void switchAccount() {
        loadingDialog.show();
        final String email = IOTLocalPreference.Companion.getEmail();
        activity.setPageName(email);
        IotAccountManager.accountService.getInstance().forgetPassword(email, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(Exception e) {
                loadingDialog.dismiss();
                AppLog.error("IOT_SERVICE", " FragIOTSwitchAccount Getting result of sign-up is failed:" + e.getMessage());
                if (getActivity() != null) {
                    ((AccountLoginActivity) getActivity()).showPage("FORGET PASSWORD", true);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                loadingDialog.dismiss();
                if (obj == null) {
                    return;
                }
                HttpResult httpResult = (HttpResult) obj;
                AppLog.info("IOT_SERVICE", " FragIOTSwitchAccount iotForgetPasswordAccount: " + httpResult.message);
                NormalCallBack bean = JsonParser2.fromJson(httpResult.message, NormalCallBack.class);
                // A missing body, unparsable JSON or a blank code ends the callback silently, with
                // the dialog already dismissed; only code "0" counts as success.
                if (bean == null || StringUtils2.isBlank(bean.getCode())) {
                    return;
                }
                // For example, a reply whose code is "0" opens verification, while a code such as
                // "1" falls through to the forget-password page, just as a network failure does.
                if (bean.getCode().equals("0")) {
                    delayHandler.post(() -> {
                        openVerification();
                    });
                } else if (getActivity() != null) {
                    ((AccountLoginActivity) getActivity()).showPage("FORGET PASSWORD", true);
                }
            }
        });
    }

    /**
     * Builds the verification page in change-password mode, so its Next button goes to the reset
     * page and its resend link repeats the forget-password request. If the fragment is no longer
     * attached, getActivity is null and nothing opens.
     */
    private void openVerification() {
        FragIOTVerification frag = new FragIOTVerification();
        frag.setChangePassword(true);
        AccountLoginActivity activity = (AccountLoginActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.showFragmentOnUi(frag, true);
    }

    /**
     * Logging out sets the stored email, password and token to empty strings and the timestamp to
     * zero, then shows the sign-in page. The loading view is shown and hidden within this same
     * call.
     */
    private void signOutAndSignIn() {
        showLoading(20000);
        IOTLocalPreference.Companion.setEmail("");
        IOTLocalPreference.Companion.setTimestamp(0L);
        IOTLocalPreference.Companion.setPassword("");
        IOTLocalPreference.Companion.setToken("");
        activity.showPage("SIGN IN", false);
        hideLoading();
    }

    private void onSwitchAccountClick(View view) {
        signOutAndSignIn();
    }

    public void bindSlots() {
        if (switchButton != null)
            switchButton.setOnClickListener((view) -> onSwitchAccountClick(view));
        if (changePasswordText != null)
            changePasswordText.setOnClickListener((view) -> onChangePasswordClick(view));
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        showPrevViewInVisible(rootView, true);
        logoView = rootView.findViewById(R.id.vsplash_logo);
        accountText = rootView.findViewById(R.id.txt_account);
        changePasswordText = rootView.findViewById(R.id.txt_change_password);
        switchButton = rootView.findViewById(R.id.btn_switch_account);

        // With no stored email, the literal word E-mail fills the message, so the text never has
        // an empty slot.
        String loginEmail = IOTLocalPreference.Companion.getEmail();
        if (StringUtils2.isBlank(loginEmail)) {
            loginEmail = "E-mail";
        }
        String fullMessage = SkinUtils.getString("iot_Your_current_login_account_is__n_n____If_you_want_to_switch_accounts__n_nplease_log_out_first_");
        // The email is formatted into the localized message and then located again so that only
        // its characters are styled.
        String formatted = String.format(fullMessage, loginEmail);
        int emailIndex = formatted.indexOf(loginEmail);
        SpannableString spannableString = new SpannableString(formatted);
        if (emailIndex > 0) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ThemeColors.accentColor);
                    ds.setUnderlineText(true);
                }

                // The span only paints the email in the accent color with an underline; tapping it
                // does nothing.
                @Override
                public void onClick(View widget) {
                }
            };
            spannableString.setSpan(clickableSpan, emailIndex, emailIndex + loginEmail.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        accountText.setTextColor(ThemeColors.sectionColor);
        // A highlight color of 0 is fully transparent, so tapping the styled email shows no press
        // highlight.
        accountText.setHighlightColor(0);
        accountText.setText(spannableString);
        loadingDialog = new LoadingDialog3(getActivity(), R.style.CustomDialog);
        setHeaderTitle(rootView, SkinUtils.getString("iot_LOGIN"));
        logoView.setVisibility(View.GONE);

        switchButton.setText(SkinUtils.getString("iot_Switch_Account"));
        changePasswordText.setText(SkinUtils.getString("iot_Change_your_password_"));
    }

    /**
     * Going back pops this page off the back stack when FeatureFlags.popBackStackOnPrev is set,
     * and otherwise closes the whole activity.
     */
    @Override
    public void onClickPrev() {
        super.onClickPrev();
        if (FeatureFlags.popBackStackOnPrev) {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } else {
            activity.finish();
        }
    }
}
