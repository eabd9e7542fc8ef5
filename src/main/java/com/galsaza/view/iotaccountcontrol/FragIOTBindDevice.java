/*
 * Shows the signed-in IoT account name and offers three actions: bind the current device, log out,
 * or change the password. Binding reads the current device from the hosting AccountLoginActivity,
 * wraps it in an IOTRegistDeviceParam and hands it to RegistrationHelper under a loading view. On
 * success it moves to FragConnectToAlexa or the "added device successfully" page, depending on a
 * feature flag. Change password sends a forgetPassword request and opens FragIOTVerification in
 * change-password mode only when the reply code is "0". Log out clears the stored tokens and shows
 * the sign-in page. Every navigation casts getActivity() to AccountLoginActivity.
 */
package com.galsaza.view.iotaccountcontrol;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.iotaccountcontrol.IotAccountManager;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.view.iotaccountcontrol.autoenable.FragConnectToAlexa;
import com.galsaza.view.iotaccountcontrol.util.JsonParser2;
import com.galsaza.view.iotaccountcontrol.util.RegistrationHelper;
import com.galsaza.view.iotaccountcontrol.model.callback.NormalCallBack;

import config.FeatureFlags;
import config.ThemeColors;

public class FragIOTBindDevice extends FragIOTAccountLoginBase {

    private RelativeLayout headerLayout;
    private Button backButton;
    private TextView titleView;
    private View contentView;
    private Button bindButton;
    private TextView usernameLabel0;
    private TextView usernameLabel1;
    private TextView usernameText;
    private TextView logoutText;
    private TextView changePasswordText;

