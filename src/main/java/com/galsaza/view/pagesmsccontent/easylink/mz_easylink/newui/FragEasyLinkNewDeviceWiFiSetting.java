/*
 * Guides the user to join the device's own Wi-Fi from the phone's Wi-Fi settings, then waits for
 * that device to appear. onCreateView runs initView, bindSlots and initUtils in that order,
 * because binding and theming need the views that initView finds. Each onResume with Wi-Fi
 * connected stores the current SSID and IP in WAApplication.backupDevice and in the
 * LinkDeviceAddActivity statics. It then calls onClickNext, which starts or re-arms a
 * ConnectWaitThread. That thread polls DeviceManager's list for a device with the same SSID and
 * either moves the activity to the network-connection step or shows a timeout toast.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.NetworkUtils2;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

import java.util.List;

import config.FeatureFlags;
import config.ThemeColors;

/**
 * 添加设备流程 - 增加连接WiFi页 - 引导页
 */
public class FragEasyLinkNewDeviceWiFiSetting extends FragEasyLinkBackBase {

    /**
     * Inflated once and kept across view recreations, so later onCreateView calls rerun setup on
     * the same tree.
     */
    private View rootView = null;

    private ImageView statusImage;

    private Button settingsButton = null;
    int[] stepIcons = null;
    String[] stepTitles = null;
    String[] stepTexts = null;
    String[] stepLabels = null;
    private ImageView icon1, icon2;
    private TextView secondHintText;

    TextView hintText;

    private RelativeLayout contentLayout;

    private TextView cancelButton;

