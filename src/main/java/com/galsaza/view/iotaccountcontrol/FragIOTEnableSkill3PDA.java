/*
 * Fetches a verification code from the IoT account service, shows it, and lets the user copy it,
 * resend it after a 30-second countdown, or open the Alexa app or its download page. onCreateView
 * builds the view once by calling initView, bindSlots, initUtils, the base step wiring and then
 * requestVerificationCode. That order matters because every later step dereferences the views that
 * initView looks up. One main-looper Handler carries both the code display and the countdown
 * ticks, and onDestroy clears it. The countdownSeconds field is the state shared between
 * successive ticks.
 */
package com.galsaza.view.iotaccountcontrol;

import android.content.ClipboardManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.iotaccountcontrol.IotAccountManager;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.view.iotaccountcontrol.model.callback.VerifiedCodeBean;
import com.galsaza.view.iotaccountcontrol.util.JsonParser2;
import com.galsaza.view.pagesmsccontent.amazon.AlexaAppHelper;

import config.ThemeColors;

public class FragIOTEnableSkill3PDA extends FragIOTAccountLoginBase {
    private View contentView;
    private RelativeLayout headerLayout;
    private Button backButton;
    private TextView titleText;
    private RelativeLayout contentLayout;
    private TextView codeText;
    private Button copyButton;
    private Button resendButton;
    private Button openAlexaButton;
    private TextView labelText;
    /**
     * Starts at 30 and drops by one each tick. It is reset to 30 when it reaches zero, so it must
     * agree with the "30s" label set in startCountdown.
     */
    public int countdownSeconds = 30;
    /**
     * Bound to the main looper, so runnables posted here touch views on the UI thread whatever
     * thread the HTTP callback runs on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    private void requestVerificationCode() {

        // The loading view gets a 30,000 ms timeout and is hidden again in both onSuccess and
        // onFailure.
        showLoadingWithTimeout(30_000);
        IotAccountManager.Companion.getInstance().iotEnableVerifiedCode(new HttpClient.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                hideLoadingView();
                HttpResult result = (HttpResult) o;
                try {
                    VerifiedCodeBean bean = JsonParser2.fromJson(result.message, VerifiedCodeBean.class);
                    AppLog.info("IOT_SERVICE", "iotEnableVerifiedCode: " + result.message);
                    // Only a response code of 0 shows the code and starts the countdown. Any other
                    // code just leaves the loading view hidden, with no message to the user.
                    if (bean.getCode() == 0) {
                        // The code text is set through the main-thread handler rather than
                        // directly from the callback.
                        handler.post(() -> {
                            showCode(bean);
                        });
                        startCountdown();
                    }
                } catch (Exception e) {
                    // A parsing exception, or a NullPointerException from a null bean at getCode,
                    // is routed to the same failure path that shows the "fail" toast.
                    onFailure(e);
                }
            }

            private void showCode(VerifiedCodeBean bean) {
                codeText.setText(bean.getResult().getCode());
            }

            @Override
            public void onFailure(Exception e) {
                hideLoadingView();
                WAApplication.instance.showToast(getActivity(), true, "fail");
            }
        });


    }

    /**
     * UI CALL BACK
     **/
    private void copyCode(View v) {
        // Trims the displayed code before putting it on the clipboard, using the older text-only
        // ClipboardManager.setText.
        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(codeText.getText().toString().trim());
        WAApplication.instance.showToast(getActivity(), true, "Copy successful");
    }

    private void resendCode(View v) {
        // This is reachable again only once the countdown has re-enabled the resend button.
        requestVerificationCode();
    }

    private void openAlexa(View v) {
        // Launch the Alexa app when it is available, otherwise fall back to its download page
        if (AlexaAppHelper.launchAlexaApp(getActivity(), false)) {
            // The first call, with false, decides the branch. Only when it returns true is the
            // helper called a second time with true.
            AlexaAppHelper.launchAlexaApp(getActivity(), true);
        } else {
            AlexaAppHelper.openAlexaDownloadPage(getActivity());
        }

    }


    /**
     * 加载弹窗控制
     **/
    private void showLoadingWithTimeout(int timeout) {
        showLoadingView(timeout);
    }

    private void hideLoadingView() {
        dismissLoadingView();
    }

    /**
     * Ticks once every 1000 ms. For example, the first tick after 1 s turns 30 into 29 and shows
     * "29s". The 30th tick reaches 0, re-enables the button as "Resend" in white and restores the
     * counter to 30. While the countdown runs, the button is disabled and grayed.
     */
    private void startCountdown() {
        resendButton.setText("30s");
        resendButton.setEnabled(false);
        resendButton.setTextColor(getResources().getColor(R.color.gray));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdownSeconds--;
                if (countdownSeconds <= 0) {
                    // This removes every pending task on the shared handler, not only this
                    // runnable, and nothing is re-posted, so the chain stops.
                    handler.removeCallbacksAndMessages(null);
                    resendButton.setEnabled(true);
                    resendButton.setText("Resend");
                    resendButton.setTextColor(Color.WHITE);
                    countdownSeconds = 30;
                } else {
                    resendButton.setText(countdownSeconds + "s");
                    // Re-posts the same runnable, so one chain of ticks keeps running until the
                    // counter hits zero.
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);

    }