    /**
     * Prefixed to every IOT_SERVICE error and info line logged from the change-password flow.
     */
    private final String TAG = " FragIOTBindDevice ";
    private View rootView = null;
    /**
     * Network callbacks post their fragment navigation through this handler instead of running it
     * inline.
     */
    private Handler handler = new Handler();
    Handler mainHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached, so a later onCreateView returns the same view and setup
        // runs once per fragment instance. initView must run first because bindSlots and initUtils
        // use the widget fields it assigns.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_direct_iot_add_device_default, null);
            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }
        return rootView;
    }

    public void initView() {

        // The flag only chooses the header wording; the rest of the screen is the same.
        if (FeatureFlags.pairingDeviceTitle)
        {
            setHeaderTitle(rootView, SkinUtils.getString("Pairing Device"));
        }
        else {
            setHeaderTitle(rootView, SkinUtils.getString("BIND DEVICE"));
        }
        // Only the previous arrow is shown, and it leads to onClickPrev, which closes the
        // activity.
        showPrevViewInVisible(rootView, true);
        showNextViewInVisible(rootView, false);

        headerLayout = (RelativeLayout) rootView.findViewById(R.id.vheader);
        backButton = (Button) rootView.findViewById(R.id.vback);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        contentView = rootView.findViewById(R.id.content);
        bindButton = (Button) rootView.findViewById(R.id.btn_bind);
        usernameLabel0 = (TextView) rootView.findViewById(R.id.txt_username_label0);
        usernameLabel1 = (TextView) rootView.findViewById(R.id.txt_username_label1);
        usernameText = (TextView) rootView.findViewById(R.id.txt_username);
        logoutText = (TextView) rootView.findViewById(R.id.txt_logout);
        changePasswordText = (TextView) rootView.findViewById(R.id.txt_changepassword);

        String user = IOTLocalPreference.Companion.getUserName();
        // A blank stored name leaves the label with whatever text the layout gives it.
        if (!StringUtils.isBlank(user)) {
            usernameText.setText(user);
        }

        // These are lookup keys passed to SkinUtils.getString, not display text.
        String str0 = "iot_Your_device_is_not_binded__nClick_the___Binding_Device___button_to_complete_the_operation__n__n_Afte";
        String str1 = "iot_Current_device_login_account_";
        String str2 = "iot_Binding_device";
        String str3 = "iot_Log_out";
        String str4 = "iot_Change_password";

        usernameLabel0.setText(SkinUtils.getString(str0));
        usernameLabel1.setText(SkinUtils.getString(str1));

        bindButton.setText(SkinUtils.getString(str2));
        logoutText.setText(SkinUtils.getString(str3));
        changePasswordText.setText(SkinUtils.getString(str4));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Tints the shared login-button shape with a state list built from the progress and border
     * theme colours. When the drawable cannot be built, the layout's own background stays.
     */
    private void applyButtonBackground() {
        int progressColor = ThemeColors.progressColor;
        int borderNorColor = ThemeColors.borderColor;

        String resName = "shape_iot_login_bg";
        Drawable drawable = SkinUtils.tintDrawable(SkinUtils.getDrawableByName(resName),
                SkinUtils.createColorStateList(progressColor, borderNorColor));
        if (bindButton != null) {
            if (drawable != null) {
                bindButton.setBackground(drawable);
            }
        }
    }

    /**
     * Must run after initView: the three username labels are used directly, while the other
     * widgets are null-checked.
     */
    private void applyColors() {
        if (headerLayout != null) {
            headerLayout.setBackgroundColor(ThemeColors.listItemColor);
        }
        if (titleView != null) {
            titleView.setTextColor(ThemeColors.navigationColor);
        }
        if (contentView != null) {
            contentView.setBackgroundColor(ThemeColors.statusBarColor);
        }

        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
        int itemColor = ThemeColors.navigationColor;
        int borderNorColor = ThemeColors.selectedColor;
        Drawable d = SkinUtils.tintDrawable(SkinUtils.wrapDrawable(drawable),
                SkinUtils.createColorStateList(itemColor, borderNorColor));
        if (d != null) {
            if (backButton != null) {

                backButton.setBackground(d);
            }
        }

        applyButtonBackground();
        usernameLabel0.setTextColor(ThemeColors.emphasisTextColor);
        usernameLabel1.setTextColor(ThemeColors.emphasisTextColor);
        usernameText.setTextColor(ThemeColors.emphasisTextColor);
    }

    /**
     * The header style is applied before the per-widget colours, so the colours set here are the
     * ones left on screen.
     */
    private void updateTheme() {
        applyHeaderStyle(rootView);
        applyColors();
    }

    @Override
    public void onClickPrev() {
        // Leaving this screen backwards ends the whole account activity rather than popping one
        // fragment.
        super.onClickPrev();
        ((AccountLoginActivity)getActivity()).closeActivity();
    }

    public void initUtils() {
        updateTheme();

    }

    public void bindSlots() {

        bindButton.setOnClickListener(v -> onBindClicked(v));
        logoutText.setOnClickListener(v -> onLogoutClicked(v));
        changePasswordText.setOnClickListener(v -> onChangePasswordClicked(v));

    }

    private void onBindClicked(View v) {
        bindDevice();
    }

    private void onLogoutClicked(View v)
    {
        logOut();
    }

    private void onChangePasswordClicked(View v) {

        changePassword();
    }

    /**
     * Uses the forget-password request to start a password change for the stored user. The loading
     * view times out after 20 seconds if nothing dismisses it.
     */
    private void changePassword() {
        showLoading(20000);

        String userName = IOTLocalPreference.Companion.getUserName();
        ((AccountLoginActivity) getActivity()).setSecondaryTitle(userName);
        IotAccountManager.accountService.getInstance().forgetPassword(userName, new HttpClient.ResultCallback() {

            @Override
            public void onFailure(Exception exception) {
                hideLoading();
                AppLogger.error("IOT_SERVICE", TAG +"Getting result of sign-up is failed:" + exception.getMessage());
                ((AccountLoginActivity) getActivity()).showPage("FORGET PASSWORD", true);
            }

            @Override
            public void onSuccess(Object response) {
                hideLoading();


                // A null response hides the loader but leaves the user on this screen.
                if (response == null)
                    return;

                HttpResult result = (HttpResult) response;
                AppLogger.info("IOT_SERVICE", TAG +"iotForgetPasswordAccount: " + result.message);

                // A reply code of "0" opens verification. Any other non-blank code opens the
                // forget-password page. An unparsable reply or a blank code does nothing further.
                NormalCallBack callback = JsonParser2.fromJson(result.message, NormalCallBack.class);
                if (callback != null && !StringUtils.isBlank(callback.getCode())) {
                    if (callback.getCode().equals("0")) {

                        handler.post(() -> {

                            FragIOTVerification frag = new FragIOTVerification();
                            // This flag makes the verification screen continue as a password
                            // change instead of a sign-up.
                            frag.setChangePassword(true);
                            ((AccountLoginActivity) getActivity()).showFragmentOnUi(frag, true);
                        });
                    } else {
                        ((AccountLoginActivity) getActivity()).showPage("FORGET PASSWORD", true);
                    }
                }
            }
        });
    }

    /**
     * Clears the access token, expiry (set to 0), refresh token and user id, but not the stored
     * user name, so the name survives log-out. The loader is shown and hidden within this same
     * synchronous call.
     */
    private void logOut()
    {
        showLoading(20000);

        IOTLocalPreference.Companion.setAccessToken("");
        IOTLocalPreference.Companion.setExpiresAt(0L);
        IOTLocalPreference.Companion.setRefreshToken("");
        IOTLocalPreference.Companion.setUserId("");

        ((AccountLoginActivity) getActivity()).showPage("SIGN IN", false);
        hideLoading();
    }

    private void bindDevice()
    {

        // Each guard returns silently before the loader appears, so a missing activity, a foreign
        // host activity or no current device produces no feedback.
        if (getActivity() == null)
            return;

        if (!(getActivity() instanceof  AccountLoginActivity))
            return;

        AccountLoginActivity activity = (AccountLoginActivity)getActivity();
        DeviceItem device = activity.getCurrentDevice();
        if (device == null)
            return;


            IOTRegistDeviceParam param = new IOTRegistDeviceParam();
            param.deviceItem = device;
            // The helper's dialog is turned off because this fragment shows its own loading view.
            // The device's current Name is passed along as the old name.
            param.bShowDlg = false;
            param.cxt = activity;
            param.oldDeviceName = device.Name;
            // Registration gets 30 seconds, longer than the 20 seconds used by the password flow.
            showLoading(30000);
            RegistrationHelper.registerDevice(param, new RegistrationHelper.RegistrationCallback() {
                @Override
                public void onFailure()
                {
                    AppLogger.info("IOT_SERVICE", "onIOTRegisterDevice bind failed");
                    hideLoading();

                    // Failure keeps the user on this screen with a toast, so the bind button can
                    // be pressed again.
                    WAApplication.instance.showToast(getActivity(), true, "Binding failed, please try again");

                }

                @Override
                public void onSuccess() {
                    AppLogger.info("IOT_SERVICE", "onIOTRegisterDevice bind success");
                    hideLoading();
                    // The feature flag decides whether a successful bind goes straight to Alexa
                    // linking or to the generic success page.
                    handler.post(() -> {

                        if (FeatureFlags.alexaAutoEnable)
                        {
                            ((AccountLoginActivity) getActivity()).showFragmentOnUi(new FragConnectToAlexa(), true);
                        }
                        else
                        {
                            ((AccountLoginActivity) getActivity()).showPage("added device successfully", true);
                        }
                    });

                }
            });
    }

    /**
     * Thin wrappers over the base-class loading view, so every flow here shows and hides it the
     * same way.
     */
    private void showLoading(int timeOut)
    {
        showLoadingView(timeOut);
    }

    private void hideLoading()
    {
        dismissLoadingView();
    }
}
