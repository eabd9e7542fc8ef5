/*
 * Drives the stage where the device joins the user's router. onCreateView builds the views and, if
 * a connect is pending, sends the router and password to the device through
 * DeviceActions.connectAp. ConnectApCallback then joins the phone to that router via
 * connectWithScanResult, either at once through WifiConnector or by a ScanWifiTask timer. A
 * polling loop (retryRunnable, queryConnectState, handleConnectState, queryDeviceStatus) asks the
 * device over its hotspot for its connection result and ends on the router-connection page.
 * Delayed work goes through the main-looper handler, and the active flag stops the loop once that
 * page is shown.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import com.calvato.SoftApController;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.utils.DeviceUtils;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.WifiConfigHelper;
import com.galsaza.utils.WifiConnector;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo.FragEasyLinkNewPhoneConnectRouterZolo;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.Timer;

public class FragEasyLinkNetWorkConfig extends FragEasyLinkBackBase {
    private TextView tipView;
    private TextView cancelView;
    private TextView closeView;
    private View rootView = null;
    /**
     * connectAp returns at once unless this was set true through setConnectPending before the view
     * is created.
     */
    private boolean connectPending;
    /**
     * Captured in onCreateView; startDeviceSearch and ConnectApCallback use it for runOnUiThread.
     */
    Activity activity;
    /**
     * Created in initView; used for scan-result lookups and for reconnecting the phone to the
     * device.
     */
    DeviceUtils wifiHelper;
    /**
     * Set by scheduleConnectPoll. It is cancelled by the cancel button, by ScanWifiTask on success
     * or timeout, and in onDestroy.
     */
    Timer scanTimer;
    /**
     * Bound to the main looper so that runnables posted from timer or network threads run on the
     * UI thread; handleMessage adds nothing to the default.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Set true in connectAp and false in showConnectRouterPage; retryRunnable stops once it is
     * false, so polling ends after the next page is shown.
     */
    private boolean active;
    /**
     * Registered with wifiHelper in startDeviceSearch. Each of the three callbacks clears
     * directLinkSucceeded and, if the fragment is still attached, switches to the direct-link
     * failed step.
     */
    private DeviceUtils.ConnectionListener deviceListener = new DeviceUtils.ConnectionListener() {
        @Override
        public void onDisconnected(DeviceItem device) {
            LinkDeviceAddActivity.directLinkSucceeded = false;
            AppLog.e("DIRECT-LINK","FragEasyLinkNetWorkConfig ezlink setupIsFailed ---disconnected");
            if (getActivity() == null)
                return;
            ((LinkDeviceAddActivity) getActivity()).switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_FAILED);

        }

        @Override
        public void onConnected(DeviceItem device) {
            AppLog.e("DIRECT-LINK","FragEasyLinkNetWorkConfig ezlink connectSelfHandler  connected: " + device.ssidName);

            LinkDeviceAddActivity.directLinkSucceeded = false;
            if (getActivity() == null)
                return;

            ((LinkDeviceAddActivity)getActivity()).switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_FAILED);

        }

        @Override
        public void onConnectRejected(DeviceItem device) {
            AppLog.e("DIRECT-LINK","FragEasyLinkNetWorkConfig ezlink setupIsFailed ---connectRejected");

            LinkDeviceAddActivity.directLinkSucceeded = false;
            if (getActivity() == null)
                return;
            ((LinkDeviceAddActivity)getActivity()).switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_FAILED);

        }
    };

    /**
     * Starts at 1 and is incremented before each getConnectState query. At 11 it exceeds 10, so
     * ten queries run (counts 1 to 10) before retryRunnable jumps to the router page.
     */
    private int connectStateQueryCount = 1;

    /**
     * Counts one-second waits while the phone is off the device hotspot. Starting at 1, it reposts
     * at counts 1 to 9, reaching 10, so there are nine waits of about a second before the router
     * page is shown.
     */
    private int noDeviceSearchCount = 1;

    // Polls through the device hotspot until the device reports its connection result.
    Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {

            // Stops without rescheduling once the fragment is detached or active has been cleared.
            if (getActivity() == null || !active)
            {
                return;
            }

            AppLog.e("DIRECT-LINK","FragEasyLinkNetWorkConfig 判断是否还是设备热点");

            // Leaving the device hotspot is treated as the device having switched networks, so it
            // waits briefly and then moves on instead of querying.
            if (!DeviceUtils.isConnectedToSsid(WAApplication.instance, LinkDeviceAddActivity.directSsid))
            {
                AppLog.e("DIRECT-LINK","FragEasyLinkNetWorkConfig 已不再连接设备热点,noDevSearchTimes:"+noDeviceSearchCount);
                if (noDeviceSearchCount < 10)
                {
                    ++noDeviceSearchCount;
                    handler.postDelayed(this, 1000);
                }
                else
                {
                    showConnectRouterPage();
                }
            }
            else
            {

                AppLog.e("DIRECT-LINK","FragEasyLinkNetWorkConfig 仍然连接设备热点");
                if (connectStateQueryCount > 10)
                {
                    AppLog.e("DIRECT-LINK","FragEasyLinkNetWorkConfig 通过设备热点查询getConnectStatus以及getStatusEx已经超过10次，直接跳转到下一页");
                    showConnectRouterPage();
                }
                else
                {
                    AppLog.e("DIRECT-LINK","FragEasyLinkNetWorkConfig 通过设备热点去查询取getConnectState获取设备连接状态");
                    connectStateQueryCount++;
                    queryConnectState();
                }
            }
        }
    };

    /**
     * Runs for 20 seconds with 1-second ticks that do nothing. onFinish moves to the router page
     * only while an activity is attached.
     */
    private CountDownTimer timeoutTimer = new CountDownTimer(20000, 1000)
    {
        @Override
        public void onTick(long millisUntilFinished)
        {
        }

        @Override
        public void onFinish()
        {
            if (getActivity() == null)
                return;
            AppLog.e("DIRECT-LINK","FragEasyLinkNetWorkConfig wlanConnectApEx超时");
            showConnectRouterPage();

        }
    };

    public void setConnectPending(boolean connectPending)
    {
        this.connectPending = connectPending;
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        // Pops two back-stack entries, leaving this page and the one pushed before it.
        if(getActivity() != null){
            getActivity().getSupportFragmentManager().popBackStack();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    public void bindSlots()
    {
        cancelView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                // Clears every pending handler task and stops the scan timer before leaving, so no
                // queued retry or timer tick acts on the removed page.
                if(handler != null){
                    handler.removeCallbacksAndMessages(null);
                }
                if(scanTimer != null){
                    scanTimer.cancel();
                }
                if(getActivity() != null){
                    getActivity().getSupportFragmentManager().popBackStack();
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });

        if(closeView != null) {

            if(scanTimer != null){
                scanTimer.cancel();
            }

            closeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Close ends the whole setup activity, not just this page.
                    if(getActivity() != null){
                        getActivity().finish();
                    }
                }
            });
        }
    }

    /**
     * Sends the connect request with the selected AP and the activity's router password. That
     * password travels through connectAp and its callbacks under the name deviceName.
     */
    public void initUtils() {


            connectAp(LinkDeviceAddActivity.selectedAp, ((LinkDeviceAddActivity)getActivity()).routerPassword);


        updateTheme();
    }

    private void connectAp(ApScanItem apScanItem, final String deviceName) {
        if (!connectPending)
        {
            return;
        }

        // Cleared before the request so that a later initUtils call, when the view is created
        // again, does not send it twice.
        connectPending = false;
        active = true;

        AppLog.e("DIRECT-LINK","FragEasyLinkNetWorkConfig connectAp 直连通知设备连接路由器");

        setProgressVisible(true);

        // The request targets backupDevice. The callback keeps the scan item and password for the
        // phone-side join that follows.
        DeviceActions.connectAp(
                WAApplication.instance.backupDevice,
                apScanItem,
                deviceName,
                new ConnectApCallback(this,apScanItem,deviceName));
    }


    /**
     * Runs on the UI thread and returns if the fragment is detached. It points wifiHelper back at
     * the backup device with deviceListener attached, then drops all pending handler work so retry
     * loops and delayed restarts stop.
     */
    final void startDeviceSearch()
    {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(getActivity() == null || !isAdded()) {
                    return;
                }
                final DeviceItem device = WAApplication.instance.backupDevice;

                String msgString = SkinUtils.getString("wifi_switch_to_start")
                        + "\n"
                        + device.Name
                        + ", "
                        + SkinUtils.getString("adddevice_Please_wait") + "...";

                wifiHelper.setEnabled(false);
                wifiHelper.setConnectionListener(deviceListener);
                wifiHelper.connectDevice(device);
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    private void queryDeviceStatus()
    {
        // Reads the device's properties at speakerAddress over its hotspot. Any error retries
        // through retryRunnable after one second, which rechecks the hotspot and the counters
        // first.
        DeviceSettingAction.fetchPropertyById(SoftApController.speakerAddress, false, new DeviceSettingAction.DevicePropertyCallback() {
            @Override
            public void onError(Throwable error) {
                AppLog.e("DIRECT-LINK","FragEasyLinkNetWorkConfig getStatusEx失败:" + error.getMessage());
                handler.postDelayed(retryRunnable, 1000);
            }
            @Override
            public void onPropertyLoaded(String id, DeviceProperty property) {
                if(getActivity() == null)
                {
                    return;
                }
                // A result counts only when apcli0, ssid and upnp_uuid are all non-blank; anything
                // less is retried in one second.
                if (property == null || StringUtils2.isBlank(property.apcli0) || StringUtils2.isBlank(property.ssid) || StringUtils2.isBlank(property.upnp_uuid))
                {
                    handler.postDelayed(retryRunnable, 1000);
                    return;

                }
                else
                {
                    AppLog.e("DIRECT-LINK","FragEasyLinkNetWorkConfig getStatusEx成功, IP:" + property.apcli0 + ", ssid:"+property.ssid+", upnpuuid:"+property.upnp_uuid);
                    if (property.apcli0.equals("0.0.0.0"))
                    {
                        handler.postDelayed(retryRunnable, 1000);
                        return;
                    }
                    // The address and uuid go into static activity fields, where later pages read
                    // them.
                    LinkDeviceAddActivity.deviceIp = property.apcli0;
                    LinkDeviceAddActivity.currentUuid = property.upnp_uuid;
                    showConnectRouterPage();
                }
            }
        });
    }

    private void showConnectRouterPage()
    {
        // Cleared first so any retryRunnable still queued returns without acting.
        active = false;
        FragEasyLinkNewPhoneConnectRouterZolo frag = new FragEasyLinkNewPhoneConnectRouterZolo();
        frag.setUpnpUuid(LinkDeviceAddActivity.currentUuid);
        frag.setApScanItem(LinkDeviceAddActivity.selectedAp);
        ((LinkDeviceAddActivity) getActivity()).showFragment(frag, true);
    }

    /**
     * Builds the tip from the activity's deviceName and the decoded SSID of the selected AP; the
     * tip is left unset when no AP is selected.
     */
    public void initView() {
        tipView = (TextView) rootView.findViewById(R.id.connect_tip);
        cancelView = (TextView) rootView.findViewById(R.id.cancel);

        wifiHelper = new DeviceUtils(getActivity());
        if (LinkDeviceAddActivity.selectedAp != null) {
            String msgFormat = SkinUtils
                    .getString("adddevice_The_speaker____is_trying_to_connect_to____network_");
            String tip = String.format(msgFormat,
                    ((LinkDeviceAddActivity) getActivity()).deviceName,
                    SsidUtils.decodeSsid(LinkDeviceAddActivity.selectedAp.SSID));
            tipView.setText(tip);
        }
        cancelView.setText(SkinUtils.getString("adddevice_Cancel"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept and reused when the view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_link_network_config,
                    null);
        }

        // Assigned before initUtils because the connect callbacks use it.
        activity = getActivity();

        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Please_wait")
                .toUpperCase());
        // initView must run first: bindSlots and updateTheme use the views it finds, and later
        // callbacks use the wifiHelper it creates.
        initView();
        bindSlots();
        initUtils();
        showNextViewInVisible(rootView,false);
        showPrevViewInVisible(rootView,false);
        return rootView;
    }

    /**
     * The timer first fires after 3 s and then every 3 s. startTime is taken here, so
     * ScanWifiTask's 45 s limit counts from this call. For example, ticks at 3 to 45 s stay in the
     * window, and the tick at about 48 s triggers the fallback.
     */
    private void scheduleConnectPoll(final String uuid, final ApScanItem apScanItem, final String deviceName)
    {
        final String ssid = SsidUtils.decodeSsid(apScanItem.SSID);
        final WifiConfigHelper configHelper = new WifiConfigHelper(WAApplication.instance);
        long startTime = System.currentTimeMillis();

        scanTimer = new Timer();
        scanTimer.schedule(new ScanWifiTask(this,startTime,ssid,configHelper,deviceName,uuid), 3000, 3000);
    }

    final void connectWithScanResult(final String uuid, final ApScanItem apScanItem, final String deviceName)
    {
        final String ssid = SsidUtils.decodeSsid(apScanItem.SSID);
        ScanResult wifiScanResult;

        // A router missing from the phone's latest scan, or one without an SSID, falls back to
        // timer polling rather than a direct join.
        wifiScanResult = wifiHelper.findScanResult(ssid);
        if (wifiScanResult == null || wifiScanResult.SSID == null)
        {
            AppLog.e("DIRECT-LINK","FragEasyLinkNetWorkConfig wifiScanResult is null");
            scheduleConnectPoll(uuid, apScanItem, deviceName);
        }
        else
        {
            WifiConnector.WifiConnectCallback startConnectCallback =
            new WifiConnector.WifiConnectCallback()
            {
                @Override
                public void onFailed() {
                    // With direct link on, it waits 10 s and then sends the phone back to the
                    // device. Otherwise it skips to the device settings step.
                    if(FeatureFlags.directLinkEnabled){
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startDeviceSearch();
                            }
                        }, 10 * 1000);
                    }else if (getActivity() != null) {
                        ((LinkDeviceAddActivity) getActivity()).switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SETTING);
                    }

                }

                @Override
                public void onConnected(final DeviceItem device)
                {

                    // Waits one second, then hands the password and device to the activity, marks
                    // the direct link as succeeded and switches to the success step, provided the
                    // activity is still a LinkDeviceAddActivity.
                    handler.postDelayed(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            AppLog.e("DIRECT-LINK","FragEasyLinkNetWorkConfig ezlink FragEasyLinkNetWorkConfigdevice = " + device.ssidName);
                            if (getActivity() == null || !(getActivity() instanceof LinkDeviceAddActivity))
                                return;
                            ((LinkDeviceAddActivity) getActivity()).setRouterPassword(deviceName);
                            ((LinkDeviceAddActivity) getActivity()).setDevice(device);
                            LinkDeviceAddActivity.directLinkSucceeded = true;
                            ((LinkDeviceAddActivity) getActivity()).switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SUCCESS);
                            handler.removeCallbacks(this);
                        }

                    }, 1000);

                }
            };

            WifiConnector configMonitor = new WifiConnector(WAApplication.instance, uuid, ssid, deviceName, startConnectCallback);
            configMonitor.start();
        }
    }

    private void queryConnectState()
    {
        // Asks the device at speakerAddress for its connect state. A null reply goes through
        // onFailure, and both failure paths retry in one second.
        DeviceActions.getConnectState(SoftApController.speakerAddress, new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                AppLog.e("DIRECT-LINK","FragEasyLinkNetWorkConfig 通过设备热点去查询取getConnectState失败，重新查: "+ e.getMessage());
                handler.postDelayed(retryRunnable, 1000);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if (t == null) {
                    onFailure(new Exception("error"));
                } else {
                    HttpResult responseItem = (HttpResult)t;

                    // A blank message means the device has not answered yet, so it retries rather
                    // than passing an empty state on.
                    if (StringUtils2.isBlank(responseItem.message))
                    {
                        AppLog.e("DIRECT-LINK","FragEasyLinkNetWorkConfig 通过设备热点去查询取getConnectState responseItem.body为空，重新查");
                        handler.postDelayed(retryRunnable, 1000);
                    }
                    else
                    {
                        AppLog.e("DIRECT-LINK","FragEasyLinkNetWorkConfig 通过设备热点去查询取getConnectState成功,状态为：" + responseItem.message);
                        handleConnectState(responseItem.message);
                    }
                }
            }
        });

    }

    /**
     * The caller passes only non-blank states. PAIRFAIL means the password was rejected and ends
     * in the failed step. OK moves on to reading the assigned IP. Any other value is still pending
     * and is retried after one second.
     */
    private void handleConnectState(String state)
    {
        if (getActivity() == null)
            return;
        if (state.equals("PAIRFAIL"))
        {
            AppLog.e("DIRECT-LINK","FragEasyLinkNetWorkConfig getConnectState为PAIRFAIL, 密码错误");
            LinkDeviceAddActivity.directLinkSucceeded = false;
            ((LinkDeviceAddActivity) getActivity()).switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_FAILED);

        }
        else if (state.equals("OK"))
        {
            AppLog.e("DIRECT-LINK","FragEasyLinkNetWorkConfig getConnectState为OK, 设备已连上wifi，准备从getStatusEx获取分配到的IP");
            queryDeviceStatus();
        }
        else
        {
            AppLog.e("DIRECT-LINK","FragEasyLinkNetWorkConfig getConnectState还没有最终结果，继续查");
            handler.postDelayed(retryRunnable, 1000);
        }

    }


    private void updateTheme() {
        applyTheme(rootView);

        if(tipView != null){
            tipView.setTextColor(ThemeColors.cardBackgroundColor);
        }

        // Looks up the cancel button again into a local that shadows the field.
        TextView cancelView = (TextView) rootView.findViewById(R.id.cancel);
        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background2);
        drawable = SkinUtils.wrapDrawable(drawable);
        ColorStateList buttonTextColorList = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        // Tinting is skipped when no colour list is built, and the background is applied only when
        // both the drawable and the view exist.
        if(buttonTextColorList != null){
            drawable = SkinUtils.tintDrawable(drawable, buttonTextColorList);
        }

        if(drawable != null && cancelView != null){
            cancelView.setBackground(drawable);
            cancelView.setTextColor(ThemeColors.buttonColor);
        }
    }

    final void setProgressVisible(boolean isVisible){}

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops ScanWifiTask from running again on the timer thread after the fragment is
        // destroyed.
        if(scanTimer != null){
            scanTimer.cancel();
        }
    }


}
