/*
 * Collects the emailed verification code and routes it according to the flow chosen before the
 * page is shown: forgot-password, change-password, or sign-up confirmation when neither flag is
 * set. Callers must call setForgotPassword or setChangePassword before the view is created,
 * because initView reads the flags once to pick the header, hint texts and layout. Next either
 * opens FragIOTResetPassword with the code or, in sign-up mode, sends the code to the account
 * service and returns to sign-in on code "0". The resend link repeats the forget-password request,
 * and only in the two password flows.
 */
package com.galsaza.view.iotaccountcontrol;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.galsaza.view.dlg.WarningDialog;
import com.galsaza.view.iotaccountcontrol.model.callback.NormalCallBack;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.ThemeColors;

public class FragIOTVerification extends FragIOTAccountLoginBase {
    private final String logTag = " FragIOTVerification ";
    private View rootView = null;
    /**
     * Holds the text last entered when Next was tapped; confirmVerifyCode sends this value.
     */
    private String code;

    private ImageView logoImage;
    ImageView lineImage;
    private EditText codeEdit;
    private Button nextButton;
    private TextView hintText;
    private TextView hintText2;
    private TextView resendText;
    /**
     * Its confirm action leads back to the sign-in page, as wired in bindSlots.
     */
    private WarningDialog timeoutDialog;

    /**
     * sendingDialog covers each pending request. expiredDialog reports a server rejection or a
     * failed resend, and its message is replaced before each of those showings.
     */
    private LoadingDialog3 sendingDialog;
    private LoadingDialog3 expiredDialog;

    private Gson gson = new Gson();

