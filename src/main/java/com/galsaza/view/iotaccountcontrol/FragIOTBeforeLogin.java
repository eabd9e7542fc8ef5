/*
 * First account page, which offers to log in now or skip binding. Login goes to the sign-in page
 * when no IoT user id is stored, and to the account-switch page otherwise; both are pushed on the
 * back stack. Skip opens an information dialog whose confirm button finishes the whole activity,
 * as the back key does. The view is built once, in a fixed order: initView creates the dialog and
 * finds the views, bindSlots wires them, and initUtils styles them. The later steps rely on fields
 * the first one sets.
 */
package com.galsaza.view.iotaccountcontrol;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.galsaza.view.dlg.WarningDialog;

import config.FeatureFlags;
import config.ThemeColors;

public class FragIOTBeforeLogin extends FragIOTAccountLoginBase {
    private final String logTag = " FragIOTBeforeLogin ";
    private View rootView = null;
    private final Handler handler = new Handler();
    private TextView hintTitleView;
    private Button skipButton;
    private Button loginButton;
    private WarningDialog loginDialog;
    ImageView infoIcon;
    TextView infoText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in rootView. When the page returns from the back stack, the
        // same view comes back with its state and listeners, and setup does not run again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_iot_before_login_default, null);

            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }

        return rootView;
    }

    private void showLoginDialog() {
        loginDialog.show();
    }

    /**
     * Ends the whole account flow instead of popping a page. AccountLoginActivity.finish may then
     * open the rename screen.
     */
    @Override
    public void onClickPrev() {
        super.onClickPrev();
        getActivity().finish();
    }

    private void onSkipClick(View view) {
        this.showLoginDialog();
    }

    /**
     * With no stored uid (blank per StringUtils2.isBlank) the user goes to SIGN IN; with a stored
     * uid, to SWITCH ACCOUNT. Both push onto the back stack, so back returns here.
     */
    private void onLoginClick(View view) {
        String uid = IOTLocalPreference.Companion.getUid();
        if (StringUtils2.isBlank(uid)) {
            ((AccountLoginActivity) getActivity()).showPage("SIGN IN", true);
        } else {
            ((AccountLoginActivity) getActivity()).showPage("SWITCH ACCOUNT", true);
        }
    }

    /**
     * Tints the skin's login background with a color state list built from progressColor and
     * borderColor. Nothing changes if the skin has no such drawable or the button is missing.
     */
    private void applyLoginButtonBackground() {
        int colorDisable = ThemeColors.progressColor;
        int colorDefault = ThemeColors.borderColor;

        Drawable drawable = SkinUtils.tintDrawable(SkinUtils.getDrawableByName("shape_iot_login_bg"),
                SkinUtils.createColorStateList(colorDisable, colorDefault));

        if (loginButton != null && drawable != null) {
            loginButton.setBackground(drawable);
        }
    }

    /**
     * Must run after initView. Before it the dialog and buttons are null, and a null one is simply
     * left unwired.
     */
    public void bindSlots() {
        if (loginDialog != null) {
            loginDialog.setListener(new WarningDialog.ConfirmListener() {
                @Override
                public void onCancel(Dialog dlg) {
                    dlg.dismiss();
                }

                @Override
                public void onConfirm(Dialog dlg) {
                    // Confirming closes the dialog and then leaves the flow through onClickPrev,
                    // which finishes the activity.
                    dlg.dismiss();
                    onClickPrev();
                }
            });
        }

        if (skipButton != null) {
            skipButton.setOnClickListener(this::onSkipClick);
        }

        if (loginButton != null) {
            loginButton.setOnClickListener(this::onLoginClick);
        }
    }

    public void initUtils() {
        applyHeaderStyle(rootView);

        if (skipButton != null) {
            skipButton.setTextColor(ThemeColors.lightTextColor);
            skipButton.setText(SkinUtils.getSkinString("iot_Skip"));
        }

        if (hintTitleView != null) {
            hintTitleView.setText(SkinUtils.getSkinString("iot_Please_bind_the_device__After_successful_login_you_can_use_the_voice_control_to_switch_light_and_the"));
            hintTitleView.setTextColor(ThemeColors.emphasisTextColor);
        }

        if(infoText!=null){
            infoText.setTextColor(ThemeColors.emphasisTextColor);
        }

        if (loginButton != null) {
            loginButton.setTextColor(ThemeColors.lightTextColor);
            loginButton.setText(SkinUtils.getSkinString("iot_LOGIN"));
        }

        // The header reuses the login string, upper-cased.
        String title = SkinUtils.getSkinString("iot_LOGIN");
        setHeaderTitle(rootView, title.toUpperCase());

        applyLoginButtonBackground();
    }

    /**
     * The dialog is built with the host activity, so this can run only once the fragment is
     * attached, as it is in onCreateView.
     */
    public void initView() {
        loginDialog = new WarningDialog(getActivity());
        loginDialog.hideButtonBar();
        loginDialog.hideCancelAndDivider();
        loginDialog.setButtonTexts("", SkinUtils.getSkinString("I know"));
        loginDialog.setAliasText(SkinUtils.getSkinString("This feature is needed in the future and you can do the following:\n" +
                "Select the device in the device list, click on \"Gears\"->Binding device"));

        hintTitleView = rootView.findViewById(R.id.tv_hint_title);
        skipButton = rootView.findViewById(R.id.bt_iot_cancel);
        loginButton = rootView.findViewById(R.id.bt_iot_login);
        infoIcon = (ImageView) rootView.findViewById(R.id.iv_info);
        infoText = (TextView) rootView.findViewById(R.id.tv_info);
        // The back control is shown so that onClickPrev, wired in bindSlots4StepPrevNext, can be
        // reached from the header.
        showPrevViewInVisible(rootView, true);
        // In Alexa IoT mode the info icon is hidden and sample voice commands are shown instead.
        // Otherwise only the icon shows.
        if (FeatureFlags.alexaIotMode) {
            if (null != infoIcon) {
                infoIcon.setVisibility(View.GONE);
            }
            if (null != infoText) {
                infoText.setVisibility(View.VISIBLE);

                String s = SkinUtils.getSkinString("Alexa, turn on/off bathroom light. \r\n" +
                        "Alexa, change bathroom light to  daylight. \r\n" +
                        "Alexa, turn on/off bathroom fan.\r\n" +
                        "Alexa, ask smart fan to run for 5 minutes on bathroom.");
                infoText.setText(s);
            }
        } else {
            if (null != infoIcon) {
                infoIcon.setVisibility(View.VISIBLE);
            }
            if (null != infoText) {
                infoText.setVisibility(View.GONE);
            }
        }
    }
}
