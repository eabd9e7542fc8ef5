/*
 * Shows the screen reached once a device has joined the network by direct connection, and decides
 * where setup goes next. On each resume it asks the device for its status and turns the reported
 * RSSI into a percentage, a themed icon on a SeekBar and a weak-signal warning. Pressing Next
 * sends the user to change the phone's Wi-Fi, to alias setting, or to a voice-service login screen
 * chosen from the device's Alexa, TVS or DuerOS version fields and feature flags. The alias screen
 * is started with request code 1, and onActivityResult routes its result by the extras it carries.
 * Every next screen replaces this one inside the hosting LinkDeviceAddActivity.
 */
package com.galsaza.view.pagesmsccontent.easylink.directez4;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.styleables.voice.alexa.AlexaAccountHelper;
import com.styleables.voice.alexa.AlexaLinkCallback;
import com.styleables.tvs.DeviceLinkManager;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.DeviceWFUPItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.utils.WiFiUtils;
import com.galsaza.utils.DeviceSettings;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAlexaSplash;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.view.FragDuerosReadyInfo;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;
import com.galsaza.view.pagesmsccontent.dueros.DuerosAccount;

import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.skin.font.FontApplier;
import com.skin.font.FontConfig;
import config.FeatureFlags;
import config.ThemeColors;
import config.text.SourceNameHelper;

public class FragDirectEZ4ConnectSuccess extends FragDirectLinkBase {
    /**
     * Inflated once and kept, so onCreateView reuses the same view tree when the fragment's view
     * is created again.
     */
    View rootView;
    SeekBar strengthBar;
    private TextView connectText, wifiStrengthText;
    private TextView wifiWeakTip;
    private Button nextButton;
    private ImageView successImage;

    /**
     * Bound to the main looper so that account callbacks, which may run on any thread, switch
     * fragments on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated only on the first call; later calls still run initView and the
        // other setup steps on the kept tree.
        if (rootView == null) {
            // Inflated with a null parent, so the layout's root layout params are not resolved
            // against the container.
            rootView = inflater.inflate(R.layout.frag_directez3_success, null);
        }

        initView();
        bindSlots();
        initUtils();

        return rootView;
    }

    /**
     * Looks up the widgets and sets their initial localized text. Callers must run it before
     * bindSlots, initUtils and onResume, since those use the fields it assigns.
     */
    public void initView() {
        strengthBar = (SeekBar) rootView.findViewById(R.id.vseek_strength);
        connectText = (TextView) rootView.findViewById(R.id.tv_connect_network);
        wifiStrengthText = (TextView) rootView.findViewById(R.id.wifi_strength_tip);
        wifiWeakTip = (TextView) rootView.findViewById(R.id.wifi_strength_tip_wifiweak);
        successImage = (ImageView) rootView.findViewById(R.id.vezlink_success_imga);
        // The weak-signal advice is three localized lines joined with newlines: the warning,
        // moving closer to the router, and using another access point.
        String txtWeak = SkinUtils.getString("adddevice_Wi_Fi_strength_is_too_low_to_guarantee_a_smooth_streaming_experience_Suggest_") + "\n" +
                SkinUtils.getString("adddevice_1_Please_move_the_device_closer_to_the_router") + "\n" +
                SkinUtils.getString("adddevice_2_Change_to_another_Wi_Fi_AP_to_connect");
        SkinViewHelper.setStyledText(wifiWeakTip, txtWeak, -1);
        // INVISIBLE rather than GONE keeps the tip's space in the layout, so the screen does not
        // shift when requestWifiStrength shows it.
        wifiWeakTip.setVisibility(View.INVISIBLE);
        nextButton   = (Button) rootView.findViewById(R.id.btn_connect_success_next);
        String format = SkinUtils.getString("adddevice_Current_Wi_Fi_strength_of_device___");
        // Until the status request answers, the loading text is put into the same format string
        // that later takes the percentage.
        SkinViewHelper.setStyledText(wifiStrengthText, String.format(format, SkinUtils.getString("adddevice_Loading____")), 0);
        connectText.setText(SkinUtils.getString("adddevice_Connected_to_Network"));
        nextButton.setText(SkinUtils.getString("adddevice_Next"));
        showHeaderTitleView(rootView, true);
        // The header's next and previous controls are hidden, so the body button is the only way
        // forward from this screen.
        showNextViewInVisible(rootView, false);
        showPrevViewInVisible(rootView, false);
        setHeaderTitle(rootView, SourceNameHelper.getText("adddevice_Connected"));
    }

