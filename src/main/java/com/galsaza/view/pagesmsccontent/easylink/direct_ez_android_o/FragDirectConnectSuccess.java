/*
 * Shows the success screen after a device joins Wi-Fi in the direct-link flow and decides where
 * setup goes next. onCreateView inflates the view once, caches the linked device, then sets up the
 * views, the next button and the theme. Each onResume either leaves the flow or asks the device
 * for its properties, and the reported rssi fills the strength text, the weak-signal tip and the
 * seek bar. The next button opens the OTA check or runs onClickNext, which picks the rename
 * screen, a voice-account login, a network switch or closing the activity. Alexa results return
 * through AlexaLoginCallback, which posts to this fragment's handler and calls its showAlexa
 * methods.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentalia.ota.view.DeviceUpgradeActivity;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.styleables.voice.alexa.AlexaAccountHelper;
import com.skin.SkinViewHelper;
import com.skin.SkinUtils;
import com.skin.font.FontApplier;
import com.skin.font.FontConfig;
import com.styleables.tvs.DeviceLinkManager;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.DeviceWFUPItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.cache.ResponseCache;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAlexaSplash;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.view.FragDuerosReadyInfo;
import com.galsaza.view.pagesmsccontent.dueros.DuerosAccount;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.ble_link.views.FragBLECheckUpgradeStatus;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

import config.FeatureFlags;
import config.ThemeColors;

/**
 * Relies on the easy-link back base for the header helpers, the loading view, applyTheme and
 * removeSavedWifiConfig.
 */
public class FragDirectConnectSuccess extends FragEasyLinkBackBase {
    /**
     * Inflated once and kept across onCreateView calls, so initView finds the same view objects
     * when the fragment view is rebuilt.
     */
    View rootView;
    Resources res = WAApplication.instance.getResources();
    /**
     * Created with the fragment. AlexaLoginCallback posts its page changes here, and the Dueros
     * callback does too.
     */
    Handler handler = new Handler();

    private TextView wifiStrengthTip, wifiWeakTip;
    private ImageView successImage;
    private Button nextButton;
    SeekBar strengthSeekBar;

    /**
     * Linked device captured in onCreateView; requestDeviceProperty does nothing while it is null.
     */
    DeviceItem deviceItem = null;

    public FragDirectConnectSuccess() {
    }