    /**
     * 皮肤设置
     */
    private void applyButtonSkin() {

        // Both buttons use the same pair of theme colors. progressColor is passed as the unpressed
        // color and borderColor as the disabled one, which the resend button shows during the
        // countdown.
        int unpressedColor = ThemeColors.progressColor;
        int disabledColor = ThemeColors.borderColor;

        Drawable shapeDrawable = SkinUtils.getDrawableByName("shape_iot_login_bg");
        shapeDrawable = SkinUtils.tintDrawable(shapeDrawable, SkinUtils.createColorStateList(unpressedColor, disabledColor));
        if (copyButton != null && shapeDrawable != null) {
            copyButton.setBackground(shapeDrawable);
        }

        // The drawable is fetched and tinted again rather than reusing the copy button's instance,
        // so each button gets its own tint call.
        shapeDrawable = SkinUtils.getDrawableByName("shape_iot_login_bg");
        shapeDrawable = SkinUtils.tintDrawable(shapeDrawable, SkinUtils.createColorStateList(unpressedColor, disabledColor));
        if (resendButton != null && shapeDrawable != null) {
            resendButton.setBackground(shapeDrawable);
        }
        applyOpenAlexaSkin();
    }

    /**
     * 设置子页面皮肤
     */
    private void applyOpenAlexaSkin() {
        // The tint is applied only when the color list is non-null. Bounds are set to the
        // drawable's minimum size before it becomes the background.
        ColorStateList colors = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        Drawable drawableSelect = SkinUtils.wrapDrawable(getResources().getDrawable(R.drawable.btn_background));
        if (colors != null) {
            drawableSelect = SkinUtils.tintDrawable(drawableSelect, colors);
        }
        if (drawableSelect != null && openAlexaButton != null) {
            drawableSelect.setBounds(0, 0, drawableSelect.getMinimumWidth(), drawableSelect.getMinimumHeight());
            openAlexaButton.setBackground(drawableSelect);
            openAlexaButton.setTextColor(ThemeColors.titleColor);
        }
    }

    /**
     * Every view is null-checked, so the theme can be applied safely even if a view is missing
     * from the layout.
     */
    private void updateTheme() {
        if (headerLayout != null) {
            headerLayout.setBackgroundColor(ThemeColors.listItemColor);
        }

        if (titleText != null) {
            titleText.setTextColor(ThemeColors.navigationColor);
        }

        if (contentLayout != null) {
            contentLayout.setBackgroundColor(ThemeColors.statusBarColor);
        }

        Drawable backDrawable = SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back));
        // The back icon uses navigationColor as its first color and secondaryTextColor as its
        // second.
        backDrawable = SkinUtils.tintDrawable(backDrawable, SkinUtils.createColorStateList(ThemeColors.navigationColor, ThemeColors.secondaryTextColor));
        if (backDrawable != null && backButton != null) {
            backButton.setBackground(backDrawable);
        }

        if (labelText != null) {
            labelText.setTextColor(ThemeColors.emphasisTextColor);
        }
        if (codeText != null) {
            codeText.setTextColor(ThemeColors.emphasisTextColor);
        }

    }

    /**
     * Must run after initView, since these listeners dereference the buttons without null checks.
     */
    public void bindSlots() {
        copyButton.setOnClickListener(v -> copyCode(v));
        resendButton.setOnClickListener(v -> resendCode(v));
        openAlexaButton.setOnClickListener(v -> openAlexa(v));

    }

    public void initUtils() {
        // Drops any leftover handler tasks before the theme and button skins are applied.
        handler.removeCallbacksAndMessages(null);
        updateTheme();
        applyButtonSkin();
    }

    public void initView() {
        setHeaderTitle(contentView, SkinUtils.getString("Enable Skills"));
        // The base header shows the previous control and hides the next one, so back navigation is
        // the only step control on this page.
        showPrevViewInVisible(contentView, true);
        showNextViewInVisible(contentView, false);
        headerLayout = (RelativeLayout) contentView.findViewById(R.id.vheader);
        backButton = (Button) contentView.findViewById(R.id.vback);
        titleText = (TextView) contentView.findViewById(R.id.vtitle);
        contentLayout = (RelativeLayout) contentView.findViewById(R.id.content);
        codeText = (TextView) contentView.findViewById(R.id.tv_code);
        copyButton = (Button) contentView.findViewById(R.id.btn_copy);
        resendButton = (Button) contentView.findViewById(R.id.btn_resend);
        openAlexaButton = (Button) contentView.findViewById(R.id.btn_open_alexa);
        labelText = (TextView) contentView.findViewById(R.id.txt_label1);
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        // After the base handling, popping the back stack returns to the fragment shown before
        // this one.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached in contentView. When the fragment's view is recreated, the same view
        // is returned without a new code request or rebinding.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.frag_direct_iot_enable_skill_3pda, null);
            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(contentView);
            requestVerificationCode();
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Removes pending countdown ticks and code posts so they cannot touch views after the
        // fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