    public void bindSlots() {
        nextButton.setOnClickListener(view -> handleNextClick(view));
    }

    /**
     * Runs after initView because both steps style widgets that initView finds.
     */
    public void initUtils() {
        applyButtonFont();
        updateTheme();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Signal strength is fetched again on every resume, so returning from another screen
        // refreshes the percentage and icon.
        requestWifiStrength();
        // The theme is applied again on resume, as well as once from initUtils during view
        // creation.
        updateTheme();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Under this flag the device from the host activity is handed to
        // DeviceSettings.openEnterPin. This runs in onCreate, before any view exists.
        if (FeatureFlags.featureFlag195) {
            LinkDeviceAddActivity activity = (LinkDeviceAddActivity) getActivity();
            final DeviceItem item = activity.getDeviceItem();
            DeviceSettings.instance.openEnterPin(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getActivity() == null) return;
        LinkDeviceAddActivity activity = (LinkDeviceAddActivity) getActivity();
        // Request code 1 matches the 0x01 used by openAliasSetting. Result code 2 with an extra
        // selects a follow-up screen; any other code falls through to the final branch.
        if (requestCode == 1 && resultCode == 2) {
            final DeviceItem item = activity.getDeviceItem();
            if(item == null) return;
            if (data.hasExtra("Alexa")) {
                boolean logined = data.getBooleanExtra("Alexa", false);
                // With this flag, a not-logged-in result that carries an AlexaSplash profile opens
                // the splash screen. Without it, the splash extra is ignored and only the login
                // boolean is used.
                if (FeatureFlags.featureFlag106) {
                    if(logined) {
                        showAlexaReadyInfo(item, true);
                    }else if(data.hasExtra("AlexaSplash")) {
                        showAlexaSplash(item, (AlexaProfileInfo) data.getSerializableExtra("AlexaSplash"));
                    } else {
                        showAlexaReadyInfo(item, false);
                    }
                } else {
                    showAlexaReadyInfo(item, logined);
                }
            } else if (data.hasExtra("tvs")) {
                DeviceLinkManager.getInstance().openTvsLogin(getActivity(), item);
            } else if (data.hasExtra("DUEROS")) {
                boolean logined = data.getBooleanExtra("DUEROS", false);
                showDuerosReadyInfo(item, logined);
            } else {
                // With no service extra, setup ends. If the flag is set and the phone is still on
                // the device's access point, the user is first sent to switch the phone's Wi-Fi;
                // otherwise the activity closes.
                if (FeatureFlags.featureFlag120 && WiFiUtils.instance.isPhoneOnDeviceAp()) {
                    activity.replaceFragment(new FragDirectEZ4ChangePhoneWiFi(), false);
                } else {
                    getActivity().finish();
                }
            }
        } else {
            if (FeatureFlags.featureFlag120 && WiFiUtils.instance.isPhoneOnDeviceAp()) {
                activity.replaceFragment(new FragDirectEZ4ChangePhoneWiFi(), false);
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClickNext() {
        // Unlike onActivityResult and selectVoiceService, this method checks the device access
        // point without the featureFlag120 gate. Being on the device's AP always leads to the
        // change-Wi-Fi screen first.
        super.onClickNext();
        if (getActivity() == null) return;
        LinkDeviceAddActivity activity = (LinkDeviceAddActivity) getActivity();
        DeviceItem item = activity.getDeviceItem();
        if(item == null) return;

        if (WiFiUtils.instance.isPhoneOnDeviceAp()) {
            activity.replaceFragment(new FragDirectEZ4ChangePhoneWiFi(), false);
        } else {
            // A blank name or one equal to the SSID counts as unnamed and goes to alias setting.
            // For example, a device whose Name and ssidName are both the same broadcast name gets
            // the rename step. Any other name skips straight to the voice service.
            if (item.Name.trim().length() == 0 || item.Name.equals(item.ssidName)) {
                if (FeatureFlags.featureFlag193) {
                    // Under this flag the device is first asked whether renaming is allowed;
                    // checkAliasAllowed then chooses between alias setting and selectVoiceService.
                    checkAliasAllowed(item);
                } else {
                    openAliasSetting(item);
                }
            } else {
                selectVoiceService();
            }
        }
    }

    /**
     * Picks the voice-service login from the application's backupDevice, not from the activity's
     * device item. Alexa is checked first, then TVS and DuerOS, each gated by its own flag. If
     * none applies, setup ends the same way as onActivityResult.
     */
    private void selectVoiceService() {
        final DeviceItem item = WAApplication.instance.backupDevice;
        if(item == null) return;
        AppLogger.logger.log("AMAZON-ALEXA", getClassName() + "deviceItem.Name: " + item.Name + "   " + item.devStatus.alexa_ver);
        // Alexa support is checked without a feature flag, so a device that supports it never
        // reaches the TVS or DuerOS branches.
        if (WAApplication.instance.backupDevice.devStatus.isSupportAmazonAlexa()) {
            loginAmazonWithAccount(item);
        } else {
            if (!StringUtils2.isBlank(WAApplication.instance.backupDevice.devStatus.tvs_ver)
                    && FeatureFlags.featureFlag111) {
                DeviceLinkManager.getInstance().openTvsLogin(getActivity(), item);
            } else if (!StringUtils2.isBlank(WAApplication.instance.backupDevice.devStatus.dueros_ver)
                    && FeatureFlags.featureFlag036) {
                queryDeviceVersion(item);
            } else {
                if (FeatureFlags.featureFlag120 && WiFiUtils.instance.isPhoneOnDeviceAp()) {
                    LinkDeviceAddActivity activity = (LinkDeviceAddActivity) getActivity();
                    activity.replaceFragment(new FragDirectEZ4ChangePhoneWiFi(), false);
                } else {
                    if (getActivity() != null) getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
    }

    /**
     * Shows the loading view and asks AlexaAccountHelper for the account state. Each callback
     * dismisses the loading view before posting a fragment switch to the main handler.
     */
    private void loginAmazonWithAccount(final DeviceItem item) {
        showLoadingView();
        AlexaAccountHelper.getUserInfo(item, new AlexaLinkCallback() {
            @Override
            public void onLoggedIn() {
                dismissLoadingView();
                mainHandler.post(() -> showAlexaReadyInfo(item, true));
            }

            @Override
            public void onNotLoggedIn() {
                dismissLoadingView();
                mainHandler.post(() -> showAlexaReadyInfo(item, false));

            }

            @Override
            public void onProfileInfo(AlexaProfileInfo profileInfo) {
                dismissLoadingView();
                // A null profile only dismisses the loading view, so the user stays on this
                // screen.
                if (profileInfo == null) return;
                mainHandler.post(() -> showAlexaSplash(item, profileInfo));
            }

            @Override
            public void onFailed(Exception e) {
                AppLogger.logger.log("AMAZON-ALEXA", getClassName() + " clickAmazonWithAccount getUserInfo failed: " + e);
                dismissLoadingView();
                // A failure shows a toast and then continues to the Alexa ready screen as not
                // logged in, so setup can go on.
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("adddevice_Fail"));
                mainHandler.post(() -> showAlexaReadyInfo(item, false));
            }
        });
    }



    /**
     * Builds the splash fragment with the device, the activity's frame id and the profile, marked
     * as coming from easylink. The replace is skipped if the fragment has already left its
     * activity.
     */
    private void showAlexaSplash(DeviceItem mDeviceItem, AlexaProfileInfo profileInfo) {
        FragAlexaSplash fragment = new FragAlexaSplash();
        DataInfo dataInfo = new DataInfo();
        dataInfo.deviceItem = mDeviceItem;
        dataInfo.frameId = R.id.vlink_add_frame;
        fragment.setDataInfo(dataInfo);
        fragment.setProfileInfo(profileInfo);
        fragment.setFromEzlink(true);
        if (getActivity() == null) return;
        LinkDeviceAddActivity activity = (LinkDeviceAddActivity) getActivity();
        activity.replaceFragment(fragment, false);
    }

    /**
     * Same pattern as showAlexaSplash, but passes the login state instead of a profile, so the
     * ready screen can show either the logged-in or the login form.
     */
    private void showAlexaReadyInfo(DeviceItem deviceItem, boolean isLoginIn) {
        FragAmazonAlexaReadyInfo fragment = new FragAmazonAlexaReadyInfo();
        DataInfo dataInfo = new DataInfo();
        dataInfo.deviceItem = deviceItem;
        dataInfo.frameId = R.id.vlink_add_frame;
        fragment.setDataInfo(dataInfo);
        fragment.setLoginIn(isLoginIn);
        fragment.setFromEzlink(true);
        if (getActivity() == null) return;
        LinkDeviceAddActivity activity = (LinkDeviceAddActivity) getActivity();
        activity.replaceFragment(fragment, false);
    }

    /**
     * Shows the loading view and requests the DuerOS login state. Success switches to the DuerOS
     * ready screen on the main thread. Failure logs the exception if one is given, dismisses the
     * loading view, shows a toast and stays on this screen.
     */
    private void queryDeviceVersion(final DeviceItem item) {
        showLoadingView();
        DuerosAccount.getUserInfo(item, "ALEXA", new DuerosAccount.LoginCallback() {
            @Override
            public void onSuccess(DuerosLoginInfo loginInfo) {
                dismissLoadingView();
                if(mainHandler == null) return;
                mainHandler.post(() -> showDuerosReadyInfo(item, loginInfo));
            }

            @Override
            public void onFailure(int errorCode, Exception e) {
                if (e != null) {
                    AppLogger.logger.log("AMAZON-ALEXA", getClassName() + " clickDueros getUserInfo failed: " + e.getLocalizedMessage());
                }
                dismissLoadingView();
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("adddevice_Fail"));
            }
        });

    }

    private void showDuerosReadyInfo(DeviceItem deviceItem, DuerosLoginInfo loginInfo) {
        // Counts as logged in only when the message is exactly "login"; the comparison is
        // case-sensitive.
        boolean isLogin = loginInfo.msg.equals("login");
        showDuerosReadyInfo(deviceItem, isLogin);
    }

    /**
     * Called from onActivityResult with the DUEROS extra's boolean, and from the overload above
     * after a DuerOS account query.
     */
    private void showDuerosReadyInfo(DeviceItem deviceItem, boolean isLogin) {
        FragDuerosReadyInfo fragment = new FragDuerosReadyInfo();
        DuerosDataInfo dataInfo = new DuerosDataInfo(1);
        dataInfo.deviceItem = deviceItem;
        dataInfo.frameId = R.id.vlink_add_frame;
        fragment.setDataInfo(dataInfo);
        fragment.setLoginStatus(isLogin);

        if (getActivity() == null) return;
        LinkDeviceAddActivity activity = (LinkDeviceAddActivity) getActivity();
        activity.replaceFragment(fragment, false);
    }
    /**
     * Asks the device whether it may be renamed. A request error, a non-HttpResult reply, or an
     * empty, "ok" or "unknown command" message all open alias setting. "operation not allowed"
     * skips renaming and goes to selectVoiceService; any other message opens nothing.
     */
    private void checkAliasAllowed(DeviceItem mDeviceItem) {
        DeviceSettingAction.requestAliasCheck(mDeviceItem, new NoOpCallback() {
            @Override
            public void onError2(Exception error) {
                super.onError2(error);
                openAliasSetting(mDeviceItem);
            }

            @Override
            public void onSuccess7(Object object) {
                super.onSuccess7(object);
                if (object != null && object instanceof HttpResult) {
                    String message = ((HttpResult) object).message;
                    // An empty reply, "ok" or "unknown command" still allows renaming the device
                    if (TextUtils.isEmpty(message) ||
                            TextUtils.equals("ok", message.toLowerCase()) || TextUtils.equals("unknown command", message.toLowerCase())) {
                        openAliasSetting(mDeviceItem);
                    } else if (TextUtils.equals(message.toLowerCase(), "operation not allowed")) {
                        selectVoiceService();
                    }
                } else {
                    openAliasSetting(mDeviceItem);
                }
            }
        });
    }
    private void openAliasSetting(DeviceItem item) {
        // AliasSettingActivity reads the device from this static field, so it must be set before
        // the activity starts.
        AliasSettingActivity.currentDevice = new DeviceWFUPItem("upnp", item);

        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), AliasSettingActivity.class);
            intent.putExtra("fromWPS", "fromWPS");
            // Request code 0x01 is the value that onActivityResult tests as 1 to route the alias
            // screen's result.
            startActivityForResult(intent, 0x01);
        }
    }

    /**
     * Requests the device's status and updates the strength text, the weak-signal tip and the
     * SeekBar icon from the reported RSSI. An error is only logged, so the loading placeholder set
     * in initView stays.
     */
    private void requestWifiStrength() {
        if (getActivity() == null) return;
        LinkDeviceAddActivity activity = (LinkDeviceAddActivity) getActivity();
        final DeviceItem item = activity.getDeviceItem();
        if(item == null) return;
        DeviceSettingAction.requestDeviceStatus(item, new DeviceSettingAction.DevicePropertyCallback() {
            @Override
            public void onPropertyLoaded(String requestTag, DeviceProperty property) {
                // The RSSI is turned into a percentage; every later step uses that number, not the
                // raw RSSI.
                int wifiStrength = WifiUtils.getSignalPercent(property.rssi);
                AppLogger.logger.info("DirectConnect", "FragDirectEZ4ConnectSuccess:requestDeviceStatus:onSuccess: " + wifiStrength);
                String strength = wifiStrength + "%";
                String format = SkinUtils.getString("adddevice_Current_Wi_Fi_strength_of_device___");
                // Under this flag the content font is applied and the text is set plainly;
                // otherwise the same string goes through styled text, matching how initView set
                // the placeholder.
                if (FeatureFlags.featureFlag138) {
                    FontApplier.getInstance().applyFont(wifiStrengthText, FontConfig.getInstance().getContentFont());
                    wifiStrengthText.setText(String.format(format, strength));
                } else {
                    SkinViewHelper.setStyledText(wifiStrengthText, String.format(format, strength), 0);
                }
                // 50% or less counts as weak: 50 shows the advice, 51 hides it again.
                if (wifiStrength <= 50) {
                    wifiWeakTip.setVisibility(View.VISIBLE);
                } else {
                    wifiWeakTip.setVisibility(View.INVISIBLE);
                }
                setSignalStrengthDrawable(wifiStrength);

            }

            @Override
            public void onError(Throwable error) {
                AppLogger.logger.error("DirectConnect", "FragDirectEZ4ConnectSuccess:requestDeviceStatus:onFailed: " + error.getLocalizedMessage());
            }
        });

    }

    /**
     * Rebuilds the SeekBar's progress drawable from one of four skin icons chosen by strength.
     * 0–33, 34–66 and 67–99 each get their own icon, and 100 or more gets the full one. For
     * example, 45 picks the second icon.
     */
    private void setSignalStrengthDrawable(int strength) {
        // The old drawable's bounds are saved because a drawable installed by setProgressDrawable
        // has no bounds until the next layout; restoring them afterwards lets it draw at once at
        // the bar's size.
        Rect bounds = strengthBar.getProgressDrawable().getBounds();
        Drawable[] layers;
        Drawable strengthIcon;
        ColorDrawable backGrud2;
        ColorDrawable backGrud;
        // Background and secondary progress stay transparent; only the progress layer shows the icon
        backGrud = new ColorDrawable(Color.TRANSPARENT);
        backGrud2 = new ColorDrawable(Color.TRANSPARENT);
        if (strength <= 33) {
            strengthIcon = SkinUtils.loadDrawable(WAApplication.instance, 0, "deviceaddflow_addsucess_003_default_an");
        } else if (strength <= 66) {
            strengthIcon = SkinUtils.loadDrawable(WAApplication.instance, 0, "deviceaddflow_addsucess_004_default_an");
        } else if (strength < 100) {
            strengthIcon = SkinUtils.loadDrawable(WAApplication.instance, 0, "deviceaddflow_addsucess_005_1_default_an");
            // Under this flag only the two highest strength icons are tinted with the theme
            // progress color; the lower two keep their skin colors.
            if (FeatureFlags.featureFlag190) {
                strengthIcon = SkinUtils.tintDrawable(strengthIcon, ThemeColors.progressColor);
            }
        } else {
            strengthIcon = SkinUtils.loadDrawable(WAApplication.instance, 0, "deviceaddflow_addsucess_005_default_an");
            if (FeatureFlags.featureFlag190) {
                strengthIcon = SkinUtils.tintDrawable(strengthIcon, ThemeColors.progressColor);
            }
        }
        // With width scale 1.0, anchored left, and a negative height scale, the icon's drawn width
        // follows the progress level while its height is left unscaled. At progress 45 of a 100
        // maximum, the left 45% of the width shows.
        strengthIcon = new ScaleDrawable(strengthIcon, Gravity.LEFT, 1.0f, -1.0f);
        layers = new Drawable[]{backGrud, backGrud2, strengthIcon};

        LayerDrawable levelList = new LayerDrawable(layers);
        // The ids tell ProgressBar which layer is the background, the secondary progress and the
        // progress. Only the progress layer receives the level set by setProgress.
        levelList.setId(0, android.R.id.background);
        levelList.setId(1, android.R.id.secondaryProgress);
        levelList.setId(2, android.R.id.progress);
        strengthBar.setVisibility(View.VISIBLE);
        // Progress is set before the new drawable is installed; the bar gives the current level to
        // the new drawable when it is installed.
        strengthBar.setProgress(strength);
        strengthBar.setProgressDrawable(levelList);
        strengthBar.getProgressDrawable().setBounds(bounds);
    }

    /**
     * Tints the success illustration with the theme progress color. It is set only when tinting
     * returned a drawable and the image view exists.
     */
    private void loadSuccessImage() {
        Drawable d = SkinUtils.loadDrawable(WAApplication.instance, 0, "deviceaddflow_alternateaddsucess_001_2");
        Drawable tmp = SkinUtils.createTintedDrawable(WAApplication.instance, d, ThemeColors.progressColor);
        if (tmp != null && successImage != null) {
            successImage.setImageDrawable(tmp);
        }
    }


    /**
     * The button font is applied only under the same flag that switches the strength text to the
     * content font.
     */
    private void applyButtonFont() {
        if (!FeatureFlags.featureFlag138) return;
        FontApplier.getInstance().applyFont(nextButton, FontConfig.getInstance().getButtonFont());
    }

    /**
     * Colors the hint texts, applies the shared theme to the root, and builds the Next button
     * background. The btn_background shape is wrapped and tinted with a state list made from the
     * button and border colors. It then reloads the tinted success image.
     */
    private void updateTheme() {
        wifiStrengthText.setTextColor(ThemeColors.hintTextColor);
        wifiWeakTip.setTextColor(ThemeColors.hintTextColor);
        applyTheme(rootView);
        nextButton.setTextColor(ThemeColors.titleColor);
        Drawable tmp = SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.btn_background));
        Drawable drawable = SkinUtils.applyTintList(tmp, SkinUtils.createColorStateList(ThemeColors.buttonColor, ThemeColors.borderColor));
        nextButton.setBackground(drawable);
        loadSuccessImage();
    }

    /**
     * The click listener's target, so a tap runs the same onClickNext logic as the base class's
     * next action.
     */
    private void handleNextClick(View view) {
        onClickNext();
    }
}