    /**
     * Needs initView to have run first, since nextButton is only assigned there.
     */
    public void bindSlots() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With featureFlag166 on, the button skips onClickNext entirely and goes to the
                // OTA check, which also finishes the activity.
                if (FeatureFlags.featureFlag166){
                    // Check FW update status.
                    openOtaUpgrade();
                }else {
                    onClickNext();
                }
            }
        });
    }

    public void initUtils() {
        applyButtonFont();
        updateTheme();
    }

    /**
     * Sets the state shown before any device data arrives. The strength tip is a format string,
     * filled here with the loading text and later with a percentage in requestDeviceProperty. The
     * weak-signal tip is hidden but keeps its space.
     */
    public void initView() {
        strengthSeekBar = (SeekBar) rootView.findViewById(R.id.vseek_strength);
        wifiStrengthTip = rootView.findViewById(R.id.wifi_strength_tip);
        wifiWeakTip = rootView.findViewById(R.id.wifi_strength_tip_wifiweak);
        successImage = rootView.findViewById(R.id.vezlink_success_imga);
        String wifiStrengthTipString = SkinUtils.getString("adddevice_Wi_Fi_strength_is_too_low_to_guarantee_a_smooth_streaming_experience_Suggest_")
                + "\n" + SkinUtils.getString("adddevice_1_Please_move_the_device_closer_to_the_router") + "\n" + SkinUtils.getString("adddevice_2_Change_to_another_Wi_Fi_AP_to_connect");
        SkinViewHelper.applyText(wifiWeakTip, wifiStrengthTipString, -1);
        wifiWeakTip.setVisibility(View.INVISIBLE);

        nextButton = (Button) rootView.findViewById(R.id.btn_connect_success_next);

        String tip = SkinUtils.getString("adddevice_Current_Wi_Fi_strength_of_device___");
        String loadingStr = SkinUtils.getString("adddevice_Loading____");
        SkinViewHelper.applyText(wifiStrengthTip, String.format(tip, loadingStr), 0);
        nextButton.setText(SkinUtils.getString("adddevice_Next"));

        showHeaderTitleView(rootView, true);
        showNextViewInVisible(rootView, false);
        showPrevViewInVisible(rootView, false);
        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Connected"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the rename screen started in onClickNext. Any other request code, or
        // any result code other than 2, falls to the else branch and leaves the flow.
        if (requestCode == 1 && resultCode == 2) {
            DeviceItem deviceItem = ((LinkDeviceAddActivity) (getActivity())).getLinkedDevice();
            if (deviceItem == null) return;

            // The extras are checked in the order Alexa, tvs, DUEROS, and only the first one
            // present is used.
            if (data.hasExtra("Alexa")) {
                boolean isAmazonLoggedIn = data.getBooleanExtra("Alexa", false);

                // With featureFlag106, a not-logged-in result shows the splash page instead when a
                // serialized profile is attached. Without the flag, the boolean alone picks the
                // ready-info state.
                if (FeatureFlags.featureFlag106) {
                    if (isAmazonLoggedIn)
                        showAlexaReadyInfo(deviceItem, true);
                    else {
                        if (data.hasExtra("AlexaSplash")) {
                            AlexaProfileInfo profileInfo = (AlexaProfileInfo) data.getSerializableExtra("AlexaSplash");
                            showAlexaSplash(deviceItem, profileInfo);
                        } else
                            showAlexaReadyInfo(deviceItem, false);
                    }
                } else {
                    showAlexaReadyInfo(deviceItem, isAmazonLoggedIn);
                }
            } else if (data.hasExtra("tvs")) {
                DeviceLinkManager.getInstance().requestLogin(getActivity(), deviceItem);
            } else if (data.hasExtra("DUEROS")) {
                boolean isDuerosLoggedIn = data.getBooleanExtra("DUEROS", false);
                showDuerosReadyInfo(deviceItem, isDuerosLoggedIn);
            } else {
                // No voice extra gives the same ending as onClickNext: a network-switch page when
                // featureFlag120 is on and WifiUtils says to switch, otherwise the activity
                // closes.
                if (FeatureFlags.featureFlag120 && WifiUtils.shouldSwitchNetwork()) {
                    FragDirectSwitchNetwork_Android_O frag = new FragDirectSwitchNetwork_Android_O();
                    ((LinkDeviceAddActivity) getActivity()).showFragment(frag, false);
                } else
                    getActivity().finish();
            }
        }else{
            // Any other request or result code ends the flow the same way.
            if (FeatureFlags.featureFlag120 && WifiUtils.shouldSwitchNetwork()) {
                FragDirectSwitchNetwork_Android_O frag = new FragDirectSwitchNetwork_Android_O();
                ((LinkDeviceAddActivity) getActivity()).showFragment(frag, false);
            } else
                getActivity().finish();
        }
    }

    @Override
    public void onClickNext() {
        super.onClickNext();
        DeviceItem deviceItem = ((LinkDeviceAddActivity) (getActivity())).getLinkedDevice();
        if (deviceItem == null) return;

        // With featureFlag151, next goes to the upgrade-status page. Setting linkStatus to -1
        // keeps onResume out of its finish-or-search branch if this fragment resumes.
        if (FeatureFlags.featureFlag151) {
            LinkDeviceAddActivity.linkStatus = -1;
            FragBLECheckUpgradeStatus frag = new FragBLECheckUpgradeStatus();
            ((LinkDeviceAddActivity) getActivity()).showFragment(frag, false);
            return;
        }

        // A blank name, or a name still equal to ssidName, sends the user to rename the device
        // first. The result comes back to onActivityResult with request code 1.
        if (deviceItem.Name.trim().length() == 0 || deviceItem.Name.equals(deviceItem.ssidName)) {
            // 跳转到变更设备名称界面
            AppLogger.INSTANCE.e("DIRECT-LINK", "FragDirectConnectSuccess  invoke AliasSetting Activity");

            DeviceWFUPItem item = new DeviceWFUPItem("upnp", deviceItem);
            // The static currentDevice is set before the activity starts, so it is already in
            // place when the rename screen opens.
            AliasSettingActivity.currentDevice = item;
            Intent intent = new Intent(getActivity(), AliasSettingActivity.class);
            intent.putExtra("fromWPS", "fromWPS");
            startActivityForResult(intent, 1);
        } else {
            // The login checks below use WAApplication.instance.backupDevice, not the linked
            // device looked up above. Without a backup device nothing happens.
            DeviceItem item = WAApplication.instance.backupDevice;
            if (item == null) return;

            if (getActivity() == null) return;

            AppLogger.INSTANCE.e("EZLINK", "FragDirectConnectSuccess login alexa|tvs|dueros|switch network.");
            // Priority order: Alexa support first, then a non-blank tvs_ver with featureFlag111,
            // then a non-blank dueros_ver with featureFlag036. Alexa and Dueros answer through
            // callbacks here, while tvs login is handed to DeviceLinkManager.
            if (WAApplication.instance.backupDevice.devStatus.isSupportAmazonAlexa()) {
                AppLogger.INSTANCE.e("EZLINK", "FragDirectConnectSuccess invoke amazon login request, " + item.devStatus.alexa_ver);
                requestAlexaLogin(item);
            } else if (!StringUtils2.isBlank(WAApplication.instance.backupDevice.devStatus.tvs_ver) && FeatureFlags.featureFlag111) {
                AppLogger.INSTANCE.e("EZLINK", "FragDirectConnectSuccess invoke tvs login request, " + item.devStatus.tvs_ver);
                DeviceLinkManager.getInstance().requestLogin(getActivity(), item);
            } else if (!StringUtils2.isBlank(WAApplication.instance.backupDevice.devStatus.dueros_ver) && FeatureFlags.featureFlag036) {
                AppLogger.INSTANCE.e("EZLINK", "FragDirectConnectSuccess invoke dueros_ver login request, " + item.devStatus.dueros_ver);

                requestDuerosLogin(item);
            } else {
                // With no voice service the flow ends, either on the network-switch page or by
                // closing the activity.
                if (FeatureFlags.featureFlag120 && WifiUtils.shouldSwitchNetwork()) {
                    AppLogger.INSTANCE.e("EZLINK", "FragDirectConnectSuccess Switch network");
                    FragDirectSwitchNetwork_Android_O frag = new FragDirectSwitchNetwork_Android_O();
                    ((LinkDeviceAddActivity) getActivity()).showFragment(frag, false);
                } else {
                    AppLogger.INSTANCE.e("EZLINK", "FragDirectConnectSuccess direct network ended.");
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Reached from onActivityResult and, through ShowAlexaSplashRunnable, from AlexaLoginCallback.
     * The page goes into vlink_add_frame with the ezlink flag set, and it needs an attached
     * LinkDeviceAddActivity.
     */
    final void showAlexaSplash(DeviceItem deviceItem, AlexaProfileInfo obj) {
        FragAlexaSplash frag = new FragAlexaSplash();
        DataInfo info = new DataInfo();
        info.deviceItem = deviceItem;
        info.frameId = R.id.vlink_add_frame;
        frag.setDataInfo(info);
        frag.setProfileInfo(obj);
        frag.setFromEzlink(true);
        ((LinkDeviceAddActivity) getActivity()).showFragment(frag, false);
    }

    /**
     * The loading view stays up until one of AlexaLoginCallback's methods dismisses it. The
     * callback keeps this fragment and the device so it can change the page later.
     */
    private void requestAlexaLogin(DeviceItem deviceItem) {
        showLoadingView();
        AlexaAccountHelper.checkLoginStatus(deviceItem, new AlexaLoginCallback(this, deviceItem));
    }

    private void requestDuerosLogin(DeviceItem deviceItem) {
        showLoadingView();

        // Both outcomes dismiss the loading view. Only success moves on; failure shows a toast and
        // leaves this screen in place.
        DuerosAccount.getUserInfo(deviceItem, "ALEXA", new DuerosAccount.LoginCallback() {
            @Override
            public void onSuccess(DuerosLoginInfo duerosLoginInfo) {
                dismissLoadingView();
                if (handler == null) return;
                // The page change is posted to the fragment's handler instead of running inside
                // the callback.
                handler.post(() -> showDuerosReadyInfo(deviceItem, duerosLoginInfo));
            }

            @Override
            public void onFailure(int requestCode, Exception e) {
                dismissLoadingView();
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("adddevice_Fail"));
            }

            private void showDuerosReadyInfo(DeviceItem deviceItem, DuerosLoginInfo duerosLoginInfo) {
                // Only a msg of exactly "login" counts as logged in; any other value shows the
                // not-logged-in state.
                boolean isLoginIn = duerosLoginInfo.msg.equals("login");
                FragDirectConnectSuccess.this.showDuerosReadyInfo(deviceItem, isLoginIn);
            }
        });
    }

    /**
     * Shared by onActivityResult and the Alexa runnables; loginIn selects the logged-in or
     * logged-out state of the ready page.
     */
    final void showAlexaReadyInfo(DeviceItem deviceItem, boolean loginIn) {
        FragAmazonAlexaReadyInfo frag = new FragAmazonAlexaReadyInfo();
        DataInfo info = new DataInfo();
        info.deviceItem = deviceItem;
        info.frameId = R.id.vlink_add_frame;
        frag.setDataInfo(info);
        frag.setLoginIn(loginIn);
        frag.setFromEzlink(true);
        ((LinkDeviceAddActivity) getActivity()).showFragment(frag, false);
    }

    private void showDuerosReadyInfo(DeviceItem deviceItem, boolean loginStatus) {
        FragDuerosReadyInfo frag = new FragDuerosReadyInfo();
        DuerosDataInfo info = new DuerosDataInfo(1);
        info.deviceItem = deviceItem;

        info.frameId = R.id.vlink_add_frame;
        frag.setDataInfo(info);
        frag.setLoginStatus(loginStatus);
        // The page is built first but only shown while the fragment is still attached, because
        // this can run from an asynchronous callback.
        if (getActivity() == null) return;

        ((LinkDeviceAddActivity) getActivity()).showFragment(frag, false);
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only on the first call. Later calls reuse the cached view but still rerun all
        // the setup below.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_direct_connect_success, null);
        }

        // Caching the device here lets onResume, which runs after onCreateView, request its
        // properties.
        DeviceItem deviceItem = ((LinkDeviceAddActivity) (getActivity())).getLinkedDevice();
        this.deviceItem = deviceItem;
        // With featureFlag103, ResponseCache.request is issued for the device with these fixed
        // arguments, and its result is not used here.
        if (FeatureFlags.featureFlag103)
            ResponseCache.request(deviceItem, "2:0", "5:0", null);

        // initView must come first, because bindSlots and initUtils use the button and text views
        // it looks up.
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the static linkStatus is 1, the screen does not refresh. It finishes the activity
        // if DeviceManager reports a connection, and otherwise returns to the device search step.
        if (LinkDeviceAddActivity.linkStatus == 1) {
            // Returning here also skips removeSavedWifiConfig below.
            if (getActivity() == null) return;

            DeviceManager deviceManager = DeviceManager.getInstance();
            if (deviceManager.isConnected()) {
                getActivity().finish();
            } else {
                ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
            }
        } else {
            // Any other status refreshes the Wi-Fi strength on every resume.
            requestDeviceProperty();
        }
        // Runs after either branch, unless the early return above was taken.
        removeSavedWifiConfig();
    }

    /**
     * The upgrade page opens only when a device is linked, but the activity finishes either way.
     */
    private void openOtaUpgrade() {
        if (getActivity() == null) return;

        if (((LinkDeviceAddActivity) getActivity()).getLinkedDevice() != null) {
            Intent intent = new Intent(getActivity(), DeviceUpgradeActivity.class);
            intent.putExtra("ZENTALIA_OTA_VIEW", "ZENTALIA_CHECK_FOR_UPDATE");
            intent.putExtra("ZENTALIA_OTA_FROM_SETUP", true);
            startActivity(intent);
        }
        getActivity().finish();
    }

    private void requestDeviceProperty() {
        if (deviceItem == null) return;

        DeviceSettingAction.getDeviceProperty(deviceItem,
                new DeviceSettingAction.DevicePropertyCallback() {
                    @Override
                    public void onPropertyLoaded(String originalText, DeviceProperty deviceProperty) {
                        AppLogger.INSTANCE.e("DIRECT-LINK",  "FragDirectConnectSuccess requestDeviceProperty success: " + originalText);

                        String tip = SkinUtils.getString("adddevice_Current_Wi_Fi_strength_of_device___");

                        // rssiToPercent turns the reported rssi into a percent level. For example,
                        // a level of 40 displays "40%", makes the weak tip visible because 40 <=
                        // 50, and picks the 004 bar image.
                        int level = WifiUtils.rssiToPercent(deviceProperty.rssi);
                        String percent = level + "%";
                        // featureFlag138 swaps the skin text helper for the configured text font
                        // and a plain setText.
                        if (FeatureFlags.featureFlag138) {
                            FontApplier.getInstance().applyFont(wifiStrengthTip, FontConfig.getInstance().getTextFont());
                            wifiStrengthTip.setText(String.format(tip, percent));
                        } else
                            SkinViewHelper.applyText(wifiStrengthTip, String.format(tip, percent), 0);

                        // At 50 or below the weak-signal advice shows; above it the tip is hidden
                        // but keeps its space.
                        if (level <= 50) {
                            wifiWeakTip.setVisibility(View.VISIBLE);
                        } else
                            wifiWeakTip.setVisibility(View.INVISIBLE);

                        updateStrengthProgress(level);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null)
                            AppLogger.INSTANCE.e("DIRECT-LINK",  "FragDirectConnectSuccess requestDeviceProperty failed: " + e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Rebuilds the seek bar's progress drawable so both its image and its fill follow the signal
     * level.
     */
    private void updateStrengthProgress(int level) {
        // The bounds are read before the drawable is replaced and then reapplied, so the new
        // LayerDrawable draws at the old size without waiting for a layout pass.
        Rect seekbarBounds = strengthSeekBar.getProgressDrawable().getBounds();

        ColorDrawable emptyColor = new ColorDrawable(Color.TRANSPARENT);
        ColorDrawable secondaryColor = new ColorDrawable(Color.TRANSPARENT);

        Drawable progressDrawable;
        // Bands: up to 33, 34 to 66, 67 to 99, and 100 and above each pick a different image. For
        // example, 66 gets the 004 image and 67 gets the 005_1 image.
        if (level <= 33)
            progressDrawable = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_addsucess_003_default_an");
        else if (level <= 66)
            progressDrawable = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_addsucess_004_default_an");
        else if (level < 100)
            progressDrawable = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_addsucess_005_1_default_an");
        else
            progressDrawable = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_addsucess_005_default_an");

        // Only the width scales (a height of -1 leaves it unscaled), so the progress level crops
        // the image from the left to the filled fraction.
        ScaleDrawable scaleDrawable = new ScaleDrawable(progressDrawable, Gravity.LEFT, 1f, -1);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{emptyColor, secondaryColor, scaleDrawable});
        // These ids tell the SeekBar which layer is background, secondary progress and progress.
        // Only the progress layer has an image; the other two are transparent.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);

        strengthSeekBar.setVisibility(View.VISIBLE);
        strengthSeekBar.setProgress(level);
        strengthSeekBar.setProgressDrawable(layerDrawable);

        // Re-set bounds
        strengthSeekBar.getProgressDrawable().setBounds(seekbarBounds);
    }

    /**
     * Tints the success image with the theme's button colour. A missing drawable or image view
     * leaves the layout's image unchanged.
     */
    private void updateSuccessImage() {
        Drawable successDrawable = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_alternateaddsucess_001_2");
        successDrawable = SkinUtils.tintDrawable(WAApplication.instance, successDrawable, ThemeColors.buttonColor);
        if (successDrawable == null || successImage == null) return;

        successImage.setImageDrawable(successDrawable);
    }

    private void applyButtonFont() {
        if (FeatureFlags.featureFlag138)
            FontApplier.getInstance().applyFont(nextButton, FontConfig.getInstance().getButtonFont());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void updateTheme() {
        wifiStrengthTip.setTextColor(ThemeColors.hintTextColor);
        wifiWeakTip.setTextColor(ThemeColors.hintTextColor);

        applyTheme(rootView);

        nextButton.setTextColor(ThemeColors.titleColor);
        Drawable buttonDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
        buttonDrawable = SkinUtils.wrapDrawable(buttonDrawable);
        buttonDrawable = SkinUtils.tintWithList(buttonDrawable, SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor));
        nextButton.setBackground(buttonDrawable);

        updateSuccessImage();
    }
}