    @Override
    public void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
    }

    @Override
    protected boolean isTranslateHeaderMenuEnabled() {
        return false;
    }

    public void initUtils() {
        // Must run after initView, because updateTheme styles the views that initView stored in
        // the fields.
        updateTheme();
    }

    /**
     * Recolors the screen from ThemeColors and checks each view for null first, so a layout
     * without one of them is skipped instead of failing. The first hint text is rewritten here
     * with the same formatted HTML text that initView set, so its color and content stay together.
     */
    private void updateTheme() {
        applyTheme(rootView);
        TextView tv = rootView.findViewById(R.id.txt_dev_setting_wifi_1);
        if (tv != null) {
            tv.setTextColor(ThemeColors.cardBackgroundColor);
            String deviceName = SkinUtils.getString("Device_name_header");
            String text = String.format(SkinUtils.getString("adddevice_Go_to_your_iPhone_s_Wi_Fi_settings_and_select_the_Wi_Fi_starting_with____XXXX_to_connect_"), deviceName);
            tv.setText(Html.fromHtml(text));
        }

        if (secondHintText != null) {
            secondHintText.setTextColor(ThemeColors.cardBackgroundColor);
        }

        Drawable d = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
        Drawable dDrawable = SkinUtils.wrapDrawable(d);
        // The button background is tinted with a state list built from progressColor and
        // borderColor; if no list is produced, the wrapped drawable is used untinted.
        ColorStateList colorState = SkinUtils.createColorStateList(
                ThemeColors.progressColor,
                ThemeColors.borderColor
        );

        if (colorState != null) {
            dDrawable = SkinUtils.tintDrawable(dDrawable, colorState);
        }

        // The background is set only when the base drawable resource loaded, although the tinted
        // copy is what gets applied.
        if (d != null && settingsButton != null) {
            settingsButton.setBackground(dDrawable);
            settingsButton.setTextColor(ThemeColors.titleColor);
        }

        // Both step icons load the same skin drawable by name and tint it with highlightColor; a
        // name that does not resolve leaves the layout's own image.
        Drawable icon1 = SkinUtils.loadDrawable(WAApplication.instance, 0, "devicemanage_devicerename_002_selected");
        if (this.icon1 != null && icon1 != null) {
            this.icon1.setImageDrawable(SkinUtils.tintDrawableWithColor(WAApplication.instance, icon1, ThemeColors.highlightColor));
        }
        Drawable icon2 = SkinUtils.loadDrawable(WAApplication.instance, 0, "devicemanage_devicerename_002_selected");
        if (this.icon2 != null && icon2 != null) {
            this.icon2.setImageDrawable(SkinUtils.tintDrawableWithColor(WAApplication.instance, icon2, ThemeColors.highlightColor));
        }

        if (cancelButton != null) {
            cancelButton.setTextColor(ThemeColors.buttonColor);
        }
    }

    /**
     * lastWifiName is recorded only with connection info and an SSID; the views are looked up
     * either way.
     */
    public void initView() {
        // 获取当前手机所连接Wi-Fi名字
        WifiInfo wifiInfo = WifiUtils.getConnectionInfo();
        String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
        String currSSID = ssid == null ? null : WifiUtils.normalizeSsid(ssid);
        if (currSSID != null) {
            WAApplication.instance.lastWifiName = currSSID;
        }
        settingsButton = rootView.findViewById(R.id.btn_dev_wifi_setting);

        icon1 = rootView.findViewById(R.id.img1);

        icon2 = rootView.findViewById(R.id.img2);

        secondHintText = rootView.findViewById(R.id.txt_dev_setting_wifi_2);

        contentLayout = rootView.findViewById(R.id.content);

        cancelButton = rootView.findViewById(R.id.cancel_all);

        statusImage = rootView.findViewById(R.id.img_network_status);
        // The status image and the settings button are used without null checks, so the layout
        // must provide img_network_status and btn_dev_wifi_setting.
        statusImage.setImageResource(R.drawable.deviceaddflow_directlyconnecttips_002_an);

        hintText = rootView.findViewById(R.id.txt_dev_setting_wifi_1);

        if (cancelButton != null) {
            cancelButton.setText(SkinUtils.getString("adddevice_Cancel_setup"));
        }
        settingsButton.setText(SkinUtils.getString("adddevice_Settings"));

        if (secondHintText != null) {
            secondHintText.setText(SkinUtils.getString("adddevice_Then__come_back_to_this_App_"));
        }

        String deviceName = SkinUtils.getString("Device_name_header");
        String text = String.format(SkinUtils.getString("adddevice_Go_to_your_iPhone_s_Wi_Fi_settings_and_select_the_Wi_Fi_starting_with____XXXX_to_connect_"), deviceName);
        // The skin string is a format pattern whose placeholder takes the device name header;
        // Html.fromHtml renders any markup it carries.
        hintText.setText(Html.fromHtml(text));
        // 标题
        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Alternate_Way_to_Setup").toUpperCase());

        // 隐藏下一步
        showNextViewInVisible(rootView, false);
    }

    /**
     * Requires initView first: settingsButton is dereferenced without a check, while the cancel
     * button is optional.
     */
    public void bindSlots() {
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system Wi-Fi settings screen; when the user comes back, onResume
                // checks the new connection.
                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });

        if (cancelButton != null)
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBackNavigation();
                }
            });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any connected Wi-Fi counts here; the SSID just joined becomes the name the wait thread
        // looks for.
        if (WifiUtils.isWifiConnected()) {
            AppLogger.e("EZLINK", "FragEasyLinkNewDeviceWiFiSetting Device WiFi Setting");
            // A fresh DeviceItem holds the phone's IP and uses the current SSID as both ssidName
            // and Name until the thread replaces it with the matching DeviceManager entry.
            WAApplication.instance.backupDevice = new DeviceItem();
            String ip = NetworkUtils2.getIpAddress(getActivity());
            WAApplication.instance.backupDevice.IP = ip;
            String currSSID = WifiUtils.getConnectionInfo().getSSID();
            // Quotes are stripped so this value compares equal to device ssidName values, which
            // the thread strips the same way.
            currSSID = WAApplication.stripQuotes(currSSID);
            WAApplication.instance.backupDevice.ssidName = currSSID;
            WAApplication.instance.backupDevice.Name = currSSID;

            LinkDeviceAddActivity.directSsid = currSSID;
            LinkDeviceAddActivity.directDeviceName = currSSID;
            AppLogger.e("MUZO-UI", "FragEasyLinkNewDeviceWiFiSetting direct curr wifi " + currSSID);
            // A wait thread still running gets a new budget; otherwise a new one starts.
            this.onClickNext();
        } else {
            // Without Wi-Fi, the next control stays hidden and the settings button is shown so the
            // user can connect.
            showNextViewInVisible(rootView, false);
            settingsButton.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Held so onClickNext can tell whether a wait is still running and extend it instead of
     * starting a second poller.
     */
    private ConnectWaitThread waitThread;

    /**
     * Polls for the directly connected device for about 30 seconds: each loop sleeps
     * pollIntervalMs, then subtracts it from timeoutMs. With 30000 and 2000, the list is scanned
     * after 2, 4 … 28 seconds (14 scans). After the 15th sleep timeoutMs reaches 0 and the timeout
     * branch runs.
     */
    class ConnectWaitThread extends Thread {
        /**
         * Read and written only by this thread; it ends the loop after a match or a timeout.
         */
        boolean finished = false;

        /**
         * Volatile because onClickNext resets it from the UI thread while run() decrements it
         * here.
         */
        volatile int timeoutMs = 30 * 1000;
        int pollIntervalMs = 2 * 1000;

        @Override
        public void run() {
            super.run();

            showLoadingView();
            while (!finished) {
                try {
                    Thread.sleep(pollIntervalMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                timeoutMs -= pollIntervalMs;
                if (timeoutMs > 0) {
                    List<DeviceItem> deviceList = DeviceManager.getInstance().getDeviceList();
                    for (DeviceItem device : deviceList) {
                        String name = device.ssidName;
                        name = WAApplication.stripQuotes(name);
                        // Matches on the quote-stripped SSID against
                        // LinkDeviceAddActivity.directSsid, the SSID recorded in onResume.
                        if (name.equals(LinkDeviceAddActivity.directSsid)) {
                            WAApplication.instance.backupDevice = device;
                            // If the fragment is detached, the thread exits without switching
                            // steps or dismissing the loading view.
                            if (getActivity() == null) {
                                return;
                            }
                            // Looper.prepare gives this worker thread a looper for the UI calls
                            // that follow; quitSafely before loop makes loop return at once, so
                            // the thread goes on to end the wait.
                            Looper.prepare();
                            dismissLoadingView();
                            // 跳转到路由器连接wifi
                            ((LinkDeviceAddActivity) getActivity()).switchStep(LinkDeviceAddActivity.STEPLINK.LINK_SET_CONNECT_NETWORK);
                            Looper.myLooper().quitSafely();
                            Looper.loop();
                            finished = true;
                            break;
                        }
                    }
                    continue;
                } else {
                    // On timeout the loading view is dismissed and a timeout toast is shown, but
                    // the step is not changed.
                    AppLogger.e("MUZO-UI", "FragEasyLinkNewDeviceWiFiSetting direct 设备连接失败");
                    finished = true;
                    dismissLoadingView();

                    // tip: Device Wi-Fi Setup Timeout
                    String message = SkinUtils.getString("adddevice_Wi_Fi_Setup_Timeout");
                    WAApplication.instance.showToast(getActivity(), true, message);
                    break;
                }

            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
        // Inflated without a parent and kept in rootView; the setup calls below rerun on every
        // call.
        if (rootView == null) {
            rootView = pInflater.inflate(R.layout.frag_link_dev_wifi_setting_new, null);
        }
        this.initView();
        this.bindSlots();
        this.initUtils();
        showPrevViewInVisible(rootView, false);
        // 自定义 左右的点击事件
        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

    @Override
    public void onClickNext() {
        super.onClickNext();
        // 等待连接到直连
        if (waitThread != null && waitThread.isAlive()) {
            waitThread.timeoutMs = 30 * 1000;
        } else {
            waitThread = new ConnectWaitThread();
            waitThread.start();
        }
    }

    /**
     * 点击上一步
     *
     */
    @Override
    public void onClickPrev() {
        super.onClickPrev();
        // The feature flag picks the Prev behavior: pop this fragment off the back stack, or move
        // the flow to the failed step.
        if ( FeatureFlags.popBackStackOnPrev ){
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            // 跳转
            ((LinkDeviceAddActivity) getActivity()).switchStep(LinkDeviceAddActivity.STEPLINK.LINK_FAILED);
        }
    }
}
