/*
 * Shows the currently signed-in account from IOTLocalPreference and offers logging out or
 * requesting a password change. The switch button calls iotLogout; on code "0" it clears the
 * stored username, token time and tokens and returns the activity to the sign-in page. The
 * change-password link sends a forgot-password request for the stored username and, on code "0",
 * opens a verification fragment in forgot-password mode, otherwise the forgot-password page. The
 * activity field is captured in onCreateView and used by onClickPrev and both request paths, so
 * those need the view to have been created first.
 */
package com.galsaza.view.iotaccountcontrol.edge;

import android.graphics.Color;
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
import com.galsaza.view.iotaccountcontrol.util.JsonParser2;
import com.galsaza.view.iotaccountcontrol.model.callback.NormalCallBack;
import com.skin.SkinUtils;
import config.ThemeColors;

public class FragIOTSwitchAccountEDGE extends FragIOTAccountLoginBase {
    private final String TAG = " FragIOTSwitchAccountEDGE ";

    private View rootView = null;
    ImageView logoImage;
    private TextView accountText;
    private TextView changePasswordText;
    private Button switchButton;
    private Handler handler = new Handler();
    /**
     * Cached activity cast; reassigned on every onCreateView, and dereferenced by onClickPrev,
     * requestVerification and logout.
     */
    private AccountLoginActivity activity;
    private LoadingDialog3 loadingDialog;

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        // Back always finishes the activity; this screen has no previous page of its own.
        activity.finish();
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
        // Assigned before the rootView check so it follows the current activity even when the
        // cached view is reused.
        activity = (AccountLoginActivity) getActivity();

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_iot_switch_account, null);
            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }
        return rootView;
    }

    /**
     * 初始化UI
     */
    public void initView() {
        // 设置之后是否存在上一步
        showPrevViewInVisible(rootView, true);
        /*
         * 图片APP Logo
         */
        logoImage = (ImageView) rootView.findViewById(R.id.vsplash_logo);
        accountText = (TextView) rootView.findViewById(R.id.txt_account);
        changePasswordText = (TextView) rootView.findViewById(R.id.txt_change_password);
        switchButton = (Button) rootView.findViewById(R.id.btn_switch_account);

        String iotAccount = IOTLocalPreference.Companion.getUsername();
        String text = SkinUtils.getString("Your current login account is: %s. If you want to switch accounts, please log out first.");
        // The placeholder index is taken before formatting, because the text ahead of it does not
        // change, so the account starts there; for the English text "%s" sits at 31, so an account
        // "demo" is spanned from 31 to 35.
        int accountIndex = text.indexOf("%s");
        text = String.format(text, iotAccount);
        SpannableString spannableString = new SpannableString(text);
        // Index -1 (no placeholder) or 0 skips the span and shows plain text.
        if (accountIndex > 0) {
            // The span only styles the account in the accent color with an underline; its onClick
            // is empty.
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
            spannableString.setSpan(clickableSpan, accountIndex, accountIndex + iotAccount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        accountText.setHighlightColor(Color.TRANSPARENT); // prevent TextView change background when highlight
        accountText.setText(spannableString);
        loadingDialog = new LoadingDialog3(getActivity(), R.style.CustomDialog);

        /*
         * 设置相关
         */
        setHeaderTitle(rootView, SkinUtils.getString("IoT Account"));
        /*
         * 图片APP Logo
         */
        logoImage.setVisibility(View.INVISIBLE);
    }

    /**
     * 绑定slots
     */
    public void bindSlots() {
        // Listeners are attached only to views the layout provides.
        if (switchButton != null) {
            switchButton.setOnClickListener(v -> {
                onSwitchClick(v);
            });
        }
        if (changePasswordText != null) {
            changePasswordText.setOnClickListener(v -> {
                onChangePasswordClick(v);
            });
        }
    }

    public void initUtils() {
        updateTheme();
    }

    private void onChangePasswordClick(View v) {
        requestVerification();
    }

    /**
     * The fill is always progressColor with a borderColor border merged over the skin drawable,
     * and the background is replaced only when the merge succeeds.
     */
    private void applyButtonStyle() {
        switchButton.setTextColor(ThemeColors.titleColor);
        int btnColor = ThemeColors.progressColor;
        int borderColor = ThemeColors.borderColor;
        Drawable drawableBg = SkinUtils.getDrawable("shape_iot_login_bg");
        Drawable styleButton = SkinUtils.mergeDrawable(drawableBg, SkinUtils.createShapeDrawable(btnColor, borderColor));
        if (switchButton != null && styleButton != null) {
            switchButton.setBackground(styleButton);
        }
    }

    private void updateTheme() {
        applyButtonStyle();
    }

    private void requestVerification() {
        loadingDialog.show();
        // The username comes from preferences at click time, not from any input, and is also shown
        // as the activity's secondary title.
        String username = IOTLocalPreference.Companion.getUsername();
        activity.setSecondaryTitle(username);
        IotAccountManager.Companion.getInstance()
                .iotForgetPasswordAccount(username, new HttpClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // Dismissed first so every success path closes the dialog, including a
                        // null result or a blank code.
                        loadingDialog.dismiss();
                        if (result == null) {
                            return;
                        }
                        HttpResult httpResult = (HttpResult) result;
                        AppLog.info("IOT_SERVICE", TAG + "iotForgetPasswordAccount: " + httpResult.message);

                        // 反序列化
                        NormalCallBack normalCallBack = JsonParser2.fromJson(httpResult.message, NormalCallBack.class);
                        // This parse result is checked for null before use.
                        if (normalCallBack == null || StringUtils2.isBlank(normalCallBack.getCode())) {
                            return;
                        }
                        // Only "0" posts navigation to the verification fragment; other non-blank
                        // codes open the forgot-password page, as does onError.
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
                        loadingDialog.dismiss();
                        AppLog.error("IOT_SERVICE", TAG + "Getting result of sign-up is failed:" + error.getMessage());
                        ((AccountLoginActivity) getActivity()).showPage("FORGET PASSWORD", true);
                    }

                    private void navigateToVerification() {
                        FragIOTVerificationEDGE fragIOTVerification = new FragIOTVerificationEDGE();
                        fragIOTVerification.setFromForgetPassword(true);
                        ((AccountLoginActivity) getActivity()).showFragmentOnUi(fragIOTVerification, true);
                    }
                });
    }

    private void logout() {
        // Uses the base class's loading view with 20 * 1000L = 20000 as its argument, not
        // loadingDialog; both callback paths dismiss it.
        showLoadingView(20 * 1000L);
        IotAccountManager.Companion.getInstance()
                .iotLogout(new HttpClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        dismissLoadingView();
                        if (result == null) {
                            return;
                        }
                        HttpResult httpResult = (HttpResult) result;
                        Gson gson = new Gson();
                        // A new Gson is built per reply; a null parse result or blank code returns
                        // without changing stored state.
                        NormalCallBack normalCallBack = gson.fromJson(httpResult.message, NormalCallBack.class);
                        AppLog.info("IOT_SERVICE", TAG + "iotLogout: " + httpResult.message);

                        if (normalCallBack == null || StringUtils2.isBlank(normalCallBack.getCode())) {
                            return;
                        }
                        if (normalCallBack.getCode().equals("0")) {
                            // Clears every stored account value, including a token time of 0,
                            // before switching to the sign-in page with false; any other code
                            // leaves the account stored and the screen unchanged.
                            IOTLocalPreference.Companion preference = IOTLocalPreference.Companion;
                            preference.setUsername("");
                            preference.setTokenTime(0L);
                            preference.setAccessToken("");
                            preference.setRefreshToken("");
                            activity.showPage("SIGN IN", false);
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        dismissLoadingView();
                        // A failed logout only logs, so the stored account stays signed in.
                        AppLog.error("IOT_SERVICE", "logout, failed:" + error.getMessage());
                    }
                });
    }

    private void onSwitchClick(View v) {
        logout();
    }
}
