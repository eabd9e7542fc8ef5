/*
 * Runs the waiting step of a new-device link. It sends the host activity's password through
 * SmartLinkManager while repeatedly issuing an ssdp:all search, then confirms that the device
 * joined the network. The lifecycle fixes the order: onCreate subscribes to SmartLinkObservable,
 * onCreateView builds a fresh static smartLinkManager in initView, and onActivityCreated starts
 * the sending thread. The first DEVICE_ON_LINE notification stops sending and starts
 * startDeviceCheck on the UI handler, which registers the device and polls DeviceManager every two
 * seconds. A match moves the host to LINK_NEW_SUCCESS. The MAX_DURATION limit or the 40-second
 * limit moves it to LINK_NEW_RETRY, unless Prev has set cancelled.
 */
package com.galsaza.view.pagesmsccontent.easylink.new_easylink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidwiimusdk.library.smartlinkver2.NotifyType;
import com.androidwiimusdk.library.smartlinkver2.SmartLinkCallback;
import com.androidwiimusdk.library.smartlinkver2.SmartLinkManager;
import com.androidwiimusdk.library.smartlinkver2.matcheasylink.bc18983.ProductType;
import com.styleables.storage.PasswordStore;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.action.security.SecurityModeStore;
import com.galsaza.app.WAApplication;
import com.galsaza.app.ActivityStack;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.easylink.EasyLinkConstants;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.android.SmartLinkObservable;

