/*
 * Guides the user to join the phone to the chosen router during a direct link, then watches for
 * the device to appear on that network. Once the view resumes, a once-per-second Timer checks
 * whether the phone is on routerSsid. While it is not, the instructions stay visible; once it is,
 * a loading layout replaces them and the 45 s countdown starts. Each countdown tick looks the
 * device up by UPnP UUID, or else queries LinkDeviceAddActivity.deviceIp. The static
 * LinkDeviceAddActivity.directLinkSucceeded flag keeps these two paths from both reporting
 * success, and the timeout reports failure.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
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
import com.galsaza.model.ApScanItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.DeviceUtils;
import com.galsaza.utils.SsidUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;
import config.ThemeColors;

import java.util.Timer;
import java.util.TimerTask;

public class FragEasyLinkNewPhoneConnectRouterZolo extends FragEasyLinkBackBase {
    /**
     * Ends with a space because log messages are appended straight after it.
     */
    private final String logTag = "FragEasyLinkNewPhoneConnectRouterZolo ";
    private View rootView = null;
    private ImageView imgSuccess;
    private ImageView imgNetworkStatus;
    private TextView wifiSettingsText;
    private TextView cancelText;
    private Button wifiSettingsButton;
    private ApScanItem apScanItem;
    private String routerSsid;

    /**
     * Cleared in onPause and set in onResume; the router check reads it from the Timer thread to
     * skip switching to the loading state while the fragment is paused.
     */
    private boolean resumed = true;
    /**
     * UUID matched against DeviceManager on each countdown tick; it must be set through
     * setUpnpUuid before the search starts, or the lookup uses the empty default.
     */
    private String upnpUuid = "";
    /**
     * Fires the once-per-second router check; it is cancelled on success, on timeout and in
     * onDestroyView, and replaced on each resume.
     */
    private Timer searchTimer;
    /**
     * Used only to post Runnables onto the main thread from the Timer thread and for delayed UI
     * steps; handleMessage adds no behaviour.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private final int tickInterval = 3000;  //间隔3s
    private final int timeoutMs = 45000; //45s超时
    /**
     * Runs the device search: with a 45000 ms span and 3000 ms interval, onTick fires about 15
     * times before onFinish reports failure; success on either lookup path cancels it so onFinish
     * never runs.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(timeoutMs, tickInterval) {
        @Override
        public void onTick(long millisUntilFinished) {
            AppLog.e("DIRECT-LINK", "FragEasyLinkNewPhoneConnectRouterZolo " + "searchDeviceTimer 倒计时还剩：" + millisUntilFinished);

            // Ticks can outlive the fragment's attachment, and every step below casts
            // getActivity(), so a detached fragment simply skips the tick.
            if(getActivity() == null) return;

            //通过UPnP_UUID在局域网中查找对应的设备
            AppLog.e("DIRECT-LINK", "FragEasyLinkNewPhoneConnectRouterZolo " + "searchDeviceTimer 通过UPNP_UUID检查设备上线");
            DeviceItem deviceItem = DeviceManager.getInstance().getDeviceByUuid(upnpUuid);

            AppLog.e("DIRECT-LINK", "FragEasyLinkNewPhoneConnectRouterZolo " + "searchDeviceTimer UpnpUuid："+upnpUuid);
            AppLog.e("DIRECT-LINK", "FragEasyLinkNewPhoneConnectRouterZolo " + "searchDeviceTimer 是否找到设备："+(deviceItem==null?"没有找到":deviceItem.ssidName));
            if (deviceItem != null) {
                // backupDevice is updated on every tick that finds the device, even after success
                // has already been reported.
                WAApplication.instance.backupDevice = deviceItem;

                // The static flag makes the UUID path a no-op if the IP path (or an earlier tick)
                // already reported success, so setLinkedDevice and showStep run only once.
                if (getActivity() != null&&!LinkDeviceAddActivity.directLinkSucceeded) {
                    //已经找到对应的设备，直连成功
                    ((LinkDeviceAddActivity) getActivity()).setLinkedDevice(deviceItem);

                    //取消路由器检查定时器
                    if (searchTimer != null) {
                        searchTimer.cancel();
                    }

                    AppLog.e("DIRECT-LINK", "FragEasyLinkNewPhoneConnectRouterZolo " + "直连成功");

                    LinkDeviceAddActivity.directLinkSucceeded = true;
                    ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SUCCESS);

                    //取消状态延时
                    countDownTimer.cancel();
                }
            } else {
                //通过UPnP_UUID检查不到设备，调用getStatusEx获取ip查询
                if (StringUtils2.isBlank(LinkDeviceAddActivity.deviceIp)) {
                    return;
                }
                AppLog.e("DIRECT-LINK", "FragEasyLinkNewPhoneConnectRouterZolo " + "通过UPNP_UUID检查不到设备，换从getStatusEx查询获取到的IP:" + LinkDeviceAddActivity.deviceIp);
                // A new request is issued on every tick that misses the UUID, so several may be in
                // flight; the callback rechecks directLinkSucceeded so only the first usable reply
                // wins.
                DeviceSettingAction.fetchPropertyById(LinkDeviceAddActivity.deviceIp, false, new DeviceSettingAction.DevicePropertyCallback() {
                    @Override
                    public void onPropertyLoaded(String deviceUdn, DeviceProperty deviceProperty) {
                        if(getActivity() == null) return;
                        if(LinkDeviceAddActivity.directLinkSucceeded) return;
                        // A reply counts as the device only if both ssid and upnp_uuid are
                        // non-blank; anything less is ignored and the next tick tries again.
                        if (deviceProperty != null && !StringUtils2.isBlank(deviceProperty.ssid) && !StringUtils2.isBlank(deviceProperty.upnp_uuid)) {
                            AppLog.e("DIRECT-LINK", "FragEasyLinkNewPhoneConnectRouterZolo " + " 从getStatusEx查询成功，" + "name:" + deviceProperty.DeviceName + "ssid:" + deviceProperty.ssid + "upnpuuid:" + deviceProperty.upnp_uuid);
                            DeviceItem device = new DeviceItem();
                            device.devStatus = deviceProperty;
                            device.Name = deviceProperty.DeviceName;
                            device.ssidName = deviceProperty.ssid;
                            device.uuid = deviceProperty.upnp_uuid;
                            // The device item is built by hand from the property reply, taking its
                            // IP from the apcli0 field and marking it as a master.
                            device.IP = deviceProperty.apcli0;
                            device.pendSlave = "master";
                            device.project = deviceProperty.project;
                            WAApplication.instance.backupDevice = device;
                            ((LinkDeviceAddActivity) getActivity()).setLinkedDevice(device);

                            if (searchTimer != null) {
                                searchTimer.cancel();
                            }

                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            // Set before the delayed step change, so replies and ticks that arrive
                            // during the 2000 ms wait are already ignored.
                            LinkDeviceAddActivity.directLinkSucceeded = true;

                            AppLog.e("DIRECT-LINK","FragEasyLinkNewPhoneConnectRouterZolo " + "直连成功");
                            //直连成功
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SUCCESS);
                                }
                            }, 2000);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // 查询失败
                        AppLog.e("DIRECT-LINK","FragEasyLinkNewPhoneConnectRouterZolo " + "根据IP查询getStatusEx失败: " + error.getMessage());
                    }
                });
            }
        }

        @Override
        public void onFinish() {
            // The failure handling is posted to the main thread; it also stops the router check so
            // the timeout result is not followed by further searches.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //取消路由器检查定时器
                    if(searchTimer != null) searchTimer.cancel();
                    //连接失败
                    AppLog.e("DIRECT-LINK", "超时，直连失败");
                    // Clears the static flag so a later attempt is not blocked by the guards in
                    // onTick and onPropertyLoaded.
                    LinkDeviceAddActivity.directLinkSucceeded = false;
                    if (getActivity() != null) {
                        ((LinkDeviceAddActivity)getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_FAILED);
                    }
                    countDownTimer.cancel();
                }
            });
        }
    };
    private RelativeLayout contentLayout;
    private RelativeLayout loadingLayout;
    private boolean searching;

    /**
     * Must be called before onCreateView: updateTheme derives routerSsid from it, and the router
     * check compares the current network with that SSID.
     */
    public void setApScanItem(ApScanItem apScanItem) {
        this.apScanItem = apScanItem;
    }

    public void setUpnpUuid(String upnpUuid){
        this.upnpUuid = upnpUuid;
    }

    @Override
    public void onClickNext()
    {
        super.onClickNext();
    }

    @Override
    public void onClickPrev()
    {
        super.onClickPrev();
    }

    /**
     * The wifi text and the button both open the system Wi-Fi settings screen; cancel goes through
     * the base class's handleBackNavigation.
     */
    public void bindSlots() {
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackNavigation();
            }
        });

        wifiSettingsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });

        wifiSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Alternate_Way_to_Setup"));

        imgSuccess = (ImageView) rootView.findViewById(R.id.img1);
        imgNetworkStatus = (ImageView) rootView.findViewById(R.id.img_network_status);
        wifiSettingsText = (TextView) rootView.findViewById(R.id.txt_dev_setting_wifi);
        cancelText = (TextView) rootView.findViewById(R.id.cancel_all);
        wifiSettingsButton = (Button) rootView.findViewById(R.id.setting_wifi);

        contentLayout = rootView.findViewById(R.id.content);
        loadingLayout = rootView.findViewById(R.id.content_loading);
        // The instructions start visible; the router check switches to the loading layout only
        // after the phone is on routerSsid.
        contentLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);

        imgSuccess.setImageDrawable(SkinUtils.loadDrawable(WAApplication.instance, 0,
                "deviceaddflow_addsucess_006"));
        imgNetworkStatus.setImageDrawable(SkinUtils.loadDrawable(WAApplication.instance, 0,
                "deviceaddflow_directlyconnecttips_004"));

        cancelText.setText(SkinUtils.getString("adddevice_Cancel_setup"));
        wifiSettingsButton.setText(SkinUtils.getString("adddevice_Alternate_Way_to_Setup"));
        // Resets the static flag for each new view so a success from an earlier attempt does not
        // suppress this one.
        LinkDeviceAddActivity.directLinkSucceeded = false;
    }

    /**
     * Besides colouring the views, this computes routerSsid and builds the styled instruction
     * text, so it must run after initView has found the views.
     */
    private void updateTheme() {
        applyTheme(rootView);
        cancelText.setTextColor(ThemeColors.buttonColor);

        Drawable bg = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
        Drawable wrap = SkinUtils.wrapDrawable(bg);
        ColorStateList csl = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        if (csl != null) {
            wrap = SkinUtils.tintDrawable(wrap, csl);
        }
        if (bg != null) {
            if (wifiSettingsButton != null) {
                wifiSettingsButton.setBackground(wrap);
                wifiSettingsButton.setTextColor(ThemeColors.titleColor);
            }

        }

        // A null scan item or a blank SSID gives an empty string; otherwise the SSID goes through
        // SsidUtils.formatSsid, e.g. a scan item with SSID "HomeNet" gives formatSsid("HomeNet").
        routerSsid = apScanItem != null ? (SsidUtils.formatSsid(StringUtils2.isBlank(apScanItem.SSID) ? "" : apScanItem.SSID)) : "";
        wifiSettingsText.setText(String.format(SkinUtils.getString("adddevice_Please_go_to_your_Wi_Fi_Settings_to_connect_your_mobile_device_to___"), routerSsid));

        // The span begins at the first occurrence of the SSID in the formatted text.
        int start = wifiSettingsText.getText().toString().indexOf(routerSsid);
        SpannableString ss = new SpannableString(wifiSettingsText.getText().toString());
        ClickableSpan href = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ThemeColors.buttonColor);
                ds.setUnderlineText(true);
            }
        };
        // The span ends one character short of the text's end, so the final character is not
        // styled; the empty onClick means it only recolours and underlines.
        ss.setSpan(href, start, ss.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wifiSettingsText.setText(ss);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, but the init methods below run every
        // time so listeners and text are rebuilt.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_link_phone_connect_wifi, null);
        // The order matters: bindSlots and initUtils use the views that initView looks up.
        initView();
        bindSlots();
        initUtils();

        showPrevViewInVisible(rootView, false);
        showNextViewInVisible(rootView, false);
        bindSlots4StepPrevNext(rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //取消路由器检查定时器
        if(searchTimer != null) { searchTimer.cancel(); searchTimer = null; }
        //取消状态延时
        if(countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    public void onPause() {
        // The router check keeps running while paused; this flag only stops it from starting the
        // loading state and countdown.
        resumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Each resume restarts the router check, so returning from the system Wi-Fi settings
        // re-evaluates the network right away.
        scheduleRouterCheck();
    }

    private void scheduleRouterCheck() {
        if (getActivity() == null || !isVisible()) {
            return;
        }
        // Cancelling the old Timer first keeps a single check running when onResume is called
        // repeatedly.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        searchTimer = new Timer();
        // The task runs on the Timer's background thread, so all view changes are posted through
        // handler.
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                AppLog.e("DIRECT-LINK", logTag + "正在判断是否在目标路由器上");
                // Off the target network, the instructions are shown again and any running search
                // is stopped.
                if (!DeviceUtils.isConnectedToSsid(WAApplication.instance, routerSsid)) {
                    AppLog.e("DIRECT-LINK", logTag + "未连接到目标路由器上:" + routerSsid);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setHeaderTitle(rootView, SkinUtils.getString("adddevice_Alternate_Way_to_Setup"));

                            contentLayout.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);

                            //取消状态延时
                            if (countDownTimer != null && searching) {
                                AppLog.e("DIRECT-LINK", logTag + "取消搜索设备");
                                searching = false;
                                countDownTimer.cancel();
                            }
                        }
                    });
                    return;
                }
                AppLog.e("DIRECT-LINK", logTag + "已连接到目标路由器上:" + routerSsid);
                // While paused, the check neither shows the loading state nor starts the
                // countdown.
                if (!resumed) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Waiting").toUpperCase());

                        contentLayout.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.VISIBLE);

                        //启用状态延时
                        if (countDownTimer != null && !searching) {
                            AppLog.e("DIRECT-LINK", logTag + "开始搜索设备");
                            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("devicelist_Connected_to") + " " + routerSsid);
                            searching = true;
                            countDownTimer.start();
                        }
                    }
                });
            }
        }, 1000, 1000);
    }
}