    /**
     * When both flags are true, forgotPassword wins wherever it is tested first, as in the header
     * choice and in onNextClick.
     */
    private boolean forgotPassword;
    private boolean changePassword;
    /**
     * After a successful confirmation, the return to sign-in is posted here instead of running
     * inside the HTTP callback.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused, so the flags shape it only if they are set before the
        // first onCreateView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_account_verification_default, null);
            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the timer as well as dismissing keeps the sending dialog from running on after
        // the page is no longer visible.
        if (sendingDialog != null) {
            sendingDialog.stopTimer();
            sendingDialog.dismiss();
        }
    }

    /**
     * The account sent with the code is the activity's secondary title. A failure dismisses the
     * dialog and shows a fixed incorrect-credentials toast. A reply with code "0" leads to the
     * sign-in page, and any other non-blank code shows the server's message in expiredDialog,
     * which can be closed by touching outside it.
     */
    private void confirmVerifyCode() {
        sendingDialog.show();
        IotAccountManager.accountService.getInstance().confirmVerifyCode(((AccountLoginActivity) getActivity()).getSecondaryTitle(), code, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(Exception e) {
                AppLog.error("IOT_SERVICE", " FragIOTVerification Getting result of sign-up verification is failed:" + e.getMessage());
                sendingDialog.dismiss();
                WAApplication.instance.showToast(getActivity(), true, "your email or password is incorrect.");
            }

            @Override
            public void onSuccess(Object obj) {
                sendingDialog.dismiss();
                if (obj == null) {
                    return;
                }
                HttpResult httpResult = (HttpResult) obj;
                AppLog.info("IOT_SERVICE", " FragIOTVerification iotConfirmVerifyCode: " + httpResult.message);
                NormalCallBack bean = gson.fromJson(httpResult.message, NormalCallBack.class);
                // A blank code ends the callback with nothing shown beyond the dismissed dialog.
                if (StringUtils2.isBlank(bean.getCode())) {
                    return;
                }
                if (bean.getCode().equals("0")) {
                    handler.post(() -> {
                        onSignUpSuccess();
                    });
                } else {
                    expiredDialog.setMessage(bean.getMessage(), ThemeColors.secondaryTextColor);
                    showDialog(expiredDialog);
                }
            }
        });
    }

    /**
     * Reached only after confirmVerifyCode succeeds in sign-up mode; it shows a toast and switches
     * the activity to the sign-in page.
     */
    private void onSignUpSuccess() {
        WAApplication.instance.showToast(getActivity(), true, "Sign Up Successful");
        ((AccountLoginActivity) getActivity()).showPage("SIGN IN", true);
    }

    /**
     * In sign-up mode the resend view holds the "sent to" message instead, and tapping it does
     * nothing.
     */
    private void onResendClick(View view) {
        if (forgotPassword || changePassword) {
            resendCode();
        }
    }

    /**
     * The text is checked only for blankness and is not trimmed, so the stored code keeps any
     * surrounding spaces. For example, with forgotPassword true the reset page opens in login
     * mode, with only changePassword true it opens in change-password mode, and with neither flag
     * the code is sent for sign-up confirmation.
     */
    private void onNextClick(View view) {
        code = codeEdit.getText().toString();
        if (StringUtils2.isBlank(code)) {
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("Please enter confirm code."));
            return;
        }
        hideKeyboard(codeEdit);
        if (forgotPassword) {
            openResetPassword(code);
        } else if (changePassword) {
            FragIOTResetPassword frag = new FragIOTResetPassword();
            frag.setChangePasswordMode(changePassword);
            frag.setVerificationCode(code);
            ((AccountLoginActivity) getActivity()).showFragmentOnUi(frag, true);
        } else {
            confirmVerifyCode();
        }
    }

    /**
     * The forgot-password flow's next page, given the code the user entered.
     */
    protected void openResetPassword(String code) {
        // When reached from onNextClick, forgotPassword is always true here, so the reset page
        // always receives login mode.
        FragIOTResetPassword frag = new FragIOTResetPassword();
        frag.setLoginMode(forgotPassword);
        frag.setVerificationCode(code);
        ((AccountLoginActivity) getActivity()).showFragmentOnUi(frag, true);
    }

    /**
     * Asks the service for a new code by repeating the forget-password request for the secondary
     * title. A failure shows "Failed" in expiredDialog; a successful reply only closes the sending
     * dialog and leaves the page as it is.
     */
    private void resendCode() {
        sendingDialog.show();
        IotAccountManager.accountService.getInstance().forgetPassword(((AccountLoginActivity) getActivity()).getSecondaryTitle(), new HttpClient.ResultCallback() {
            @Override
            public void onFailure(Exception e) {
                AppLog.error("IOT_SERVICE", " FragIOTVerification Getting result of sign-up is failed:" + e);
                sendingDialog.dismiss();
                expiredDialog.setMessage(SkinUtils.getString("Failed"), ThemeColors.secondaryTextColor);
                showDialog(expiredDialog);
            }

            @Override
            public void onSuccess(Object obj) {
                sendingDialog.dismiss();
                if (obj == null) {
                    return;
                }
                HttpResult httpResult = (HttpResult) obj;
                AppLog.error("IOT_SERVICE", " FragIOTVerification iotForgetPasswordAccount: " + httpResult.message);
                NormalCallBack bean = gson.fromJson(httpResult.message, NormalCallBack.class);
                if (StringUtils2.isBlank(bean.getCode())) {
                    return;
                }
                if (bean.getCode().equals("0")) {
                    handler.post(() -> {
                    });
                }
            }
        });
    }

    /**
     * Used for expiredDialog so that each error message can be closed by touching outside it.
     */
    private void showDialog(LoadingDialog3 dialog) {
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Runs on every text change and once at the end of initView. The trimmed text decides the
     * state: "  " trims to empty and disables Next, and then the state color pairs
     * secondaryTextColor with borderColor instead of progressColor with borderColor. The divider
     * image is re-tinted with the accent color on each call.
     */
    private void updateNextButton() {
        String code = codeEdit.getText().toString().trim();
        if (StringUtils2.isBlank(code)) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
        int accent = ThemeColors.progressColor;
        int disabled = ThemeColors.borderColor;
        if (!nextButton.isEnabled()) {
            accent = ThemeColors.secondaryTextColor;
        }
        Drawable shape = SkinUtils.buildShapeDrawable(
                SkinUtils.getShapeResId("shape_iot_cancel_bg"),
                SkinUtils.buildStateColor(accent, disabled));
        if (nextButton != null && shape != null) {
            nextButton.setBackground(shape);
        }
        Drawable lineDrawable = SkinUtils.getTintedDrawable("deviceaddflow_login_001", ThemeColors.accentColor);
        if (lineDrawable != null && lineImage != null) {
            lineImage.setImageDrawable(lineDrawable);
        }
    }

    private void updateTheme() {
        applyHeaderStyle(rootView);
        if (nextButton != null) {
            nextButton.setTextColor(ThemeColors.titleColor);
        }
        if (codeEdit != null) {
            codeEdit.setTextColor(ThemeColors.emphasisTextColor);
        }
    }

    public void initUtils() {
        updateTheme();
    }

    public void setForgotPassword(boolean forgotPassword) {
        this.forgotPassword = forgotPassword;

    }

    public void setChangePassword(boolean changePassword) {
        this.changePassword = changePassword;
    }

    /**
     * The header follows the flag order forgot, then change, then sign-up. The password flows show
     * the account, taken from the activity's page name, inside the hint and keep the spam-folder
     * note visible. Sign-up hides the hint, moves the "sent to" message into the resend view and
     * pushes Next down with a top margin of the width_50 dimension.
     */
    public void initView() {
        showNextViewInVisible(rootView, false);
        showPrevViewInVisible(rootView, true);
        if (forgotPassword) {
            setHeaderTitle(rootView, SkinUtils.getString("iot_LOGIN"));
        } else if (changePassword) {
            setHeaderTitle(rootView, SkinUtils.getString("iot_CHANGE_PASSWORD"));

        } else {
            setHeaderTitle(rootView, SkinUtils.getString("iot_SIGN_UP_3_3"));
        }
        timeoutDialog = new WarningDialog(getActivity());
        timeoutDialog.hideButtonBar();
        timeoutDialog.setAliasText("Request timed out\nPlease try again");
        timeoutDialog.setButtonTexts("Try Again", "Cancel");
        lineImage = rootView.findViewById(R.id.iv_line1);
        logoImage = rootView.findViewById(R.id.image_logo);
        codeEdit = rootView.findViewById(R.id.edit_code);
        nextButton = rootView.findViewById(R.id.btn_next);
        hintText = rootView.findViewById(R.id.txt_hint);
        hintText2 = rootView.findViewById(R.id.txt_hint2);
        resendText = rootView.findViewById(R.id.txt_resend);
        sendingDialog = new LoadingDialog3(getActivity(), R.style.CustomDialog);
        expiredDialog = new LoadingDialog3(getActivity(), false, R.style.CustomDialog_CanClose);
        sendingDialog.setProgressTimeout(30000, 1000);
        sendingDialog.setMessage(SkinUtils.getString("iot_Sending_request"), ThemeColors.secondaryTextColor);
        expiredDialog.setCloseable(false);
        expiredDialog.setIconRes(R.drawable.deviceaddflow_login_004);
        expiredDialog.setMessage(SkinUtils.getString("Your verication code has expired. Please request a new code."), ThemeColors.secondaryTextColor);
        hintText.setTextColor(ThemeColors.emphasisTextColor);
        hintText.setText(SkinUtils.getString("The verification code has been sent to your mailbox.\n Please check and enter the verification code."));
        codeEdit.setHint(SkinUtils.getString("Verification code"));
        resendText.setTextColor(WAApplication.appResources.getColor(R.color.iot_F5A623));
        resendText.setText(SkinUtils.getString("iot_Resend_the_verification_code"));
        nextButton.setText(SkinUtils.getString("iot_Next"));
        hintText2.setText(SkinUtils.getString("iot_Please_check_your_spam_folder_if_you_don_t_see_the_message_in_your_inbox_"));
        hintText2.setTextColor(ThemeColors.captionColor);
        String accountLabel = ((AccountLoginActivity) getActivity()).getPageName();
        if (forgotPassword || changePassword) {
            String placeholderText = SkinUtils.getString("iot_The_verification_code_has_been_sent_to_your_mailbox_XXXXXXXX__Please_check_and_enter_the_verificatio");
            if (!StringUtils2.isBlank(placeholderText)) {
                // replace leaves the text before the first placeholder unchanged, so the index
                // found in the template also locates the label in replacedTxt. For example, with
                // the placeholder at index 40 and a 12-character label, the span runs from 40 up
                // to, but not including, 52.
                String replacedTxt = placeholderText.replace("XXXXXXXX", accountLabel);
                hintText.setText(replacedTxt);
                int accountLabelStartIndex = placeholderText.indexOf("XXXXXXXX");
                SpannableString spannableString = new SpannableString(replacedTxt);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ThemeColors.accentColor);
                        ds.setUnderlineText(true);
                    }

                    // The span only styles the account label; tapping it does nothing.
                    @Override
                    public void onClick(View widget) {

                    }
                };
                spannableString.setSpan(clickableSpan, accountLabelStartIndex, accountLabelStartIndex + accountLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hintText.setText(spannableString);
                // A transparent highlight keeps the styled label from flashing when tapped.
                hintText.setHighlightColor(0);
            }
            hintText2.setVisibility(View.VISIBLE);
        } else {
            hintText.setVisibility(View.GONE);
            codeEdit.setHint(SkinUtils.getString("Please enter verification code"));
            String s = SkinUtils.getString("iot_A_verification_code_has_been_sent_to__nXXXXXXXX_");
            String content = s.replace("XXXXXXXX", accountLabel);
            resendText.setText(content);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nextButton.getLayoutParams();
            params.setMargins(0, (int) getResources().getDimension(R.dimen.width_50), 0, 0);
            nextButton.setLayoutParams(params);
            hintText2.setVisibility(View.GONE);
        }
        logoImage.setVisibility(View.GONE);
        updateNextButton();
    }

    /**
     * Must run after initView, which creates timeoutDialog and finds each view wired up here.
     */
    public void bindSlots() {
        timeoutDialog.setListener(new WarningDialog.ConfirmListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();

                AccountLoginActivity signinactivity = (AccountLoginActivity) getActivity();
                signinactivity.showPage("SIGN IN", true);
            }
        });
        resendText.setOnClickListener((view) -> onResendClick(view));
        nextButton.setOnClickListener((view) -> onNextClick(view));
        // Only onTextChanged acts, and it re-evaluates the Next button after each edit.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The keyboard is hidden whichever way the user leaves the page, whether by Next or by back.
     */
    @Override
    public void onClickNext() {
        super.onClickNext();
        hideKeyboard(codeEdit);
    }

    /**
     * Back pops only the top fragment when the activity was opened from local settings, and
     * otherwise closes the activity.
     */
    @Override
    public void onClickPrev() {
        super.onClickPrev();
        hideKeyboard(codeEdit);
        AccountLoginActivity activity = (AccountLoginActivity) getActivity();
        if (activity.isFromLocalSetting()) {
            FragmentUtils.popTop(activity);
        } else {
            activity.finish();
        }
    }
}