public class FragEasyNewLinkConfig extends FragEasyNewLinkBackBase implements Observer {
    /**
     * Static, so a single manager is shared by all instances; initView stops any previous one
     * before replacing it.
     */
    public static SmartLinkManager smartLinkManager = null;
    private Context context;
    private IntentFilter wifiStateFilter;
    /**
     * Registered only between onResume and onPause. When the wifi_state extra equals 3, it reads
     * currentSsid from the current connection info.
     */
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && context != null) {
                switch (intent.getIntExtra("wifi_state", 0)) {
                    case 3:
                        WifiInfo info = WifiUtils.getConnectionInfo();
                        if (info != null) {
                            FragEasyNewLinkConfig.this.currentSsid = info.getSSID();
                            if (FragEasyNewLinkConfig.this.currentSsid == null) {
                            }
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    };
    /**
     * Set once a DEVICE_ON_LINE notification has been accepted, so repeats are ignored, and reset
     * to false each time the sending task starts. It is atomic because the sending thread and the
     * observer callback both touch it.
     */
    private AtomicBoolean deviceOnline = new AtomicBoolean(false);
    Timer easyLinkTimer = null;
    /**
     * Start of the current sending run in epoch milliseconds; checkEasyLinkTimeout measures
     * MAX_DURATION from this value.
     */
    long easyLinkStartTime = 0;
    long checkStartTime = 0;
    /**
     * Runs on its own thread via startEasyLinkThread. Any earlier easyLinkTimer is cancelled
     * first, so rerunning the task never leaves two timers sending searches.
     */
    final Runnable startEasyLinkTask = new Runnable() {
        @Override
        public void run() {
            if (FragEasyNewLinkConfig.this.easyLinkTimer != null) {
                FragEasyNewLinkConfig.this.easyLinkTimer.cancel();
            }
            AppLog.debug("EZLINK", "开始发 ssdp:easylink");
            FragEasyNewLinkConfig.this.sendSsdpEasyLink();
            FragEasyNewLinkConfig.this.easyLinkStartTime = System.currentTimeMillis();
            FragEasyNewLinkConfig.this.easyLinkTimer = new Timer();
            // Fixed rate with delay 0 and period 1000 ms, so the search goes out once directly
            // above and again on the first tick, then once a second until the timeout.
            FragEasyNewLinkConfig.this.easyLinkTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    FragEasyNewLinkConfig.this.checkEasyLinkTimeout();
                }
            }, 0, 1000);
            FragEasyNewLinkConfig.this.deviceOnline.set(false);
            // The host must be a LinkDeviceAddActivity, and the fragment must still be attached
            // when this background thread reaches the cast.
            String password = ((LinkDeviceAddActivity) FragEasyNewLinkConfig.this.getActivity()).getPassword();
            // Product type and callback are set before sendPassword, so results produced while
            // sending reach the callback.
            FragEasyNewLinkConfig.smartLinkManager.setProductType(ProductType.MAINMUZO);
            FragEasyNewLinkConfig.smartLinkManager.setCallback(new SmartLinkCallback() {
                @Override
                public void onResult(Map map) {
                    SmartLinkObservable.a().b(map);
                }
            });
            AppLog.debug("EZLINK", "开始发密码");
            FragEasyNewLinkConfig.smartLinkManager.sendPassword(password);
        }
    };
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    if (FragEasyNewLinkConfig.this.loadingAnimation != null) {
                        FragEasyNewLinkConfig.this.loadingAnimation.stop();
                    }
                    FragEasyNewLinkConfig.this.statusImage.setBackgroundResource(R.drawable.deviceaddflow_addfail_001);
                    FragEasyNewLinkConfig.this.failText.setVisibility(View.VISIBLE);
                    return;
                case 1:
                    FragEasyNewLinkConfig.this.statusImage.setBackgroundResource(R.drawable.deviceaddflow_addsucess_001);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ActivityStack.getInstance().finishActivity(FragEasyNewLinkConfig.this.getActivity());
                            Intent intent = new Intent(FragEasyNewLinkConfig.this.getActivity(), MusicContentPagersActivity.class);
                            intent.addFlags(536870912);
                            FragEasyNewLinkConfig.this.getActivity().startActivity(intent);
                            FragEasyNewLinkConfig.this.getActivity().finish();
                        }
                    }, 1000);
                    return;
                default:
                    return;
            }
        }
    };
    private AnimationDrawable loadingAnimation = null;
    private View contentView = null;
    private boolean cancelled = false;
    private String currentSsid = null;
    private PasswordStore statusHolder = null;
    /**
     * Created along with the fragment and bound to that thread's looper. connectDevice posts
     * through it so startDeviceCheck runs on that looper rather than inside update.
     */
    Handler uiHandler = new Handler();
    private TextView firstText = null;
    private TextView secondText = null;
    private ImageView firstImage = null;
    private ImageView statusImage;
    private TextView failText;
    private Resources resources = null;
    private Timer checkTimer = null;
    /**
     * Holds the id in its uuid:-prefixed form; the property callback in startDeviceCheck reads it.
     */
    String deviceUuid = "";

    /**
     * Reached from the check timer's thread after the 40-second limit. The cancelled check leaves
     * a user who already pressed Prev on the step they went to.
     */
    private void goToRetryStep() {
        if (!this.cancelled) {
            ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_NEW_RETRY);
        }
    }

    /**
     * Any exception thrown while starting the check ends the flow through finishLink, provided the
     * fragment is still attached.
     */
    private void connectDevice(final String ip, final String uuid, final String securityMode) {
        this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    FragEasyNewLinkConfig.this.startDeviceCheck(uuid, ip, securityMode);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (FragEasyNewLinkConfig.this.getActivity() != null) {
                        WAApplication.instance.showToast(FragEasyNewLinkConfig.this.getActivity(), true, SkinUtils.getString("adddevice_Success"));
                        ((LinkDeviceAddActivity) FragEasyNewLinkConfig.this.getActivity()).finishLink();
                    }
                }
            }
        });
    }

    /**
     * Timeout path for the 1-second timer. Unlike goToRetryStep, it does nothing when the fragment
     * is detached or the host is another activity type.
     */
    private void goToRetryStepIfAttached() {
        if (!this.cancelled && getActivity() != null) {
            if (getActivity() instanceof LinkDeviceAddActivity) {
                ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_NEW_RETRY);
            }
        }
    }

    /**
     * Runs each second on the easyLinkTimer thread. Example: with the run started at
     * easyLinkStartTime, once more than MAX_DURATION has elapsed, discovery is restored, sending
     * stops, a connect-fail toast shows if the fragment is attached, and the retry step follows;
     * before that point the search is simply sent again.
     */
    private void checkEasyLinkTimeout() {
        if (System.currentTimeMillis() - this.easyLinkStartTime > EasyLinkConstants.MAX_DURATION) {
            AppLog.debug("EZLINK", "MAX_DURATION 超时 停止发  ssdp:easylink  ，恢复 ssdp:wiimudevice");
            WAApplication.instance.deviceManager.restoreDeviceSearch();
            // stopEasyLink also cancels this very timer, so no further ticks are scheduled after
            // the timeout.
            stopEasyLink();
            if (getActivity() != null) {
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("adddevice__connect_fail"));
            }
            goToRetryStepIfAttached();
            return;
        }
        sendSsdpEasyLink();
    }

    /**
     * Restarts device discovery and fetches the device's properties from ip using the reported
     * security mode. Separately, it polls for the device to appear, so either path can get the
     * device listed.
     */
    private void startDeviceCheck(final String uuid, final String ip, String security) {
        if (!this.cancelled) {
            AppLog.debug("EZLINK", "收到设备的IP后，切换为 ssdp:wiimudevice   " + uuid);
            WAApplication.instance.deviceManager.getSearcher().startDeviceSearch();
            // contains, not startsWith: "1234" becomes "uuid:1234", while any value already
            // holding "uuid:" is kept as is.
            if (!uuid.contains("uuid:")) {
                this.deviceUuid = "uuid:" + uuid;
            } else {
                this.deviceUuid = uuid;
            }
            DeviceSettingAction.fetchPropertyByProtocol(ip, security, new DeviceSettingAction.DevicePropertyCallback() {
                @Override
                public void onPropertyLoaded(String result, DeviceProperty devStatus) {
                    DeviceItem item = new DeviceItem();
                    item.uuid = FragEasyNewLinkConfig.this.deviceUuid;
                    item.IP = ip;
                    item.pendSlave = "master";
                    item.devStatus = devStatus;
                    item.ssidName = devStatus.ssid;
                    item.Name = devStatus.DeviceName;
                    item.devInfoExt.upnp_version = Integer.parseInt(devStatus.upnp_version);
                    AppLog.debug("EZLINK", "设备直接上线, create deviceitem 添加到列表 ");
                    WAApplication.serviceManager.updateDevice(item);
                }

                @Override
                public void onError(Throwable ex) {
                }
            });
            final long startTime = System.currentTimeMillis();
            this.checkTimer = new Timer();
            // Poll until the device shows up in the device list with the expected IP.
            this.checkTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // With a 2000 ms period, ticks at 0, 2000, …, 40000 ms still poll, because
                    // 40000 is not greater than 40000. The tick at about 42000 ms is the first to
                    // time out, after 21 polls.
                    if (System.currentTimeMillis() - startTime > 40000) {
                        AppLog.debug("EZLINK", "MAX_CHECKING_DURATION  超时");
                        if (FragEasyNewLinkConfig.this.checkTimer != null) {
                            FragEasyNewLinkConfig.this.checkTimer.cancel();
                        }
                        FragEasyNewLinkConfig.this.goToRetryStep();
                        return;
                    }
                    String uuidNew = uuid;
                    if (!uuid.contains("uuid:")) {
                        uuidNew = "uuid:" + uuid;
                    }
                    DeviceItem item = DeviceManager.getInstance().getDeviceByUuid(uuidNew);
                    // Both uuid and IP must match, so a device listed under the same uuid but an
                    // older address keeps the poll going. After a match, this tick still restarts
                    // the search once before the cancelled timer stops.
                    if (item != null && item.IP.equals(ip)) {
                        AppLog.debug("EZLINK", "设备上线了 connected  " + item.ssidName);
                        if (FragEasyNewLinkConfig.this.checkTimer != null) {
                            FragEasyNewLinkConfig.this.checkTimer.cancel();
                        }
                        FragEasyNewLinkConfig.this.onDeviceOnline(item);
                    }
                    WAApplication.instance.deviceManager.getSearcher().startDeviceSearch();
                }
            }, 0, 2000);
        }
    }

    /**
     * Passes a Cling STAllHeader (search target ssdp:all) to the UPnP service, and does nothing
     * until WAApplication holds a service instance.
     */
    private void sendSsdpEasyLink() {
        AndroidUpnpService upnpService = WAApplication.instance.upnpService;
        if (upnpService != null) {
            upnpService.c().h(new org.teleal.cling.model.message.header.STAllHeader());
        }
    }

    private void startEasyLinkThread() {
        new Thread(this.startEasyLinkTask).start();
    }

    /**
     * Ends a sending run. It unsubscribes first so that later notifications no longer reach
     * update, then cancels the 1-second timer and shuts the manager down.
     */
    private void stopEasyLink() {
        SmartLinkObservable.a().deleteObserver(this);
        if (this.easyLinkTimer != null) {
            this.easyLinkTimer.cancel();
        }
        if (smartLinkManager != null) {
            smartLinkManager.stop();
            smartLinkManager.stopSending();
            smartLinkManager.clearCallback();
            smartLinkManager.release();
        }
    }

    /**
     * Called from the check timer's thread once the device matches. It hands the device to the
     * host and switches to the success step, unless Prev has set cancelled.
     */
    private void onDeviceOnline(DeviceItem device) {
        if (!this.cancelled) {
            ((LinkDeviceAddActivity) getActivity()).setLinkedDevice(device);
            ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_NEW_SUCCESS);
        }
    }

    public void initUtils() {
        initData();
        updateTheme();
    }

    private void initData() {
    }

    /**
     * Runs on every onCreateView, so each time the view is created, cancelled is cleared and a new
     * SmartLinkManager replaces any earlier one. This must happen before onActivityCreated starts
     * the thread that uses the static manager.
     */
    public void initView() {
        this.cancelled = false;
        this.resources = WAApplication.instance.getResources();
        this.firstText = (TextView) this.contentView.findViewById(R.id.vtxt11);
        this.secondText = (TextView) this.contentView.findViewById(R.id.vtxt12);
        this.firstImage = (ImageView) this.contentView.findViewById(R.id.vimg21);
        setPrevTitle(this.contentView, SkinUtils.formatTitle(SkinUtils.getString("adddevice_BACK")));
        setNextTitle(this.contentView, SkinUtils.getString("adddevice_Next"));
        setHeaderTitle(this.contentView, SkinUtils.formatTitle(SkinUtils.getString("adddevice_Please_wait")));
        // Next is hidden but keeps its space, so the Back button stays in place.
        showNextViewInVisible(this.contentView, false);
        showHeaderTitleView(this.contentView, true);
        WifiInfo info = WifiUtils.getConnectionInfo();
        if (info != null) {
            this.currentSsid = info.getSSID();
        }
        if (smartLinkManager != null) {
            smartLinkManager.stop();
            smartLinkManager = null;
        }
        smartLinkManager = new SmartLinkManager(getActivity());
    }

    public void bindSlots() {
    }

    public void updateTheme() {
        if (this.contentView == null) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startEasyLinkThread();
    }

    /**
     * Setting cancelled stops pending timer callbacks from changing the step. Sending then stops
     * and the flow goes back to the WPS step.
     */
    @Override
    public void onClickPrev() {
        super.onClickPrev();
        this.cancelled = true;
        if (this.easyLinkTimer != null) {
            this.easyLinkTimer.cancel();
        }
        if (smartLinkManager != null) {
            smartLinkManager.stop();
            smartLinkManager = null;
        }
        ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_NEW_STEP_WPS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        this.wifiStateFilter = new IntentFilter();
        this.wifiStateFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        // Subscribed before the view exists; stopEasyLink and onDestroy both remove the
        // subscription.
        SmartLinkObservable.a().addObserver(this);
        this.statusHolder = new PasswordStore(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. A reused view is detached from its old
        // parent first, because a view that already has a parent can't be added to another.
        if (this.contentView == null) {
            this.contentView = inflater.inflate(R.layout.frag_new_link_config, null);
        } else if (this.contentView.getParent() != null) {
            ((ViewGroup) this.contentView.getParent()).removeView(this.contentView);
        }
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(this.contentView);
        return this.contentView;
    }

    @Override
    public void onDestroy() {
        // Full teardown of the observer, the manager and both timers, so neither timer schedules
        // further ticks once the fragment is destroyed.
        SmartLinkObservable.a().deleteObserver(this);
        if (smartLinkManager != null) {
            smartLinkManager.stop();
            smartLinkManager = null;
        }
        if (this.checkTimer != null) {
            this.checkTimer.cancel();
        }
        if (this.easyLinkTimer != null) {
            this.easyLinkTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.loadingAnimation != null) {
            this.loadingAnimation.stop();
            this.loadingAnimation = null;
            System.gc();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerReceiver in onResume. Unregistering a receiver that isn't registered
        // throws IllegalArgumentException, so the two calls must stay in these matching callbacks.
        getActivity().unregisterReceiver(this.wifiStateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(this.wifiStateReceiver, this.wifiStateFilter);
    }

    @Override
    public synchronized void update(Observable observable, Object data) {
        if (data instanceof SmartLinkObservable.c_2) {
            SmartLinkObservable.c_2 notification = (SmartLinkObservable.c_2) data;
            NotifyType status = notification.b();
            boolean online = this.deviceOnline.get();
            if (status == NotifyType.DEVICE_ON_LINE && !online) {
                AppLog.info("EZLINK", "Device on line success");
                this.deviceOnline.set(true);
                stopEasyLink();
                Map<String, String> messageDataMap = notification.a();
                String uuid = messageDataMap.get("UUID");
                String ip = messageDataMap.get("IP");
                String securityMode = messageDataMap.get("SECURITY_MODE").toString();
                // The security mode is saved under the IP the device reported before the device
                // check starts.
                SecurityModeStore.save(ip, securityMode);
                connectDevice(ip, uuid, securityMode);
            }
        }
    }
}
