/*
 * Runs the last screen of the device-add flow. The screen shows the phone's current Wi-Fi name in
 * the success hint and the device's signal strength, which is loaded from the device itself. Its
 * Next button either sends the user to name the device or starts a voice-assistant setup, chosen
 * by feature flags and the backup device's status. Alexa checks report back through
 * DeviceAddCallback, which posts to this fragment's handler. The naming screen's result comes back
 * through onActivityResult, which leads to the same Alexa or DuerOS screens, starts TVS auth, or
 * finishes the host activity.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.styleables.voice.alexa.AlexaAccountHelper;
import com.styleables.tvs.DeviceLinkManager;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.DeviceWFUPItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAlexaSplash;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.view.FragDuerosReadyInfo;
import com.galsaza.view.pagesmsccontent.dueros.DuerosAccount;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyConnSuccess;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

import com.skin.SkinUtils;
import config.FeatureFlags;
import config.ThemeColors;

public class FragEasyLinkNewSuccess extends FragEasyLinkBackBase {
    private Button addDeviceButton;
    private Button easyConnButton;
    private SeekBar strengthSeekBar;
    private TextView hintTextView;
    private TextView strengthTipView;
    private TextView weakWifiTipView;
    /**
     * Kept across onCreateView calls so the layout is inflated only once and the same tree is
     * returned later.
     */
    View rootView;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment. The
     * login callbacks post their screen changes through it.
     */
    Handler handler = new Handler();
    FrameLayout successBox;
    private Button nextButton;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == addDeviceButton) {
                Intent intent = new Intent(getActivity(), LinkDeviceAddActivity.class);
                startActivity(intent);
                getActivity().finish();
            } else if (v == easyConnButton) {
                FragEasyConnSuccess fragEasyConnSuccess = new FragEasyConnSuccess();
                ((LinkDeviceAddActivity) getActivity()).showFragment(fragEasyConnSuccess, true);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent ignores the container's layout params. On later calls only
        // the inflation is skipped: the views are looked up again, the listeners rebound and the
        // strength reloaded.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_link_success_new, null);
        }
        // The order matters: initView must find the views before bindSlots attaches listeners and
        // initUtils themes them.
        prepareData();
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

    private void prepareData() {

    }

    private void prepareUtils() {

    }

    public void initView() {
        successBox = (FrameLayout) rootView.findViewById(R.id.vezlink_success_box);
        strengthTipView = (TextView) rootView.findViewById(R.id.wifi_strength_tip);
        weakWifiTipView = (TextView) rootView.findViewById(R.id.wifi_strength_tip_wifiweak);
        // Hidden at first; the property callback shows it only once the strength is known to be
        // weak.
        weakWifiTipView.setVisibility(View.INVISIBLE);
        nextButton = (Button) rootView.findViewById(R.id.btn_connect_success_next);
        hintTextView = (TextView) rootView.findViewById(R.id.vezlink_success_hinta);
        strengthSeekBar = (SeekBar) rootView.findViewById(R.id.vseek_strength);
        // The weak-signal advice is three skin strings joined by newlines, one per line.
        String strDevStrengthTipAdd = SkinUtils.getString("adddevice_Wi_Fi_strength_is_too_low_to_guarantee_a_smooth_streaming_experience_Suggest_") + "\n" +
                SkinUtils.getString("adddevice_1_Please_move_the_device_closer_to_the_router") + "\n" +
                SkinUtils.getString("adddevice_2_Change_to_another_Wi_Fi_AP_to_connect");
        weakWifiTipView.setText(strDevStrengthTipAdd);
        if(nextButton!=null){
            nextButton.setText(SkinUtils.getString("adddevice_Next"));
        }
        if (weakWifiTipView != null) {
            String strDevStrengthTipAdd1 = SkinUtils.getString("adddevice_Wi_Fi_strength_is_too_low_to_guarantee_a_smooth_streaming_experience_Suggest_") + "\n" +
                    SkinUtils.getString("adddevice_1_Please_move_the_device_closer_to_the_router") + "\n" +
                    SkinUtils.getString("adddevice_2_Change_to_another_Wi_Fi_AP_to_connect");
            weakWifiTipView.setText(strDevStrengthTipAdd1);
        }
        WifiInfo currentwifi = WifiUtils.getConnectionInfo();
        // With no connection info the SSID becomes "", so the hint shows an empty name. A null
        // SSID leaves the hint text unset.
        String ssidName = currentwifi != null ? currentwifi.getSSID() : "";
        if (ssidName != null) {
            // Android can return the SSID wrapped in double quotes, so it goes through stripQuotes
            // before formatting.
            ssidName = WAApplication.stripQuotes(ssidName);
            if (hintTextView != null)
                hintTextView.setText(String.format(SkinUtils.getString("adddevice_Device_is_connected_to____successfully"), ssidName));
        }
        String strDevStrength = SkinUtils.getString("adddevice_Current_Wi_Fi_strength_of_device___");
        // The strength line shows a loading placeholder until loadDeviceProperty delivers the real
        // percentage.
        strengthTipView.setText(String.format(strDevStrength, SkinUtils.getString("adddevice_Loading____")));
        // The cast assumes the host is a LinkDeviceAddActivity. Name is read directly, with no
        // null check.
        final DeviceItem deviceItem = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
        // This is the same test onClickNext uses. A blank name, or a name equal to ssidName, means
        // the device still needs naming.
        if (deviceItem.Name.trim().length() == 0 || deviceItem.Name.equals(deviceItem.ssidName)) {
            setNextTitle(rootView, SkinUtils.getString("adddevice_NEXT"));
        } else {
            setNextTitle(rootView, SkinUtils.getString("adddevice_Finish"));
        }
        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Connected").toUpperCase());
        showPrevViewInVisible(rootView, false);
        showHeaderTitleView(rootView, true);
        showNextViewInVisible(rootView, false);
        setNextTitle(rootView, "");
        // The device's properties load asynchronously. The callback converts the reported rssi to
        // a percentage, writes it into the strength text and redraws the seek bar.
        DeviceSettingAction.loadDeviceProperty(deviceItem, new DeviceSettingAction.DevicePropertyCallback() {
            @Override
            public void onPropertyLoaded(String devUDN, DeviceProperty deviceProperty) {
                String rssi = deviceProperty.rssi;
                int percent = WifiUtils.rssiToPercent(rssi);
                String strPercent = "" + percent + "%";
                String strDevStrength = SkinUtils.getString("adddevice_Current_Wi_Fi_strength_of_device___");
                strengthTipView.setText(String.format(strDevStrength, strPercent));
                updateStrengthProgress(percent);
                // The threshold is inclusive. For example, 50 shows the weak-Wi-Fi advice and 51
                // hides it.
                if (percent <= 50) {//weak Wi-Fi
                    weakWifiTipView.setVisibility(View.VISIBLE);
                } else {
                    weakWifiTipView.setVisibility(View.INVISIBLE);
                }
            }

            // An error changes nothing, so the loading placeholder and the initial seek bar stay
            // as they are.
            @Override
            public void onError(Throwable e) {

            }
        });
    }

    public void initUtils() {
        prepareUtils();
        updateTheme();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void updateTheme() {
        applyTheme(rootView);
        if (weakWifiTipView != null) weakWifiTipView.setTextColor(ThemeColors.sectionColor);
        if (hintTextView != null) hintTextView.setTextColor(ThemeColors.cardBackgroundColor);
        Drawable d = SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.btn_background));
        ColorStateList colorStateList = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        if(colorStateList!=null) {
            d = SkinUtils.tintDrawable(d, colorStateList);
        }
        if (d != null && nextButton != null) {
            nextButton.setBackground(d);
            nextButton.setTextColor(ThemeColors.titleColor);
        }
    }

    public void bindSlots() {
        // The shared click listener is attached only when both of these buttons exist.
        if (addDeviceButton != null && easyConnButton != null) {
            addDeviceButton.setOnClickListener(clickListener);
            easyConnButton.setOnClickListener(clickListener);
        }
        // nextButton is used here without a null check, so the layout must contain
        // btn_connect_success_next.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickNext();
            }
        });
    }

    /**
     * Package-private so ShowAlexaSplash can call it. It puts the splash into the activity's
     * vlink_add_frame, marked as coming from the easy-link flow.
     */
    final void showAlexaSplash(DeviceItem deviceItem, AlexaProfileInfo profileInfo) {
        FragAlexaSplash block = new FragAlexaSplash();
        DataInfo dataInfo = new DataInfo();
        dataInfo.deviceItem = deviceItem;
        dataInfo.frameId = R.id.vlink_add_frame;
        block.setDataInfo(dataInfo);
        block.setProfileInfo(profileInfo);
        block.setFromEzlink(true);
        ((LinkDeviceAddActivity) getActivity()).showFragment(block, false);
    }

    /**
     * The loading view shown here is closed by whichever DeviceAddCallback method runs. That
     * callback also posts the next screen.
     */
    private void loginAlexa(DeviceItem deviceItem) {
        showLoadingView();
        AlexaAccountHelper.checkLoginStatus(deviceItem, new DeviceAddCallback(this, deviceItem));
    }

    /**
     * If the fragment is detached when the answer arrives, the success path returns before
     * touching the loading view or the screen. A failure closes the loading view, shows a toast
     * and leaves the user on this screen.
     */
    private void checkDuerosLogin(final DeviceItem deviceItem) {
        showLoadingView();
        DuerosAccount.getUserInfo(deviceItem, "ALEXA", new DuerosAccount.LoginCallback() {
            @Override
            public void onSuccess(DuerosLoginInfo info) {
                if (getActivity() == null)
                    return;
                dismissLoadingView();
                if (handler == null) {
                    return;
                }
                handler.post(() -> {
                              final DuerosLoginInfo duerosLoginInfo = info;
                              final DeviceItem savedDevice = deviceItem;
                              boolean isLoggedIn = false;
                              // Only the exact message "login" counts as logged in. "not login"
                              // and any other message leave isLoggedIn false.
                              if (duerosLoginInfo.msg.equals("login")) {
                                  isLoggedIn = true;
                              } else if (duerosLoginInfo.msg.equals("not login")) {
                              }
                              showDuerosReady(savedDevice, isLoggedIn);
                          }
                );
            }


            @Override
            public void onFailure(int error, Exception exception) {
                dismissLoadingView();
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("adddevice_Fail"));
            }
        });
    }

    /**
     * Called by the posted Runnables and by onActivityResult. It opens the Alexa ready screen in
     * vlink_add_frame with the given login state.
     */
    final void showAlexaReady(DeviceItem deviceItem, boolean isLoggedIn) {
        FragAmazonAlexaReadyInfo block = new FragAmazonAlexaReadyInfo();
        DataInfo dataInfo = new DataInfo();
        dataInfo.deviceItem = deviceItem;
        dataInfo.frameId = R.id.vlink_add_frame;
        block.setDataInfo(dataInfo);
        block.setLoginIn(isLoggedIn);
        block.setFromEzlink(true);
        ((LinkDeviceAddActivity) getActivity()).showFragment(block, false);
    }

    private void showDuerosReady(DeviceItem deviceItem, boolean isLoggedIn) {
        // Returns quietly if the fragment is detached, because the host activity is needed to show
        // the screen.
        if (getActivity() == null) {
            return;
        }
        FragDuerosReadyInfo block = new FragDuerosReadyInfo();
        DuerosDataInfo dataInfo = new DuerosDataInfo(1);
        dataInfo.deviceItem = deviceItem;
        dataInfo.frameId = R.id.vlink_add_frame;
        block.setDataInfo(dataInfo);
        block.setLoginStatus(isLoggedIn);
        ((LinkDeviceAddActivity)getActivity()).showFragment(block, false);
    }

    @Override
    public void onClickNext() {
        // Routing depends on the device's name. A device that still needs a name goes to
        // AliasSettingActivity. Otherwise the app-wide backupDevice, not the activity's item,
        // picks the assistant. DuerOS comes first if its flag is on and dueros_ver is not blank,
        // then TVS under the same test on tvs_ver, then Alexa if supported, and otherwise the
        // activity finishes. For example, with duerosEnabled and both dueros_ver and Alexa support
        // present, only DuerOS is checked.
        super.onClickNext();
        DeviceItem deviceItem = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
        if (deviceItem == null) {
            return;
        }
        if (deviceItem.Name.trim().length() == 0 || deviceItem.Name.equals(deviceItem.ssidName)) {
            // Set before the activity starts so AliasSettingActivity can read it. Request code 1
            // is the one onActivityResult waits for.
            AliasSettingActivity.currentDevice = new DeviceWFUPItem("upnp", deviceItem);
            Intent intent = new Intent(getActivity(), AliasSettingActivity.class);
            intent.putExtra("fromWPS", "fromWPS");
            startActivityForResult(intent, 1);
        } else {
            DeviceItem usedForAddBackupDevice = WAApplication.instance.backupDevice;
            // With no backup device the click does nothing and the user stays here.
            if (usedForAddBackupDevice == null) {
                return;
            }
            // Writes the backup device's name and Alexa version to the app log at error level.
            AppLogger.appLog.error("AMAZON-ALEXA", "deviceItem.Name: " + usedForAddBackupDevice.Name + "   " +
                    usedForAddBackupDevice.devStatus.alexa_ver);
            if (FeatureFlags.duerosEnabled && !StringUtils2.isBlank(WAApplication.instance.backupDevice.devStatus.dueros_ver)) {
                checkDuerosLogin(usedForAddBackupDevice);
            } else if (FeatureFlags.tvsEnabled && !StringUtils2.isBlank(WAApplication.instance.backupDevice.devStatus.tvs_ver)) {
                DeviceLinkManager.getInstance().startTvsAuth(getActivity(), usedForAddBackupDevice);
            } else if (WAApplication.instance.backupDevice.devStatus.isSupportAmazonAlexa()) {
                loginAlexa(usedForAddBackupDevice);
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
    }

    /**
     * The strength image is chosen from four: up to 33, 34–66, 67–99, and 100 or more. For
     * example, 70 picks the third image. Only the progress layer carries it, and both other layers
     * are transparent.
     */
    private void updateStrengthProgress(int strength) {
        // The current bounds are saved and put back on the new drawable, so it draws at the old
        // size before the next layout.
        Rect bounds = strengthSeekBar.getProgressDrawable().getBounds();
        ColorDrawable transparent = new ColorDrawable(Color.TRANSPARENT);
        ColorDrawable transparentSecondary = new ColorDrawable(Color.TRANSPARENT);
        Drawable drawable;
        if (strength <= 33) {
            drawable = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_addsucess_003_default_an");
        } else if (strength <= 66) {
            drawable = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_addsucess_004_default_an");
        } else if (strength < 100) {
            drawable = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_addsucess_005_1_default_an");
        } else {
            drawable = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_addsucess_005_default_an");
        }
        // A width scale of 1 lets the width follow the level the SeekBar sets from its progress. A
        // height scale of -1 leaves the height unscaled.
        ScaleDrawable scaleDrawable = new ScaleDrawable(drawable, Gravity.LEFT, 1f, -1f);
        LayerDrawable layerDrawable = new LayerDrawable(
                new Drawable[]{
                        transparent,
                        transparentSecondary,
                        scaleDrawable,
                }
        );
        // ProgressBar finds its layers by these ids, so the image has to sit under
        // android.R.id.progress.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        strengthSeekBar.setVisibility(View.VISIBLE);
        // The progress is set before the drawable is swapped, so the new layers take on that
        // progress.
        strengthSeekBar.setProgress(strength);
        strengthSeekBar.setProgressDrawable(layerDrawable);
        strengthSeekBar.getProgressDrawable().setBounds(bounds);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2) {
            DeviceItem deviceItem = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
            if (deviceItem == null) {
                return;
            }
            if (data.hasExtra("tvs")) {
                DeviceLinkManager.getInstance().startTvsAuth(getActivity(), deviceItem);
            } else if (data.hasExtra("Alexa")) {
                boolean isLoggedIn = data.getBooleanExtra("Alexa", false);
                // With the splash flag on, a not-logged-in result opens the splash only if a
                // profile came back, and otherwise the not-logged-in ready screen. With the flag
                // off, the login flag goes straight to the ready screen.
                if (FeatureFlags.alexaSplashEnabled) {
                    if (isLoggedIn) {
                        showAlexaReady(deviceItem, true);
                    } else {
                        if (data.hasExtra("AlexaSplash")) {
                            AlexaProfileInfo profileInfo = (AlexaProfileInfo) data.getSerializableExtra("AlexaSplash");
                            showAlexaSplash(deviceItem, profileInfo);
                        } else {
                            showAlexaReady(deviceItem, false);
                        }
                    }
                } else {
                    showAlexaReady(deviceItem, isLoggedIn);
                }
            } else if (data.hasExtra("DUEROS")) {
                boolean isLoggedIn = data.getBooleanExtra("DUEROS", false);
                showDuerosReady(deviceItem, isLoggedIn);
            } else {
                getActivity().finish();
            }
        } else {
            getActivity().finish();
        }

    }
}
