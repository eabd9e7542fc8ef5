/*
 * Runs the direct-connection setup screen: it asks the user to join the speaker's own hotspot
 * through system Wi-Fi settings, or to turn on location when hasLocationPermission fails. Each
 * time onResume sees a direct link, it seeds WAApplication.backupDevice from the gateway and SSID,
 * then calls onClickNext. onClickNext shows loading, restarts a 20 s CountDownTimer and posts
 * checkRunnable. That runnable sends a message, and the main-thread handler queries device
 * properties at SoftApController.speakerAddress, queuing another check every 2 s. A complete reply
 * fills a DeviceItem, saves it and its uuid, and moves to LINK_SET_CONNECT_NETWORK. A timeout
 * instead clears the handler queue and shows a toast. deviceFound, timer and handler are shared by
 * all these paths.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo;

import com.calvato.SoftApController;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.utils.NetworkUtils2;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

import config.ThemeColors;

public class FragEasyLinkNewDeviceWiFiSettingZolo extends FragEasyLinkBackBase {

    private final String logTag = "FragEasyLinkNewDeviceWiFiSettingZolo ";
    private View rootView = null;
    private Button settingsButton = null;
    private ImageView statusImage,imageOne,imageTwo;
    private TextView cancelAllText,wifiHint2;
    private RelativeLayout contentLayout;
    TextView wifiHint1;
    int[] intArray = null;
    String[] stringArrayU = null;
    String[] stringArrayW = null;


    /**
     * When true, polling stops. It is set both on success and on timeout, and checked by the
     * handler, the runnable and the property callback.
     */
    private boolean deviceFound = false;

    @Override
    protected boolean isTranslateHeaderMenuEnabled() {
        return false;
    }

    // 总时长 20000 毫秒 = 20 秒
    // 每隔 2000 毫秒触发一次 onTick() 方法
    private int timeoutMs = 20 * 1000;
    /**
     * Serves as both the countdown tick period and the delay between property queries.
     */
    private int intervalMs = 1000 * 2;
    private final int checkMessageWhat = -1;
    /**
     * Because it is bound to the main looper, polls and callbacks can touch views and the activity
     * on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == checkMessageWhat) {
                // The fragment may have been detached between posting the message and delivering
                // it.
                if (getActivity() == null || !isAdded()) return;
                // 直连情况下获取设备信息
                AppLog.e("DIRECT-LINK", "直连requestDeviceProperty");
                // The hotspot address is polled no matter which gateway address onResume stored.
                String directLinkIp = SoftApController.speakerAddress;
                // The check below reads deviceFound right after this call. If the callback has not
                // run by then, another poll is queued, and the success path removes that pending
                // runnable.
                DeviceSettingAction.fetchPropertyById(directLinkIp, false, new DeviceSettingAction.DevicePropertyCallback() {
                    @Override
                    public void onError(Throwable error) {
                        AppLog.e("DIRECT-LINK", "direct getStatusEx Failed:" + error.toString());
                    }

                    @Override
                    public void onPropertyLoaded(String deviceId, DeviceProperty devStatus) {
                        if (getActivity() == null || !isAdded()) return;
                        // Drops replies that arrive after an earlier success or after the timeout.
                        if (deviceFound) return;
                        // All three fields must be non-blank. A null or partial reply counts as
                        // not found, and polling goes on.
                        if (devStatus != null
                                && !StringUtils2.isBlank(devStatus.DeviceName)
                                && !StringUtils2.isBlank(devStatus.ssid)
                                && !StringUtils2.isBlank(devStatus.upnp_uuid)) {

                            AppLog.e("DIRECT-LINK", "direct getStatusEx Success name:" + devStatus.DeviceName + "ssid:" + devStatus.ssid + "upnpuuid:" + devStatus.upnp_uuid);
                            deviceFound = true;
                            // Stops the countdown so onFinish cannot show the timeout toast after
                            // success. This call also dismisses loading and drops the timer.
                            setTimerActive(false);
                            handler.removeCallbacks(checkRunnable);
                            // 包装设备信息
                            DeviceItem deviceItem = new DeviceItem();
                            deviceItem.devStatus = devStatus;
                            deviceItem.Name = devStatus.DeviceName;
                            deviceItem.ssidName = devStatus.ssid;
                            deviceItem.uuid = devStatus.upnp_uuid;
                            // The IP is the hotspot address that was polled, replacing the gateway
                            // IP that onResume stored.
                            deviceItem.IP = directLinkIp;
                            deviceItem.pendSlave = "master";


                            // 赋值备份，下一步使用
                            String uuid = deviceItem.uuid;
                            // Both are static or application-wide, so the next step reads the
                            // device from them.
                            LinkDeviceAddActivity.currentUuid = uuid;
                            WAApplication.instance.backupDevice = deviceItem;

                            dismissLoadingView();
                            ((LinkDeviceAddActivity) getActivity()).setStep(LinkDeviceAddActivity.STEPLINK.LINK_SET_CONNECT_NETWORK);
                        }
                    }
                });

                // Reposts every intervalMs until success or timeout sets deviceFound.
                if (!deviceFound) {
                    // 未找到设备，则间隔一段时间查询一次，直到找到设备或者设备连接超时
                    handler.postDelayed(checkRunnable, intervalMs);
                }
            }
        }
    };

    private boolean enabled = true;

    /**
     * Entry point of the polling loop. onClickNext posts it first, and the handler re-posts it
     * after each query.
     */
    Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null || !isAdded()) return;
            if (!deviceFound) {
                AppLog.e("DIRECT-LINK", logTag + "开始从getStatusEx查询设备是否可用");
                handler.sendEmptyMessage(checkMessageWhat);
            }
        }
    };

    /**
     * With 20000 ms total and a 2000 ms interval, onTick fires about every 2 s with the remaining
     * time, and onFinish runs after about 20 s.
     */
    private CountDownTimer timer = new CountDownTimer(timeoutMs, intervalMs) {
        @Override
        public void onTick(long millisUntilFinished) {
            AppLog.e("DIRECT-LINK", "FragEasyLinkNewDeviceWiFiSettingZolo 直连getStatusEx接口剩余时间：" + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // Only the activity is checked here, not isAdded.
            if (getActivity() == null) return;
            if (!deviceFound) {
                AppLog.e("DIRECT-LINK", "FragEasyLinkNewDeviceWiFiSettingZolo 直连getStatusEx接口超时");
                dismissLoadingView();

                // Marks the search as finished so any queued runnable returns without polling, and
                // removes every pending message and runnable because the token is null.
                deviceFound = true;
                handler.removeCallbacksAndMessages(null);
                String hintTxt = SkinUtils.localize("adddevice_Connect_lost_Please_go_to_Wi_Fi_setting_to_reconnect_");
                WAApplication.instance.showToast(getActivity(), true, hintTxt);
            }
        }
    };

    /**
     * true cancels and restarts the countdown from the full 20 s. false cancels it, dismisses
     * loading and sets timer to null. Once timer is null, both branches return at the first check.
     */
    private void setTimerActive(boolean b) {
        if (timer == null) return;

        if (b) {
            timer.cancel();// 取消
            timer.start();// 重新开始
        } else {
            dismissLoadingView();
            timer.cancel();
            timer = null;
        }
    }

    private boolean wifiEnabled;

    /**
     * The result is kept in wifiEnabled so the settings button opens Wi-Fi settings or location
     * settings to match the text shown.
     */
    private void refreshSetupHint() {
        wifiEnabled = hasLocationPermission(getActivity());
        if (wifiEnabled) {
            setHeaderTitle(rootView, SkinUtils.localize("adddevice_Alternate_Way_to_Setup").toUpperCase());
            String hintTxt = SkinUtils.localize("adddevice_Go_to_your_iPhone_s_Wi_Fi_settings_and_select_the_Wi_Fi_starting_with____XXXX_to_connect_");
            String deviceName = SkinUtils.localize("Device_name_header");

            // The localized hint is a format string given the device-name text; Html.fromHtml
            // renders any markup in it.
            wifiHint1.setText(Html.fromHtml(String.format(hintTxt, deviceName)));

            statusImage.setImageResource(R.drawable.deviceaddflow_directlyconnecttips_002_an);
            settingsButton.setText(SkinUtils.localize("adddevice_Alternate_Way_to_Setup"));
        } else {
            setHeaderTitle(rootView, SkinUtils.localize("adddevice_Turn_on_GPS"));
            String hintTxt = SkinUtils.localize("Please turn on GPS in your phone settings first, then return to this app.");
            wifiHint1.setText(hintTxt);
            statusImage.setImageResource(R.drawable.deviceaddflow_gps_001);
            settingsButton.setText(SkinUtils.localize("adddevice_Settings"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated once and reused; views are looked up again on each call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_link_dev_wifi_setting_new, null);
        }
        initView();
        bindSlots();
        initUtils();
        showPrevViewInVisible(rootView, false);
        bindSlots4StepPrevNext(rootView);
        showPrevViewInVisible(rootView, true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stops the countdown before teardown. Queued polls are not removed here, but they return
        // once isAdded is false.
        setTimerActive(false);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void bindSlots() {
        // The target is chosen from wifiEnabled as set by the latest refreshSetupHint.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wifiEnabled) {
                    Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(wifiIntent);
                } else {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            }
        });

        if (cancelAllText != null) {
            cancelAllText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBackNavigation();
                }
            });
        }
    }

    public void initUtils() {
        // 应用主题颜色
        updateTheme();
    }

    /**
     * Must run before updateTheme, which dereferences statusImage, settingsButton, cancelAllText,
     * wifiHint1 and contentLayout found here.
     */
    public void initView() {
        // Records the current network's normalized SSID as lastWifiName. Skips this when there is
        // no connection info or no SSID.
        WifiInfo wiffo = WifiUtils.getConnectionInfo();
        String ssidString = wiffo == null ? null : wiffo.getSSID();
        if (ssidString != null) {
            String ssid = WifiUtils.normalizeSsid(ssidString);
            if (ssid != null) {
                WAApplication.instance.lastWifiName = ssid;
            }
        }

        settingsButton = (Button) rootView.findViewById(R.id.btn_dev_wifi_setting);
        imageOne = (ImageView) rootView.findViewById(R.id.img1);
        imageTwo = (ImageView) rootView.findViewById(R.id.img2);
        wifiHint2 = (TextView) rootView.findViewById(R.id.txt_dev_setting_wifi_2);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.content);

        cancelAllText = (TextView) rootView.findViewById(R.id.cancel_all);
        statusImage = (ImageView) rootView.findViewById(R.id.img_network_status);
        // The image and hint text set here are replaced later by updateTheme and refreshSetupHint.
        statusImage.setImageResource(R.drawable.deviceaddflow_directlyconnecttips_002_an);
        wifiHint1 = (TextView) rootView.findViewById(R.id.txt_dev_setting_wifi_1);


        cancelAllText.setText(SkinUtils.localize("adddevice_Cancel_setup"));
        settingsButton.setText(SkinUtils.localize("adddevice_Settings"));
        wifiHint2.setText(SkinUtils.localize("adddevice_Then__come_back_to_this_App_"));


        String hintTxt = SkinUtils.localize("adddevice_Go_to_your_iPhone_s_Wi_Fi_settings_and_select_the_Wi_Fi_starting_with____XXXX_to_connect_");
        String deviceName = SkinUtils.localize("Device_name_header");
        wifiHint1.setText(Html.fromHtml(String.format(hintTxt, deviceName)));

        setHeaderTitle(rootView, SkinUtils.localize("adddevice_Alternate_Way_to_Setup").toUpperCase());
        // There is no manual Next; polling starts from onResume when a direct link is detected.
        showNextViewInVisible(rootView, false);
    }


    @Override
    public void onClickNext() {
        super.onClickNext();
        showLoadingView();
        if (timer != null) {
            // A previous timeout set the flag; a new attempt starts with it cleared.
            deviceFound = false;
        }
        // If timer is already null, this does nothing, and polling starts without a timeout.
        setTimerActive(true);

        // Queues the first check on the main looper instead of running it inline.
        handler.post(checkRunnable);
    }



    @Override
    public void onClickPrev() {
        super.onClickPrev();

        if (getActivity() != null) {
            // Pops the fragment back stack if it has entries; otherwise closes the activity.
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume, so coming back from system settings updates the title, hint, image
        // and button target.
        refreshSetupHint();

        // While the phone is on a direct link, each resume rebuilds backupDevice and starts a new
        // poll through onClickNext. Otherwise the settings button is shown so the user can go and
        // join the hotspot.
        if (WifiUtils.isDirectLink()) {
            AppLog.e("EZLINK", "FragEasyLinkNewDeviceWiFiSettingZolo Direct link device");
            // Replaces any earlier backup device; its gateway IP is overwritten with the hotspot
            // address on success.
            WAApplication.instance.backupDevice = new DeviceItem();
            String defaultGateway = NetworkUtils2.getGatewayAddress(getActivity());

            DeviceItem backupDevice = WAApplication.instance.backupDevice;
            backupDevice.IP = defaultGateway;

            String ssid = WifiUtils.getConnectionInfo().getSSID();
            // The SSID with its quotes removed becomes the device's name and SSID, and the static
            // currentSsid and currentName, until the real name arrives.
            String ssidHex = WAApplication.stripQuotes(ssid);

            WAApplication.instance.backupDevice.ssidName = ssidHex;
            WAApplication.instance.backupDevice.Name = ssidHex;
            LinkDeviceAddActivity.currentSsid = ssidHex;
            LinkDeviceAddActivity.currentName = ssidHex;
            onClickNext();
        } else {
            showNextViewInVisible(rootView, false);
            settingsButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 应用主题颜色
     */
    private void updateTheme() {
        // 背景颜色应用到外层rootView
        applyTheme(rootView);

        // 主要文本颜色应用到TextView（Title和重要信息）
        TextView wifiHint1 = (TextView) rootView.findViewById(R.id.txt_dev_setting_wifi_1);
        if (wifiHint1 != null) {
            wifiHint1.setTextColor(ThemeColors.cardBackgroundColor);

            // This text is overwritten further down by the linkMode branch.
            String hintTxt = SkinUtils.localize("adddevice_Go_to_your_iPhone_s_Wi_Fi_settings_and_select_the_Wi_Fi_starting_with____XXXX_to_connect_");
            String deviceName = SkinUtils.localize("Device_name_header");
            wifiHint1.setText(Html.fromHtml(String.format(hintTxt, deviceName)));
        }

        if (wifiHint2 != null) {
            wifiHint2.setTextColor(ThemeColors.cardBackgroundColor);
        }

        // 对按钮应用边框背景
        // 使用 btn_background 边框背景，然后应用主题颜色着色
        Drawable btnBorderDrawable = WAApplication.instance.getResources().getDrawable(
                com.vifa.home.R.drawable.btn_background);
        // The skinned drawable is tinted only when a state list is returned.
        Drawable btnDrawable = SkinUtils.getSkinDrawable(btnBorderDrawable);
        // 应用边框颜色
        ColorStateList btnBorderColor = SkinUtils.getColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        if (btnBorderColor != null) {
            btnDrawable = SkinUtils.applyTint(btnDrawable, btnBorderColor);
        }
        // The null check is on the original drawable, but the skinned, possibly tinted one is what
        // gets applied.
        if (btnBorderDrawable != null && settingsButton != null) {
            settingsButton.setBackground(btnDrawable);
            settingsButton.setTextColor(ThemeColors.titleColor);
        }

        // 对勾图标着色
        Drawable checkDrawable = SkinUtils.getDrawableByName(WAApplication.instance, 0, "devicemanage_devicerename_002_selected");
        if (imageOne != null && checkDrawable != null) {
            Drawable tintedCheck = SkinUtils.applyDrawableColor(WAApplication.instance, checkDrawable, ThemeColors.highlightColor);
            imageOne.setImageDrawable(tintedCheck);
        }
        // A second drawable is loaded because the same tinted instance is not shared between the
        // two image views.
        Drawable checkDrawable2 = SkinUtils.getDrawableByName(WAApplication.instance, 0, "devicemanage_devicerename_002_selected");
        if (imageTwo != null && checkDrawable2 != null) {
            Drawable tintedCheck2 = SkinUtils.applyDrawableColor(WAApplication.instance, checkDrawable2, ThemeColors.highlightColor);
            imageTwo.setImageDrawable(tintedCheck2);
        }

        // 次要文本颜色应用到TextView
        if (cancelAllText != null) {
            cancelAllText.setTextColor(ThemeColors.buttonColor);
        }

        // refreshSetupHint replaces this title on resume with an uppercase or location version.
        setHeaderTitle(rootView, SkinUtils.localize("adddevice_Alternate_Way_to_Setup"));
        settingsButton.setText(SkinUtils.localize("adddevice_Alternate_Way_to_Setup"));


        statusImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        cancelAllText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_18));
        settingsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_18));
        // Unlike the button and cancel text, which take a pixel dimension resource, the hint size
        // is given in dp.
        wifiHint1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        // In linkMode 1, a "+" is appended to the product name in the hint and the halo2 image is
        // used; any other mode uses the plain name and image.
        if (LinkDeviceAddActivity.linkMode == 1) {
            wifiHint1.setText(
                    String.format(SkinUtils.localize("adddevice_Go_to_your_iPhone_s_Wi_Fi_settings_and_select_the_Wi_Fi_starting_with____XXXX_to_connect_"),
                            SkinUtils.localize("devicelist_PRODUCT_DEVICE_NAME") + "+")
            );
            Drawable halo2Drawable = SkinUtils.getDrawableByName(WAApplication.instance, 0, "deviceaddflow_directlyconnecttips_002_an_halo2");

            statusImage.setImageDrawable(halo2Drawable);
        } else {        wifiHint1.setText(
                String.format(SkinUtils.localize("adddevice_Go_to_your_iPhone_s_Wi_Fi_settings_and_select_the_Wi_Fi_starting_with____XXXX_to_connect_"),
                        SkinUtils.localize("devicelist_PRODUCT_DEVICE_NAME"))
        );
            Drawable halo2Drawable = SkinUtils.getDrawableByName(WAApplication.instance, 0, "deviceaddflow_directlyconnecttips_002_an");

            statusImage.setImageDrawable(halo2Drawable);}



        // dp to px with rounding; at density 2.75, 30 * 2.75 + 0.5 = 83 px.
        int top = (int) (30 * WAApplication.instance.getResources().getDisplayMetrics().density + 0.5f);
        contentLayout.setPadding(0, top, 0, 0);
        if (imageOne != null) {
            // Fresh params replace the layout's own, so any rules set in XML for imageOne are
            // dropped.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // At density 3.0, 20 * 3 + 0.5 = 60.5, which truncates to 60 px.
            int left = (int) (20 * WAApplication.instance.getResources().getDisplayMetrics().density + 0.5f);
            params.setMargins(left, 0, 0, 0);  // left=20dp, top=0, right=0, bottom=0
            imageOne.setLayoutParams(params);
            // Replaces the tinted check image set above with the password-input drawable.
            imageOne.setImageResource(R.drawable.deviceaddflow_passwordinput_001_an);
        }

        if (imageTwo != null) {
            imageTwo.setVisibility(View.GONE);
        }

        if (wifiHint2 != null) {
            wifiHint2.setVisibility(View.GONE);
        }
        // The cast requires statusImage's parent to be a RelativeLayout. Only the top margin is
        // changed: 40 dp, rounded to px as above.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) statusImage.getLayoutParams();
        int top2 = (int) (40 * getResources().getDisplayMetrics().density + 0.5f);
        lp.setMargins(0, top2, 0, 0);  // left=0, top=40dp, right=0, bottom=0
        statusImage.setLayoutParams(lp);
    }
}
