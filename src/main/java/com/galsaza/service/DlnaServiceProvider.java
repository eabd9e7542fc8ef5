/*
 * Keeps one speaker's DeviceItem, and mainly its DeviceInfoExt, in step with the device, and sends
 * the device UPnP commands. Each command first calls refreshMediaRender to look up the current
 * cling Device by the item's uuid. It then hands the work to QueueActions, AvTransportActions,
 * RenderingControlActions, PresetKeyActions or AlarmActions and forwards the result to the
 * caller's ServiceCallback. startPolling runs two timers: a 5-second poll that calls getInfoEx and
 * a 1-second tick that moves the local play position forward. makeDlnaSubscriptionAll opens
 * AVTransport, RenderingControl and PlayQueue event subscriptions, which write the pushed values
 * into devInfoExt and re-announce them through broadcasts, EventBus and RxBus. stop and
 * unsubscribeAll undo these two start calls.
 */
package com.galsaza.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.NetworkUtils;
import com.device.tcp.client.DeviceCommandSender;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.mrm.MrmUtils;
import com.zentalia.ota.model.OtaStatus;
import com.zentalia.ota.model.UPNPSubscribeOTAStatus;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.account.MusicSourceAccount;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.CommonEvent;
import com.galsaza.model.DevSleepTimerItem;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.DeviceUpdateEventMsgItem;
import com.galsaza.model.MRMNotifyBean;
import com.galsaza.model.PlayQueueMessage;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.UpnpDeviceRegistry;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.rightfrag_obervable.MessageDataItem;
import com.galsaza.model.rightfrag_obervable.MessageObservable;
import com.galsaza.presenter.autotrack.AutoTrackReporter;
import com.galsaza.service.delayvolume.DelayedTimer;
import com.galsaza.service.ServiceCallback;
import com.galsaza.service.transport.AvTransportActions;
import com.galsaza.service.upnp.event.EventParser;
import com.galsaza.service.preset.PresetKeyActions;
import com.galsaza.service.preset.QueueActions;
import com.galsaza.service.upnp.renderingcontrol.AlarmActions;
import com.galsaza.service.upnp.renderingcontrol.RenderingControlActions;
import com.galsaza.utils.GsonHelper;
import com.galsaza.utils.SyncState;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.device.DeviceStateRegistry;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.utils.rxjava.RxBus;
import com.galsaza.utils.rxjava.RxBusEvent;
import com.galsaza.utils.rxjava.RxBusEventType;
import com.galsaza.view.pagesdevconfig.alexa_alarm.model.AlexaAlarmItem;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTEventMessage;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.USBClient;
import com.galsaza.view.pagesmsccontent.mymusic.usb.USBDiskContentItem;
import com.galsaza.view.pagesmsccontent.mymusic.usb.USBDiskManager;
import com.galsaza.view.pagesmsccontent.remote.RemoteBleHIDStatus;
import com.galsaza.view.pagesmsccontent.remote.RemoteControlConstants;

import config.FeatureFlags;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.SubscriptionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.gena.CancelReason;
import org.teleal.cling.model.gena.GENASubscription;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.model.types.UDAServiceId;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemPandora;
import org.teleal.cling.support.playqueue.callback.mediamanager.GetMediaDiskInfo;
import org.teleal.cling.support.playqueue.callback.xml.XmlAlbumInfo;
import org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmInfo;
import org.wireme.mediaserver.MediaServerConfig;

public class DlnaServiceProvider {

    /**
     * Cling device for this speaker, reassigned by every refreshMediaRender call; it is null when
     * the registry has no entry for the uuid, and the browse methods read it right after
     * refreshing to decide whether to fail early.
     */
    Device mediaRender;

    /**
     * Runs infoTask every 5000 ms; created lazily in startInfoTimers and cancelled and nulled in
     * stop, because a cancelled java.util.Timer cannot take new tasks and the next start must
     * build a fresh one.
     */
    public Timer infoTimer;

    /**
     * Runs progressTask every 1000 ms, with the same lazy creation and cancel-and-null lifecycle
     * as infoTimer.
     */
    public Timer progressTimer;

    /**
     * Sender supplied through setTcpClient; stop disconnects it but keeps the reference, so
     * getTcpClient still returns it afterwards.
     */
    private DeviceCommandSender tcpClient;

    /**
     * Set by stop and cleared by startInfoTimers; both timer tasks read it first, so a run that
     * was already queued when stop was called returns without doing work.
     */
    private boolean stopped = false;

    public SyncState sync = new SyncState();

    private int lastState = -1;

    /**
     * Creation time of this provider; getInfoEx only copies InternetAccess into devStatus once
     * timeoutMillis (9000 ms) have passed since this moment.
     */
    private long createTime = 0;
    private final long timeoutMillis;

    /**
     * Starts true and is cleared by the first successful getInfoEx on a device with upnp_version
     * of 1000 or more, so loop mode and channel are taken from that device only once.
     */
    private boolean firstInfo;

    /**
     * Current timer tasks; createInfoTask and resetProgressTask cancel the old one before building
     * a new one, so repeated starts never leave two tasks of the same kind running on a timer.
     */
    TimerTask infoTask;
    TimerTask progressTask;
    /**
     * Wall-clock time of the last makeDlnaSetVolume call, stamped before the request goes out.
     */
    long lastVolumeTime;
    final String playQueueServiceId;

    /**
     * Cleared on a successful append and raised on each failure; the retry only happens while it
     * is at most 1, so after it was last cleared a failed append is retried once and a second
     * failure stops there.
     */
    private int appendFailCount; // append retry

    /**
     * Failed-subscription counts for AVTransport and RenderingControl; each failure raises the
     * count and resubscribes, a received event resets it to 0, and the subscribe method gives up
     * and resets it once it exceeds maxRetryCount.
     */
    int avTransportFailCount;
    int renderingFailCount;
    /**
     * With 4, the subscribe call sees counts 0 to 4 and tries five times in a row; the failure
     * that raises the count to 5 makes the next call reset it and return without subscribing.
     */
    final int maxRetryCount;

    /**
     * The live subscription callbacks; the unsubscribe methods call c() on them and then null
     * them, and each subscribe call replaces the field with a new callback.
     */
    SubscriptionCallback avTransportSubscription;
    SubscriptionCallback renderingSubscription;
    SubscriptionCallback playQueueSubscription;
    SubscriptionCallback unusedSubscription;

    private final int unusedMode;
    /**
     * Raised in steps of 2 by increaseRefreshCounter; marked volatile because the timer thread and
     * the calling threads touch it.
     */
    private volatile int refreshCounter;
    /**
     * Set to 2 by markUpdateState; volatile for the same cross-thread reason as refreshCounter.
     */
    private volatile int updateState;
    String lightServiceId;

    /**
     * The speaker this provider serves; getInfoEx can replace it with a clone when the device
     * reports it has left a group, so later callbacks see the new object.
     */
    private DeviceItem device;

    /**
     * Sets only the constants and the creation time; no timer, subscription or network call starts
     * until startPolling or makeDlnaSubscriptionAll is called.
     */
    public DlnaServiceProvider(DeviceItem deviceItem) {
        timeoutMillis = 9000L;
        firstInfo = true;
        infoTask = null;
        progressTask = null;
        lastVolumeTime = 0;
        playQueueServiceId = "urn:wiimu-com:serviceId:PlayQueue";
        appendFailCount = 0;
        avTransportFailCount = 0;
        renderingFailCount = 0;
        maxRetryCount = 4;
        avTransportSubscription = null;
        renderingSubscription = null;
        playQueueSubscription = null;
        unusedSubscription = null;
        unusedMode = 2;
        refreshCounter = 0;
        updateState = 0;
        lightServiceId = "urn:wiimu-com:serviceId:LightManager";
        device = deviceItem;
        createTime = System.currentTimeMillis();
    }

    /**
     * Replaces progressTask with a fresh task but does not schedule it; startInfoTimers schedules
     * it right after this returns.
     */
    private void resetProgressTask() {
        if (progressTask != null) {
            progressTask.cancel();
        }
        progressTask = new TimerTask() {
            @Override
            public void run() {
                boolean bRefresh;
                // With featureFlag176 on, pendingCount values 0 to 3 allow a tick, otherwise only
                // 1 does; for example, a count of 2 ticks only when the flag is on.
                if (FeatureFlags.featureFlag176) {
                    int count = WAApplication.pendingCount;
                    bRefresh = count == 2 || count == 1 || count == 0 || count == 3;
                } else {
                    bRefresh = (WAApplication.pendingCount == 1);
                }
                // A tick only runs for the device whose uuid equals
                // WAApplication.instance.pendingString, so among several providers at most the
                // matching one moves its position.
                if (!stopped && bRefresh && device.uuid.equals(WAApplication.instance.pendingString)) {
                    if (!WAApplication.instance.isMainProcess()) {
                        return;
                    }

                    // advance the progress by one second while the current device is playing
                    DeviceInfoExt d = device.devInfoExt;
                    // d is this provider's device, while item is the application's current device;
                    // the guards below read the current device's delayed timers, but the position
                    // written is d's.
                    DeviceItem item = WAApplication.instance.currentDevice;
                    if (item == null) {
                        return;
                    }
                    DeviceInfoExt currentInfo = item.devInfoExt;
                    if (currentInfo == null) {
                        return;
                    }
                    DelayedTimer delayedTimer = currentInfo.mProgressDelayedTimer;
                    if (delayedTimer == null) {
                        return;
                    }
                    // While the current device's progress timer reports that it is refreshing, the
                    // tick is skipped so the local count does not overwrite a value being applied
                    // from the device.
                    if (delayedTimer.isRefreshing()) {
                        return;
                    }

                    // Advances only while the status is PLAYING and either the tick is still below
                    // the total or isTuneInPlay holds; for example, a tick of 120 with a total of
                    // 200 becomes 121, while 200 of 200 stays put unless isTuneInPlay.
                    if ((d.getDlnaTickTime() < d.getDlnaTotalTime() || d.isTuneInPlay()) && d.getDlnaPlayStatus().equals("PLAYING")) {
                        long dt = d.getDlnaTickTime();
                        // For the isTuneInPlay case, when the current device's device_delayedTimer
                        // is not valid, the new value is based on the current device's tick plus
                        // one through setDlnaTickTimeByAutoNew; otherwise d's own tick plus one is
                        // used.
                        if (d.isTuneInPlay()) {
                            if (!item.devInfoExt.device_delayedTimer.isValidate()) {
                                d.setDlnaTickTimeByAutoNew(item.devInfoExt.getDlnaTickTime() + 1);
                            } else {
                                d.setDlnaTickTimeByAuto(dt + 1);
                            }
                        } else if (!item.devInfoExt.mProgressDelayedTimer.isRefreshing) {
                            d.setDlnaTickTimeByAuto(dt + 1);
                        }
                    }
                }
            }
        };
    }

    /**
     * Static helper that asks RenderingControlActions.getInfo for the device with a fixed second
     * argument of 2 and passes the callback through unchanged.
     */
    public static void getRenderingInfo(Device device, ServiceCallback callback) {
        RenderingControlActions.getInfo(device, 2, callback);
    }

    /**
     * Any exception thrown while starting getStatus is passed to callback.onFailure; with a null
     * callback the exception is dropped.
     */
    public static void queryDeviceSafe(Device device, ServiceCallback callback) {
        try {
            RenderingControlActions.getStatus(device, callback);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    /**
     * Every command calls this so that a device registered again in UpnpDeviceRegistry under the
     * same uuid is picked up; it returns null when device is null or the uuid is not found, and
     * the action helpers then receive null.
     */
    private Device refreshMediaRender() {
        if (device == null) {
            return null;
        }
        mediaRender = UpnpDeviceRegistry.getInstance().findDevice(device.uuid);
        return mediaRender;
    }

    /**
     * Only stores 2 in the volatile updateState; no request is sent.
     */
    public void markUpdateState() {
        updateState = 2;
    }

    /** The play page's names for the transport commands below (makeDlnaPlay ...). */
    public void play() {
        makeDlnaPlay();
    }

    public void pause() {
        makeDlnaPause();
    }

    public void next() {
        makeDlnaNext();
    }

    public void previous() {
        makeDlnaPrevious();
    }

    /**
     * Seconds are handed to makeDlnaSeek, which turns them into an hh:mm:ss string for the device.
     */
    public void seek(int sec) {
        makeDlnaSeek(sec);
    }

    public void setMute(boolean mute) {
        makeDlnaSetMute(mute);
    }

    /** Around a seek: the position is refreshed (increaseRefreshCounter) ... */
    public void refreshPositionInfo() {
        increaseRefreshCounter();
    }

    /** ... and the transport state is marked for update (markUpdateState). */
    public void refreshTransportInfo() {
        markUpdateState();
    }

    /**
     * EventBus payload posted when a RenderingControl event carries FixVolume; only the uuid
     * travels, and subscribers read the new value from that device's devStatus.volum_control.
     */
    public static class FixVolumeEvent {
        public String uuid = "";
    }

    /**
     * Clears stopped, then creates the timers if needed and schedules new tasks with no initial
     * delay: the info poll every 5 s and the progress tick every 1 s.
     */
    private void startInfoTimers() {
        stopped = false;
        if (infoTimer == null) {
            infoTimer = new Timer();
        }

        AppLogger.AppLog.info("Device", "DlnaServiceProvider:execute:deviceName=" + device.ssidName + ": GetInfoEx timer start");

        // A fresh task is required because a TimerTask that has been scheduled or cancelled cannot
        // be scheduled again; Timer would throw IllegalStateException.
        createInfoTask();
        infoTimer.scheduleAtFixedRate(infoTask, 0, 5000L);

        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        resetProgressTask();
        progressTimer.scheduleAtFixedRate(progressTask, 0, 1000L);
    }

    public void startPolling() {
        startInfoTimers();
    }

    /**
     * Adds 2 only while the counter is below 2; for example, 0 becomes 2, 1 becomes 3, and 2 or
     * more stays unchanged.
     */
    public void increaseRefreshCounter() {
        if (refreshCounter < 2) {
            refreshCounter += 2;
        }
    }

    /**
     * Appends the head part of a queue with begin 0 and count 0; empty input sends nothing, and a
     * failure is only logged, so callers are never told about it.
     */
    private void appendHeadXml(String headXml) {
        if (TextUtils.isEmpty(headXml)) {
            return;
        }
        try {
            QueueActions.appendTracksInQueueExShort(headXml, 0, 0, refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map map) {
                }

                @Override
                public void onFailure(Throwable e) {
                    AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:appendHeadXml:onFailure: " + e);
                }
            });
        } catch (Exception e) {
            AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:appendHeadXml:onFailure: " + e);
        }
    }

    /**
     * Appends the tail XML first with begin 0 and count 1, then the head on success; an empty tail
     * goes straight to the head, and a failed tail means the head is never sent.
     */
    private void appendTailXml(String tailXml, String headXml) {
        if (TextUtils.isEmpty(tailXml)) {
            appendHeadXml(headXml);
            return;
        }
        try {
            QueueActions.appendTracksInQueueExShort(tailXml, 0, 1, refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map map) {
                    appendHeadXml(headXml);
                }

                @Override
                public void onFailure(Throwable e) {
                    AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:appendTailXml:onFailure: " + e);
                }
            });
        } catch (Exception e) {
            AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:appendTailXml:onFailure: " + e);
        }
    }

    /**
     * Runs the action only when both the UPnP service and the action exist; otherwise nothing is
     * sent and the action's success or failure methods are never called.
     */
    private void executeControlPoint(ActionCallback controlPoint) {
        AndroidUpnpService upnpService = WAApplication.instance.upnpService;
        if (upnpService != null && controlPoint != null) {
            upnpService.c().execute(controlPoint);
        }
    }

    private void onQueueUpdated() {
    }

    /**
     * Builds the 5-second poll task; each run passes a chain of gates and calls getInfoEx(null)
     * only if all of them hold, logging at debug level the reason when it stops early.
     */
    private void createInfoTask() {
        if (infoTask != null) {
            infoTask.cancel();
            infoTask = null;
        }

        infoTask = new TimerTask() {

            @Override
            public void run() {
                // Polling only runs while WAApplication.pendingCount is 0, 1 or 2 and the provider
                // is not stopped; a count of 3 blocks polling even though the progress tick can
                // allow it.
                int count = WAApplication.pendingCount;
                if (stopped || device == null || (count != 2 && count != 1 && count != 0)) {
                    return;
                }
                if (!WAApplication.instance.isMainProcess()) {
                    return;
                }

                // Without Wi-Fi the poll stops, unless featureFlag173 is on and the phone's
                // hotspot is both enabled and connected.
                if (!NetworkUtils.isWifiConnected()) {
                    if (!FeatureFlags.featureFlag173) {
                        AppLogger.AppLog.debug("UPnP", "DlnaServiceProvider:getInfoExTimer: wifi or mobile not Connected ");
                        return;
                    }
                    if (!WifiUtils.isHotspotEnabled() || !WifiUtils.isHotspotConnected()) {
                        AppLogger.AppLog.debug("UPnP", "DlnaServiceProvider:getInfoExTimer: hotspot mode: wifi or mobile not Connected ");
                        return;
                    }
                }

                String uuid = device.uuid;
                String deviceName = device.ssidName;

                // DeviceStateRegistry must list the uuid as online; makeDlnaSubscriptionAll sets
                // that flag, so polling waits until subscriptions have been started once.
                boolean readyStatus = DeviceStateRegistry.INSTANCE.isDeviceOnline(uuid);
                if (!readyStatus) {
                    AppLogger.AppLog.debug("UPnP", "DlnaServiceProvider:getInfoExTimer: deviceName=" + deviceName + ", readyStatus=" + readyStatus);
                    return;
                }

                // The SsdpHeaderCache.f().p check on the uuid must hold as well; when it fails,
                // the log reports the device as not in UDN.
                boolean isInList = org.teleal.cling.protocol.SsdpHeaderCache.f().p(uuid);
                if (!isInList) {
                    AppLogger.AppLog.debug("UPnP", "DlnaServiceProvider:getInfoExTimer: deviceName=" + deviceName + ": not in UDN");
                    return;
                }

                // The device must be known to DeviceManager or DeviceListManager; with
                // featureFlag182 on, DeviceOnlineManager is also accepted as a last resort.
                if (DeviceManager.getInstance().getDevice(uuid) == null && DeviceListManager.getInstance().getDevice(uuid) == null) {
                    if (!FeatureFlags.featureFlag182) {
                        AppLogger.AppLog.debug("UPnP", "DlnaServiceProvider:getInfoExTimer: device not on upnp device manager");
                        return;
                    }
                    if (DeviceOnlineManager.getInstance().getDevice(uuid) == null) {
                        AppLogger.AppLog.debug("UPnP", "DlnaServiceProvider:getInfoExTimer: device not online device manager");
                        return;
                    }
                }

                // While WAApplication.keepMulticastLock is set, every tick is skipped without
                // logging.
                if (WAApplication.keepMulticastLock) {
                    return;
                }

                // With featureFlag171 on, every device is polled; otherwise a "master" is always
                // polled, a "slave" only while the local network is up and pendMask is "mask", and
                // any other pendSlave value is never polled.
                if (FeatureFlags.featureFlag171) {
                    getInfoEx(null);
                } else {
                    if (device.pendSlave.equals("master")) {
                        getInfoEx(null);
                    } else if (device.pendSlave.equals("slave")) {
                        if (!WAApplication.instance.isLocalNetworkDown) {
                            if (device.pendMask.equals("mask")) {
                                getInfoEx(null);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Fire-and-forget: success is ignored, failure is logged, and an exception thrown while
     * starting the request is swallowed.
     */
    public void makeDlnaSetQueueLoopMode(int val) {
        try {
            QueueActions.setQueueLoopMode(val, refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:SetQueueLoopMode:onFailure: " + error);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Appends to the current queue and retries itself from the failure callback; see
     * appendFailCount for how many retries happen.
     */
    public void makeDlnaAppendTracksInQueue(String queue) {
        try {
            QueueActions.appendTracksInQueue(queue, refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    appendFailCount = 0;
                    AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:makeDlnaAppendTracksInQueue:onSuccess: ");
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:makeDlnaAppendTracksInQueue:onFailure: " + error);
                    appendFailCount += 1;
                    if (appendFailCount <= 1) {
                        makeDlnaAppendTracksInQueue(queue);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Forwards the device's reply to the caller; an exception thrown while starting the request
     * reaches the callback as onFailure, so the callback hears exactly one outcome either way.
     */
    public void makeDlnaSetQueuePolicy(String policy, final ServiceCallback callback) {
        try {
            QueueActions.setQueuePolicy(refreshMediaRender(), policy, new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    if (callback != null) {
                        callback.onSuccess(dataMap);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:makeDlnaSetQueuePolicy:onFailure: " + error);
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    /**
     * Begin, count and retry are passed to the device as given; the result and any start-up
     * exception are forwarded, and a null callback is allowed.
     */
    public void appendTracksInQueueEx(String queue, int begin, int count, int retry, final ServiceCallback callback) {
        try {
            QueueActions.appendTracksInQueueEx(queue, begin, count, retry, refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    if (callback != null) {
                        callback.onSuccess(dataMap);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:AppendTracksInQueueEx:onFailure: " + error);
                    if (callback != null)
                        callback.onFailure(error);
                }
            });
        } catch (Exception e) {
            if (callback != null)
                callback.onFailure(e);
        }
    }

    /**
     * The featureFlag156 logs report the round trip as the time since millis, captured just before
     * the request; failures are logged but not retried.
     */
    public void makeDlnaSetVolume(int volume) {
        try {
            if (FeatureFlags.featureFlag156) {
                AppLogger.AppLog.info("MUZO-UI", device.Name + " makeDlnaSetVolume start ++  volume:" + volume);
            }

            AppLogger.AppLog.info("Volume", "DlnaServiceProvider:makeDlnaSetVolume:volume=" + volume + ",deviceName=" + device.Name + ":volumeChange");

            lastVolumeTime = System.currentTimeMillis();
            long millis = System.currentTimeMillis();
            RenderingControlActions.setVolume(volume, refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    if (FeatureFlags.featureFlag156) {
                        AppLogger.AppLog.info("MUZO-UI", device.Name + " makeDlnaSetVolume end success-- " + (System.currentTimeMillis() - millis) + "  volume:" + volume);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.info("RenderingControl", "DlnaServiceProvider:makeDlnaSetVolume:onFailure: " + error);
                    if (FeatureFlags.featureFlag156) {
                        AppLogger.AppLog.info("MUZO-UI", device.Name + " makeDlnaSetVolume end fail-- " + (System.currentTimeMillis() - millis) + "  volume:" + volume);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Same as appendTracksInQueueEx with retry fixed at 0.
     */
    public void appendTracksInQueue(String queue, int begin, int count, final ServiceCallback callback) {
        this.appendTracksInQueueEx(queue, begin, count, 0, callback);
    }

    /**
     * Stops playback; the result is only logged and start-up exceptions are swallowed.
     */
    public void makeDlnaStop() {
        try {
            if (FeatureFlags.featureFlag156) {
                AppLogger.AppLog.info("MUZO-UI", "makeDlnaStop start ++");
            }
            AvTransportActions.stop(this.refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    if (FeatureFlags.featureFlag156) {
                        AppLogger.AppLog.info("MUZO-UI", "makeDlnaStop end success--");
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.info("AVTransport", "DlnaServiceProvider:makeDlnaStop:onFailure: " + error);
                    if (FeatureFlags.featureFlag156) {
                        AppLogger.AppLog.info("MUZO-UI", "makeDlnaStop end failed--");
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Unlike most commands here, the call has no try/catch, so an exception thrown by
     * QueueActions.backUpQueue reaches the caller; an empty queueContext is what clearPresetQueue
     * sends.
     */
    public void makeDlnaBackUpQueue(final String queueContext, final ServiceCallback callback) {
        AppLogger.AppLog.debug("ZentaliaPRESET", "makeDlnaBackUpQueue queueContext = " + queueContext);

        QueueActions.backUpQueue(queueContext, refreshMediaRender(), new ServiceCallback() {
            @Override
            public void onSuccess(Map dataMap) {
                if (callback != null) {
                    callback.onSuccess(dataMap);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                AppLogger.AppLog.debug("ZentaliaPRESET", "makeDlnaBackUpQueue :onFailure: " + error);
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * Callers must pass a non-null callback, because the three early failures (no renderer, no
     * PlayQueue service, no BrowseQueue action) call it without a check; the later results do
     * check.
     */
    public void browseCurrentQueue(final BrowseQueueCallback callback) {
        refreshMediaRender();
        Device render = mediaRender;
        if (render == null) {
            callback.onFailure(new Exception("BrowseQueue mediaRender Failed."));
            return;
        }
        Service service = render.findService(ServiceId.c("urn:wiimu-com:serviceId:PlayQueue"));
        if (service == null) {
            callback.onFailure(new Exception("BrowseQueue findService Failed."));
            return;
        }
        if (service.a("BrowseQueue") == null) {
            callback.onFailure(new Exception("BrowseQueue getAction Failed."));
            return;
        }

        // On success the raw queue context is parsed, its LastPlayIndex is written into devInfoExt
        // before the caller sees the item, so screens reading devInfoExt get the same index.
        executeControlPoint(new org.teleal.cling.c.a.a.u.BrowseCurrentQueue(service) {
            @Override
            public void a(String currentQueueTotalCount, Object queueContext) {
                if (callback != null) {
                    SourceCurrentQueueItem queueItem = org.teleal.cling.support.playqueue.callback.browsequeue.current.CurrentQueueParser.a(queueContext.toString());
                    if (device != null && device.devInfoExt != null) {
                        device.devInfoExt.setDlnaCurrentPlayIndex(queueItem.LastPlayIndex);
                    }
                    callback.onSuccess(queueItem);
                }
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                if (callback != null) {
                    callback.onFailure(new Exception(defaultMsg));
                }
            }
        });
    }

    /**
     * Gives up after maxRetryCount consecutive failures by resetting the count and returning; a
     * missing renderer or AVTransport service is logged and returns without raising the count, so
     * no retry follows.
     */
    public void subscribeAVTransport() {
        if (avTransportFailCount > maxRetryCount) {
            avTransportFailCount = 0;
            return;
        }
        refreshMediaRender();
        Device render = mediaRender;
        if (null == render) {
            AppLogger.AppLog.warn("AVTransport", device.ssidName + " DlnaServiceProvider:SubAVTransport: mediaRender == null");
            return;
        }
        Service service = render.findService(new UDAServiceId("AVTransport"));
        if (null == service) {
            AppLogger.AppLog.warn("AVTransport", device.ssidName + " DlnaServiceProvider:SubAVTransport: service == null");
            return;
        }

        avTransportSubscription = new SubscriptionCallback(service) {
            @Override
            protected void ended(GENASubscription subscription, CancelReason reason, UpnpResponse response) {
                AppLogger.AppLog.debug("AVTransport", device.ssidName + " DlnaServiceProvider:SubAVTransport:ended: end:" + subscription.h());
            }

            @Override
            protected void i(GENASubscription subscription) {
                AppLogger.AppLog.debug("AVTransport", device.ssidName + " DlnaServiceProvider:SubAVTransport:established: establish:" + subscription.h());
            }

            // Synchronized, so events for this subscription are handled one at a time; a received
            // event resets the failure count, and any exception inside is swallowed so one bad
            // event does not end the subscription callback.
            @Override
            protected synchronized void k(GENASubscription event) {
                avTransportFailCount = 0;
                try {
                    Map<String, String> dataMap = EventParser.parseAvTransport(event);
                    if (dataMap == null) {
                        return;
                    }
                    try {
                        for (Map.Entry<String, String> item : dataMap.entrySet()) {
                            AppLogger.AppLog.debug("UPnP", "AVTransport Received : " + item.getKey() + " = " + item.getValue());
                        }
                    } catch (Exception e) {
                    }
                    // An event carrying track duration or metadata is treated as a track change:
                    // status, medium, source, metadata, album info, total time and current index
                    // are updated from whichever keys are present.
                    if (dataMap.containsKey("CurrentTrackDuration") || dataMap.containsKey("CurrentTrackMetaData")) {
                        String PlaybackStorageMedium = dataMap.get("PlaybackStorageMedium");
                        String TransportState = dataMap.get("TransportState");
                        String TrackSource = dataMap.get("TrackSource");
                        String CurrentTrackMetaData = dataMap.get("CurrentTrackMetaData");
                        String CurrentTrackDuration = dataMap.get("CurrentTrackDuration");
                        try {
                            if (device != null) {
                                device.devInfoExt.setDlnaPlayStatus(TransportState);

                                if (PlaybackStorageMedium != null) {
                                    device.devInfoExt.setDlnaPlayMedium(PlaybackStorageMedium);
                                }

                                // The track source is stored after passing through XmlEscape.a; a
                                // missing key leaves the previous source in place.
                                if (TrackSource != null) {
                                    device.devInfoExt.setDlnaTrackSource(org.teleal.cling.support.playqueue.callback.xml.XmlEscape.a(TrackSource));
                                }

                                // Blank metadata is skipped; otherwise it is rebuilt through
                                // QueueXmlBuilder.a.a, stored, and also parsed into albumInfo so
                                // title and art follow the event.
                                if (CurrentTrackMetaData != null && !TextUtils.isEmpty(CurrentTrackMetaData.trim())) {
                                    String trackMetaDataStr = org.teleal.cling.c.a.a.QueueXmlBuilder.a.a(CurrentTrackMetaData);
                                    device.devInfoExt.setDlnaTrackMetaData(trackMetaDataStr);
                                    device.devInfoExt.albumInfo.parse(XmlAlbumInfo.convert2AlbumInfo(trackMetaDataStr));
                                }
                                // When the duration changes and the SsdpHeaderCache check on the
                                // uuid holds, a full getInfoEx is requested so the fields this
                                // event lacks are refreshed as well.
                                if (CurrentTrackDuration != null) {
                                    long dlnaTotalTime = org.teleal.cling.model.DurationFormat.c(CurrentTrackDuration);
                                    if (org.teleal.cling.protocol.SsdpHeaderCache.f().p(device.uuid)) {
                                        getInfoEx(null);
                                    }
                                    device.devInfoExt.setDlnaTotalTime(dlnaTotalTime);
                                }
                                if (TransportState != null) {
                                    device.devInfoExt.setDlnaPlayStatus(TransportState);
                                }

                                // The new current-track index is stored and announced to
                                // MenuSlideManager as a CurrentIndex play-queue message.
                                if (dataMap.containsKey("CurrentTrack")) {
                                    String trackIndex = dataMap.get("CurrentTrack");
                                    device.devInfoExt.setDlnaCurrentPlayIndex(trackIndex);

                                    PlayQueueMessage message = new PlayQueueMessage(device.uuid,
                                            PlayQueueMessage.PlayQueueMessageType.CurrentIndex,
                                            trackIndex);
                                    MenuSlideManager.getInstance().notifyPlayQueueChanged(message);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (dataMap.containsKey("TransportState")) {
                        String TransportState = dataMap.get("TransportState");
                        if (dataMap.containsKey("A_ARG_TYPE_SeekTarget")) {
                            String trackTime = dataMap.get("A_ARG_TYPE_SeekTarget");
                            long currentMs = org.teleal.cling.model.DurationFormat.c(trackTime);
                            AppLogger.AppLog.print("DlnaServiceProvider  vol Seek: " + trackTime);

                            if (device != null) {
                                // While the progress timer is refreshing, the seek event is
                                // ignored entirely, including its state, so the locally driven
                                // position is not overwritten.
                                if (device.devInfoExt.mProgressDelayedTimer.isRefreshing()) {
                                    return;
                                }
                                device.devInfoExt.setDlnaPlayStatus(TransportState);
                                device.devInfoExt.setDlnaTickTime(currentMs);
                            }
                        } else if (dataMap.containsKey("CurrentTrackDuration")) {
                            long mili = org.teleal.cling.model.DurationFormat.c(dataMap.get("CurrentTrackDuration"));
                            if (device != null) {
                                device.devInfoExt.setDlnaPlayStatus(TransportState);
                                device.devInfoExt.setDlnaTotalTime(mili);
                            }
                        } else {
                            // On STOPPED the position is reset to 0, and the total becomes -1 for
                            // track sources containing "Prime" and 0 otherwise; any other state
                            // only updates the status.
                            String value = dataMap.get("TransportState");
                            if (device != null) {
                                device.devInfoExt.setDlnaPlayStatus(value);

                                if (value.equals("STOPPED") && device.devInfoExt.getDlnaTrackSource().contains("Prime")) {
                                    device.devInfoExt.setDlnaTickTime(0);
                                    device.devInfoExt.setDlnaTotalTime(-1);
                                } else if (value.equals("STOPPED")) {
                                    device.devInfoExt.setDlnaTickTime(0);
                                    device.devInfoExt.setDlnaTotalTime(0);
                                }
                            }
                        }
                    } else if (dataMap.containsKey("TransportState")) {
                        dataMap.containsKey("A_ARG_TYPE_SeekTarget");
                    }
                } catch (Exception e) {
                }
            }

            @Override
            protected void eventsMissed(GENASubscription subscription, int numberOfMissedEvents) {
                AppLogger.AppLog.warn("AVTransport", device.ssidName + " DlnaServiceProvider:SubAVTransport: Subscription:missed:" + (subscription != null ? subscription.h() : ""));
            }

            // Counts the failure and calls subscribeAVTransport again, which builds a new
            // callback; the loop ends through the maxRetryCount check at the top of that method.
            @Override
            protected void failed(GENASubscription subscription, UpnpResponse responseStatus, Exception exception, String defaultMsg) {
                AppLogger.AppLog.warn("AVTransport", device.ssidName + " DlnaServiceProvider:SubAVTransport: Subscription:failed: " + responseStatus);
                avTransportFailCount += 1;
                subscribeAVTransport();
            }
        };
        // The subscription is only started when the UPnP service exists; otherwise the field keeps
        // the new, unstarted callback.
        AndroidUpnpService upnpService = WAApplication.instance.upnpService;
        if (upnpService != null && avTransportSubscription != null) {
            upnpService.c().execute(avTransportSubscription);
        }
    }

    /**
     * Same checks and callback rules as browseCurrentQueue, but the result is parsed with
     * DoubanQueueParser and devInfoExt is not changed.
     */
    public void browseDoubanQueue(final BrowseDoubanQueueCallback callback) {
        refreshMediaRender();
        Device render = mediaRender;
        if (render == null) {
            callback.onFailure(new Exception("BrowseDoubanQueue mediaRender Failed."));
            return;
        }
        Service service = render.findService(ServiceId.c("urn:wiimu-com:serviceId:PlayQueue"));
        if (service == null) {
            callback.onFailure(new Exception("BrowseDoubanQueue findService Failed."));
            return;
        }
        if (service.a("BrowseQueue") == null) {
            callback.onFailure(new Exception("BrowseDoubanQueue getAction Failed."));
            return;
        }

        executeControlPoint(new org.teleal.cling.c.a.a.u.BrowseDoubanQueue(service) {
            @Override
            public void a(String currentQueueTotalCount, Object queueContext) {
                if (callback != null) {
                    callback.onSuccess(org.teleal.cling.support.playqueue.callback.browsequeue.doubanradio.DoubanQueueParser.a(queueContext.toString()));
                }
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:makeDlnaBrowseDoubanQueue:onFailure: " + defaultMsg);
                if (callback != null) {
                    callback.onFailure(new Exception(defaultMsg));
                }
            }
        });
    }

    /**
     * Marks the device online before subscribing so the poll task's readiness gate can pass; the
     * three subscriptions are started one after another and each handles its own failure.
     */
    public void makeDlnaSubscriptionAll() {
        if (device != null) {
            AppLogger.AppLog.info("Subscribe", "DlnaServiceProvider:makeDlnaSubscriptionAll:name=" + device.ssidName + ":subscribe start");
            DeviceStateRegistry.INSTANCE.setDeviceOnline(device.uuid, true);
        }

        subscribeAVTransport();
        subscribeRenderingControl();
        subscribePlayQueue();
    }

    /**
     * Same pattern as browseCurrentQueue; the PandoraQueueParser result is parsed before the
     * callback null check, and devInfoExt is not changed.
     */
    public void makeDlnaBrowsePandoraQueue(final BrowsePandoraQueueCallback callback) {
        refreshMediaRender();
        Device render = mediaRender;
        if (render == null) {
            callback.onFailure(new Exception("BrowseQueue mediaRender Failed."));
            return;
        }
        Service service = render.findService(ServiceId.c("urn:wiimu-com:serviceId:PlayQueue"));
        if (service == null) {
            callback.onFailure(new Exception("BrowseQueue findService Failed."));
            return;
        }
        if (service.a("BrowseQueue") == null) {
            callback.onFailure(new Exception("BrowseQueue getAction Failed."));
            return;
        }

        executeControlPoint(new org.teleal.cling.c.a.a.u.BrowsePandoraQueue(service) {
            @Override
            public void a(String currentQueueTotalCount, Object queueContext) {
                SourceItemPandora queueItem = org.teleal.cling.c.a.a.u.l.PandoraQueueParser.parse(queueContext.toString());
                if (callback != null) {
                    callback.onSuccess(queueItem);
                }
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:makeDlnaBrowsePandoraQueue:onFailure: " + defaultMsg);
                if (callback != null) {
                    callback.onFailure(new Exception(defaultMsg));
                }
            }
        });
    }

    /**
     * Unlike the other two subscriptions, this one has no retry counter: a failed subscription is
     * only logged, and any exception during setup is swallowed.
     */
    public void subscribePlayQueue() {
        try {
            refreshMediaRender();
            Device render = mediaRender;
            if (null == render) {
                AppLogger.AppLog.warn("PlayQueue", device.ssidName + " DlnaServiceProvider:SubPlayQueue: mediaRender is null");
                return;
            }
            Service service = render.findService(ServiceId.c("urn:wiimu-com:serviceId:PlayQueue"));
            if (null == service) {
                AppLogger.AppLog.warn("PlayQueue", device.ssidName + " DlnaServiceProvider:SubPlayQueue: service is null");
                return;
            }

            playQueueSubscription = new SubscriptionCallback(service) {

                @Override
                protected void ended(GENASubscription subscription, CancelReason reason, UpnpResponse response) {
                    if (subscription != null) {
                        AppLogger.AppLog.debug("PlayQueue", device.ssidName + " DlnaServiceProvider:SubPlayQueue:ended: end " + subscription.h());
                    }
                }

                @Override
                protected void i(GENASubscription subscription) {
                    if (subscription != null) {
                        AppLogger.AppLog.debug("PlayQueue", device.ssidName + " DlnaServiceProvider:SubPlayQueue:established: establish " + subscription.h());
                    }
                }

                @Override
                protected void k(GENASubscription event) {
                    // Each PlayQueue event map is logged and then handed to
                    // MusicSourceAccount.onDeviceChanged together with this device; a null map or
                    // device is ignored.
                    Map<String, String> dataMap = EventParser.parsePlayQueue(event);
                    if (device != null && dataMap != null) {
                        try {
                            for (Map.Entry<String, String> item : dataMap.entrySet()) {
                                AppLogger.AppLog.debug("UPnP", "PlayQueue Received : " + item.getKey() + " = " + item.getValue());
                            }
                        } catch (Exception e) {
                        }
                        MusicSourceAccount.instance.onDeviceChanged(device, dataMap);
                    }
                }

                @Override
                protected void eventsMissed(GENASubscription subscription, int numberOfMissedEvents) {
                    AppLogger.AppLog.warn("PlayQueue", device.ssidName + " DlnaServiceProvider:SubPlayQueue:eventsMissed: " + (subscription != null ? subscription.h() : ""));
                }

                @Override
                protected void failed(GENASubscription subscription, UpnpResponse responseStatus, Exception exception, String defaultMsg) {
                    AppLogger.AppLog.warn("PlayQueue", device.ssidName + " DlnaServiceProvider:SubPlayQueue:failed: " + responseStatus);
                }
            };
            AndroidUpnpService upnpService = WAApplication.instance.upnpService;
            if (upnpService != null && playQueueSubscription != null) {
                upnpService.c().execute(playQueueSubscription);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Plain pass-through of the named queue's browse result, with start-up exceptions sent to
     * onFailure.
     */
    public void browseQueue(String name, final ServiceCallback callback) {
        try {
            QueueActions.browseQueue(this.refreshMediaRender(), name, new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    if (callback != null) {
                        callback.onSuccess(dataMap);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    public void browseSpotifyList(final ServiceCallback callback) {
        try {
            QueueActions.browseSpotifyList(refreshMediaRender(), new ServiceCallback() {

                @Override
                public void onSuccess(Map dataMap) {
                    if (callback == null) {
                        return;
                    }
                    // Only a reply that contains a Result key reaches onSuccess; any other reply
                    // gives the callback neither success nor failure.
                    if (dataMap != null && dataMap.containsKey("Result")) {
                        callback.onSuccess(dataMap);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:makeDlnaBrowseSpotifyList:onFailure: " + error);
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    /**
     * Same checks and callback rules as browseCurrentQueue; the result is parsed with
     * TotalQueueParser and passed on without touching devInfoExt.
     */
    public void browseTotalQueue(final BrowseTotalQueueCallback callback) {
        refreshMediaRender();
        Device render = mediaRender;
        if (render == null) {
            callback.onFailure(new Exception("BrowseQueue mediaRender Failed."));
            return;
        }
        Service service = render.findService(ServiceId.c("urn:wiimu-com:serviceId:PlayQueue"));
        if (service == null) {
            callback.onFailure(new Exception("BrowseQueue findService Failed."));
            return;
        }
        if (service.a("BrowseQueue") == null) {
            callback.onFailure(new Exception("BrowseQueue getAction Failed."));
            return;
        }

        executeControlPoint(new org.teleal.cling.c.a.a.u.BrowseTotalQueue(service) {
            @Override
            public void a(String currentQueueTotalCount, Object queueContext) {
                org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemList queueItem = org.teleal.cling.support.playqueue.callback.browsequeue.total.TotalQueueParser.a(queueContext.toString());
                if (callback != null) {
                    callback.onSuccess(queueItem);
                }
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:makeDlnaBrowseTotalQueue:onFailure: " + defaultMsg);
                if (callback != null) {
                    callback.onFailure(new Exception(defaultMsg));
                }
            }
        });
    }

    /**
     * Ends the AVTransport, RenderingControl and PlayQueue subscriptions in that order and clears
     * the fields, so a later makeDlnaSubscriptionAll builds new callbacks.
     */
    public void unsubscribeAll() {
        unsubscribeAVTransport();
        unsubscribeRenderingControl();
        unsubscribePlayQueue();
    }

    /**
     * Answers from the USBDiskManager cache without a network request; a null or empty child list
     * is reported as onFailure.
     */
    public void browseUsbDirectory(final USBDiskContentItem item, UsbContentCallback callback) {
        List<USBDiskContentItem> items = USBDiskManager.getInstance().getChildren(item);
        if (callback != null) {
            if (items != null && items.size() > 0) {
                callback.onSuccess(items);
            } else {
                callback.onFailure(new Exception("content items is empty"));
            }
        }
    }

    /**
     * Fetches the USB disk queue, parses its QueueContext entry, and stores LastPlayIndex in
     * devInfoExt before handing the item to the caller.
     */
    public void makeDlnaBrowseUSBDiskQueue(final BrowseQueueCallback callback) {
        try {
            QueueActions.browseQueueUsbDisk(refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    if (callback != null) {
                        SourceCurrentQueueItem queueItem = org.teleal.cling.support.playqueue.callback.browsequeue.current.CurrentQueueParser.a(dataMap.get("QueueContext").toString());
                        if (device != null && device.devInfoExt != null) {
                            device.devInfoExt.setDlnaCurrentPlayIndex(queueItem.LastPlayIndex);
                        }
                        callback.onSuccess(queueItem);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:makeDlnaBrowseUSBDiskQueue:onFailure: " + error);
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    /**
     * Serves the cached root items unless USBDiskManager.needsReload says otherwise; after a
     * fetch, the parsed tracks are stored with setRootItems and the caller gets what getRootItems
     * returns, not the raw list.
     */
    public void makeDlnaBrowseUSBDiskRootQueue(final UsbContentCallback callback) {
        if (!USBDiskManager.getInstance().needsReload()) {
            List<USBDiskContentItem> items = USBDiskManager.getInstance().getRootItems();
            if (callback != null) {
                callback.onSuccess(items);
            }
            return;
        }
        QueueActions.browseQueueUsbDisk(refreshMediaRender(), new ServiceCallback() {
            @Override
            public void onSuccess(Map dataMap) {
                if (callback != null) {
                    SourceCurrentQueueItem queueItem = org.teleal.cling.support.playqueue.callback.browsequeue.current.CurrentQueueParser.a(dataMap.get("QueueContext").toString());
                    if (device != null && device.devInfoExt != null) {
                        device.devInfoExt.setDlnaCurrentPlayIndex(queueItem.LastPlayIndex);
                    }
                    USBDiskManager.getInstance().setRootItems(queueItem.tracksList);
                    List<USBDiskContentItem> items = USBDiskManager.getInstance().getRootItems();
                    if (callback != null) {
                        callback.onSuccess(items);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:makeDlnaBrowseUSBDiskRootQueue:onFailure: " + error);
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * The request goes through loginLpms with empty metadata and token, and the device's reply
     * goes straight to the caller's callback.
     */
    public void makeDlnaCreateQueueItem(String queueName, String tags, String creator, final ServiceCallback callback) {
        String metadata = "";
        // tags is the user name and creator the password (or token) that the callers sign in with
        QueueActions.loginLpms(refreshMediaRender(), queueName, tags, creator, metadata, "", callback);
    }

    public void createQueueWithPlay(String appendQueueContext, Object... params) {
        ServiceCallback serviceCallback = null;
        // Only the first vararg is used, and only when it is a ServiceCallback; any other first
        // value, or none, means the result is only logged.
        if (params != null && params.length > 0) {
            Object obj = params[0];
            if (obj instanceof ServiceCallback) {
                serviceCallback = (ServiceCallback) obj;
            }
        }

        try {
            // The playback source is reported before the queue is created, so it is recorded even
            // if the creation then fails.
            AutoTrackReporter.getInstance().reportPlaybackFromSource(appendQueueContext);

            final ServiceCallback target = serviceCallback;
            QueueActions.createQueue(appendQueueContext, refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:makeDlnaCreateQueueWithPlay:onSuccess: create Queue Success");
                    if (target != null) {
                        target.onSuccess(dataMap);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:makeDlnaCreateQueueWithPlay:onFailure: " + error);
                    if (target != null) {
                        target.onFailure(error);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            if (serviceCallback != null) {
                serviceCallback.onFailure(e);
            }
        }
    }

    /**
     * Same loginLpms request as makeDlnaCreateQueueItem, with extra in the metadata slot and an
     * empty token.
     */
    public void makeDlnaCreateQueueWithMeta(final String queueXml, String name, String source, String extra, final ServiceCallback callback) {
        QueueActions.loginLpms(refreshMediaRender(), queueXml, name, source, extra, "", callback);
    }

    /**
     * Thin pass-through to AlarmActions; the renderer may be null, and AlarmActions decides how
     * that is reported.
     */
    public void getDlnaAlarm(String name, ServiceCallback callback) {
        AlarmActions.getAlarm(refreshMediaRender(), name, callback);
    }

    /**
     * Deletes a queue item through QueueActions.logoutUser with the item's association id, and the
     * reply goes straight to the callback.
     */
    public void makeDlnaDeleteQueueItem(String itemAssoID, final ServiceCallback callback) {
        QueueActions.logoutUser(refreshMediaRender(), itemAssoID, callback);
    }

    /**
     * Forwards success and failure; the preset builders below chain backup and key mapping onto
     * its success.
     */
    public void makeDlnaDeleteQueue(String queue, final ServiceCallback callback) {
        AppLogger.AppLog.debug("ZentaliaPRESET", "makeDlnaDeleteQueue queueName = " + queue);
        try {
            QueueActions.deleteQueue(queue, refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    if (callback != null) {
                        callback.onSuccess(dataMap);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.debug("ZentaliaPRESET", "DlnaServiceProvider:DeleteQueue:onFailure: " + error);
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    /**
     * Errors before the request go to onError with a distinct message; a null callback is allowed
     * there, but the action's own success and failure call it without a check.
     */
    public void getMediaDiskInfo(final MediaDiskInfoCallback callback) {
        refreshMediaRender();
        Device render = mediaRender;
        if (render == null) {
            if (callback != null) {
                callback.onError(new Throwable("get media disk info mediarender is null"));
            }
            return;
        }
        Service service = render.findService(ServiceId.c("urn:wiimu-com:serviceId:MediaManager"));
        if (service == null) {
            if (callback != null) {
                callback.onError(new Throwable("get media disk info service is null"));
            }
            return;
        }
        if (service.a("GetMediaDiskInfo") == null) {
            if (callback != null) {
                callback.onError(new Throwable("get media disk info create queue action is null"));
            }
            return;
        }
        // Both overrides call super first, so GetMediaDiskInfo's own handling of the reply runs
        // before the caller is told.
        executeControlPoint(new GetMediaDiskInfo(service) {

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                super.failure(invocation, operation, defaultMsg);
                AppLogger.AppLog.info("MUZO-UI", "GetMediaDiskInfo Action Failed");
                callback.onError(new Throwable("GetMediaDiskInfo failed."));
            }

            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
                AppLogger.AppLog.info("MUZO-UI", "GetMediaDiskInfo Action Success");
                callback.onSuccess(invocation);
            }
        });
    }

    /**
     * Callers must pass a non-null callback: the early failures and success call it without a
     * check, and only the action's failure path checks.
     */
    public void makeDoubanSetSongsRecord(String mode, String json, final SetSongsRecordCallback callback) {
        refreshMediaRender();
        Device render = mediaRender;
        if (render == null) {
            callback.onFailure(new Exception("SetSongsRecord mediaRender Failed."));
            return;
        }
        Service service = render.findService(ServiceId.c("urn:wiimu-com:serviceId:PlayQueue"));
        if (service == null) {
            callback.onFailure(new Exception("SetSongsRecord findService Failed."));
            return;
        }
        if (service.a("SetSongsRecord") == null) {
            callback.onFailure(new Exception("SetSongsRecord getAction Failed."));
            return;
        }
        executeControlPoint(new org.teleal.cling.support.playqueue.callback.browsequeue.doubanradio.SetSongsRecord(service, mode, json) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                if (callback != null)
                    callback.onFailure(new Exception(defaultMsg));
            }

            @Override
            public void success(ActionInvocation invocation) {
                callback.onSuccess(invocation);
            }
        });
    }

    /**
     * keyIndex is 1-based; for example, keyIndex 3 writes the device's non-blank Result into
     * items.get(2).name, then the whole list is sent with makeDlnaSetKeyMapping, so the callback's
     * outcome comes from that second request.
     */
    public void setSpotifyPreset(final List<org.teleal.cling.c.a.a.v.KeyMappingItem> items, int keyIndex, final ServiceCallback callback) {
        try {
            PresetKeyActions.setSpotifyPreset(refreshMediaRender(), keyIndex, new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    if (dataMap != null && dataMap.containsKey("Result")) {
                        String val = dataMap.get("Result").toString();
                        if (val != null && val.trim().length() > 0) {
                            items.get(keyIndex - 1).name = val;
                            makeDlnaSetKeyMapping(items, callback);
                        } else {
                            callback.onFailure(new Exception("Set Spotify Preset Failed."));
                        }
                    } else {
                        callback.onFailure(new Exception("Set Spotify Preset Failed."));
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    callback.onFailure(error);
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    /**
     * Polls the full transport and device state in one request; the caller receives the raw map
     * first, and then the same map is copied into devInfoExt and devStatus.
     */
    public void getInfoEx(final ServiceCallback callback) {
        try {
            AvTransportActions.getInfoEx(refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {

                    if (callback != null) {
                        callback.onSuccess(dataMap);
                    }

                    if (device == null) {
                        return;
                    }

                    // While WAApplication.pendingRestart is set, every answering device's uuid is
                    // recorded in stringCache.
                    if (WAApplication.pendingRestart) {
                        WAApplication.stringCache.put(device.uuid, device.uuid);
                    }

                    try {
                        // Missing keys default to empty strings, which later make Integer.parseInt
                        // throw; the catch at the end then stops the update, so fields set before
                        // that point keep their new values and later ones keep their old values.
                        String transportState = "";
                        if (dataMap.containsKey("CurrentTransportState"))
                            transportState = dataMap.get("CurrentTransportState").toString();

                        String trackDuration = "";
                        if (dataMap.containsKey("TrackDuration"))
                            trackDuration = dataMap.get("TrackDuration").toString();

                        String trackMeta = "";
                        if (dataMap.containsKey("TrackMetaData"))
                            trackMeta = dataMap.get("TrackMetaData").toString();

                        String trackURI = "";
                        if (dataMap.containsKey("TrackURI"))
                            trackURI = dataMap.get("TrackURI").toString();

                        String relTime = "";
                        if (dataMap.containsKey("RelTime"))
                            relTime = dataMap.get("RelTime").toString();

                        String loopMode = "";
                        if (dataMap.containsKey("LoopMode"))
                            loopMode = dataMap.get("LoopMode").toString();

                        String currentVolume = "";
                        if (dataMap.containsKey("CurrentVolume"))
                            currentVolume = dataMap.get("CurrentVolume").toString();

                        String currentMute = "";
                        if (dataMap.containsKey("CurrentMute"))
                            currentMute = dataMap.get("CurrentMute").toString();

                        String timestamp = "0";
                        if (dataMap.containsKey("TimeStamp"))
                            timestamp = dataMap.get("TimeStamp").toString();

                        // renew the subscriptions when the device reports fewer than two subscribers
                        if (TextUtils.isEmpty(org.teleal.cling.protocol.SsdpHeaderCache.f().e(device.uuid))) {
                            // A SubNum of 1 or 0 triggers resubscription and 2 or more does not;
                            // this only happens when SsdpHeaderCache.f().e returns an empty value
                            // for the uuid.
                            if (dataMap.containsKey("SubNum")) {
                                int subNum = Integer.parseInt(dataMap.get("SubNum").toString());
                                if (subNum < 2) {
                                    // The registered provider for the uuid, which may be a
                                    // different object from this one, is used or created and
                                    // registered, so its fields hold the subscriptions; the device
                                    // timestamp is then reset to "0".
                                    DlnaServiceProvider subs = DeviceServiceManager.getInstance().getProvider(device.uuid);
                                    if (subs == null) {
                                        subs = new DlnaServiceProvider(device);
                                        DeviceServiceManager.getInstance().addProvider(device.uuid, subs);
                                    }
                                    subs.makeDlnaSubscriptionAll();
                                    device.devInfoExt.setTimeStamp("0");
                                }
                            }
                        }

                        String tmp = "";
                        if (dataMap.containsKey("CurrentChannel"))
                            tmp = dataMap.get("CurrentChannel").toString();

                        String slaveList = "";
                        if (dataMap.containsKey("SlaveList"))
                            slaveList = dataMap.get("SlaveList").toString();

                        String slaveFlag = "";
                        if (dataMap.containsKey("SlaveFlag"))
                            slaveFlag = dataMap.get("SlaveFlag").toString();

                        String playType = "";
                        if (dataMap.containsKey("PlayType"))
                            playType = dataMap.get("PlayType").toString();

                        if (FeatureFlags.featureFlag171) {
                            // With featureFlag171 on, SlaveFlag "0" on a device still marked as
                            // grouped turns it into a master: a clone is removed from
                            // DeviceListManager, its group fields are cleared, it replaces device,
                            // and it is added to DeviceManager.
                            if (slaveFlag.equals("0")) {
                                if (device.devStatus.group == 1) {
                                    DeviceItem d = device.cloneVal();
                                    DeviceListManager.getInstance().removeDevice(device.uuid);
                                    d.pendSlave = "master";
                                    d.devStatus.group = 0;
                                    d.devStatus.master_uuid = "";
                                    d.Router = "";

                                    device = d;
                                    DeviceManager.getInstance().addDevice(d.uuid, d);
                                }
                            } else if (slaveFlag.equals("1")) {
                                // SlaveFlag "1" on an ungrouped device loads its properties
                                // asynchronously, then marks it as a slave of property.master_uuid
                                // and moves a clone from DeviceManager to DeviceListManager; here
                                // device itself is changed rather than replaced.
                                if (device.devStatus.group == 0) {
                                    DeviceSettingAction.loadDeviceProperty(device, new DeviceSettingAction.DevicePropertyCallback() {
                                        @Override
                                        public void onPropertyLoaded(String prop, DeviceProperty property) {
                                            device.devStatus = property;
                                            device.pendSlave = "slave";
                                            device.Router = property.master_uuid;
                                            device.devStatus.group = 1;
                                            DeviceItem d = device.cloneVal();
                                            DeviceListManager.getInstance().addDevice(d.uuid, d);
                                            DeviceManager.getInstance().removeDevice(device.uuid);
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                        }
                                    });
                                }
                            }
                        }

                        String playMedium = "";
                        String albumData = "";
                        // Defaults used when the keys are absent: internet access "1", battery
                        // fields "0", and update flag "0".
                        String internetAccess = "1";

                        String BatteryFlag = "0";
                        String BatteryMains = "0";
                        String BatteryPercent = "0";
                        String versionUpdate = "0";

                        if (dataMap.containsKey("TrackSource")) {
                            albumData = dataMap.get("TrackSource").toString();
                        }
                        if (dataMap.containsKey("PlayMedium")) {
                            playMedium = dataMap.get("PlayMedium").toString();
                        }
                        if (dataMap.containsKey("InternetAccess")) {
                            internetAccess = dataMap.get("InternetAccess").toString();
                        }

                        if (dataMap.containsKey("BatteryFlag")) {
                            BatteryFlag = dataMap.get("BatteryFlag").toString();
                        }

                        if (dataMap.containsKey("BatteryMains")) {
                            BatteryMains = dataMap.get("BatteryMains").toString();
                        }

                        if (dataMap.containsKey("BatteryPercent")) {
                            BatteryPercent = dataMap.get("BatteryPercent").toString();
                        }

                        if (dataMap.containsKey("VerUpdateFlag")) {
                            versionUpdate = dataMap.get("VerUpdateFlag").toString();
                        }
                        if (device.uuid.equals("uuid:FF97F005-B058-ACBA-0670-D10BFF97F005"))
                            AppLogger.AppLog.info("FIRMWARE-UPDATE", "getInfoEx VerUpdateFlag:" + versionUpdate);

                        // Only the exact string "1" counts as an available update; anything else,
                        // including an absent key, stores 0.
                        if (versionUpdate.equals("1")) {
                            device.devInfoExt.setVerUpdateFlag(1);
                        } else {
                            device.devInfoExt.setVerUpdateFlag(0);
                        }

                        if (device != null) {
                            device.devStatus.VersionUpdate = versionUpdate;

                            // Properties are reloaded when an update is flagged and the known new
                            // version is empty or starts with "0"; for example, NewVer "0"
                            // triggers a reload while "4.2" does not.
                            boolean needProperty = versionUpdate.equals("1") && (StringUtils2.isEmpty(device.devStatus.NewVer) || device.devStatus.NewVer.startsWith("0"));
                            if (needProperty) {
                                AppLogger.AppLog.debug("FIRMWARE-UPDATE", "getInfoEx.requestDeviceProperty++");
                                DeviceSettingAction.loadDeviceProperty(device, new DeviceSettingAction.DevicePropertyCallback() {
                                    @Override
                                    public void onPropertyLoaded(String prop, DeviceProperty property) {
                                        if (device != null && device.devStatus != null) {
                                            device.devStatus = property;
                                        }
                                        if (property != null)
                                            AppLogger.AppLog.debug("FIRMWARE-UPDATE",
                                                    "getInfoEx.requestDeviceProperty NewVer:" + property.NewVer + ", NewMCUVer:" + property.mcu_ver_new);
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                    }
                                });
                            }

                            DeviceInfoExt d = device.devInfoExt;
                            int value = Integer.parseInt(internetAccess);
                            // InternetAccess is ignored for the first 9 seconds after the provider
                            // is created; for example, a reply 5 s after creation leaves devStatus
                            // unchanged, and one at 10 s applies it.
                            if (System.currentTimeMillis() - createTime > timeoutMillis) {
                                device.devStatus.setInternet(value);
                            }
                            d.playType = playType;
                            // Devices below upnp_version 1000 get every field on every poll, with
                            // the volume stored without a timestamp; from 1000 on, the volume
                            // carries the reply's timestamp, and loop mode and channel are taken
                            // only once.
                            int version = Integer.parseInt(device.devStatus.upnp_version);
                            if (version < 1000) {
                                d.setDlnaTrackSource(albumData);
                                d.setDlnaPlayMedium(playMedium);
                                d.setDlnaTrackURI(trackURI);
                                d.setDlnaPlayStatus(transportState);
                                d.setDlnaCurrentVolume(Integer.parseInt(currentVolume));
                                d.setDlnaDesireMute(currentMute);
                                AppLogger.AppLog.info("MUZO-UI", "GetInfoEx upnp_version<1000");
                                d.setDlnaPlayMode(Integer.parseInt(loopMode));
                                // Prime streams only report progress while playing
                                if (albumData.contains("Prime")) {
                                    if (transportState.equals("PLAYING")) {
                                        d.setDlnaTickTime(org.teleal.cling.model.DurationFormat.c(relTime));
                                    }
                                } else {
                                    d.setDlnaTickTime(org.teleal.cling.model.DurationFormat.c(relTime));
                                }

                                d.setDlnaTotalTime(org.teleal.cling.model.DurationFormat.c(trackDuration));
                                // The slave list is stored only when temp is false; temp comes
                                // from MrmUtils.supportsMrm under featureFlag183, else from
                                // featureFlag171, and featureFlag182 forces it true while
                                // refreshing DeviceOnlineManager when the slave-list JSON is empty
                                // or has changed.
                                boolean temp = FeatureFlags.featureFlag183 ? MrmUtils.INSTANCE.supportsMrm(device) : FeatureFlags.featureFlag171;
                                if (FeatureFlags.featureFlag182) {
                                    if (TextUtils.isEmpty(device.slaveListJson) || !TextUtils.equals(device.slaveListJson, slaveList)) {
                                        device.slaveListJson = slaveList;
                                        DeviceOnlineManager.getInstance().refresh();
                                    }
                                    temp = true;
                                }
                                if (!temp) {
                                    d.setDlnaSlaveList(slaveList);
                                }

                                d.setDlnaTrackMetaData(trackMeta);
                                d.albumInfo.parse(XmlAlbumInfo.convert2AlbumInfo(trackMeta));
                                d.setDlnaChannel(Integer.parseInt(tmp));
                                d.setBatteryPercent(Integer.parseInt(BatteryFlag), Integer.parseInt(BatteryPercent));
                                d.setBatteryMains(Integer.parseInt(BatteryMains));
                            } else if (version >= 1000) {
                                d.setDlnaTrackURI(trackURI);
                                d.setDlnaTrackSource(albumData);
                                d.setDlnaPlayMedium(playMedium);
                                d.setDlnaTrackURI(trackURI);
                                d.setDlnaPlayStatus(transportState);

                                boolean temp = FeatureFlags.featureFlag183 ? MrmUtils.INSTANCE.supportsMrm(device) : FeatureFlags.featureFlag171;
                                if (FeatureFlags.featureFlag182) {
                                    if (TextUtils.isEmpty(device.slaveListJson) || !TextUtils.equals(device.slaveListJson, slaveList)) {
                                        device.slaveListJson = slaveList;
                                        DeviceOnlineManager.getInstance().refresh();
                                    }
                                    temp = true;
                                }
                                if (!temp) {
                                    d.setDlnaSlaveList(slaveList);
                                }

                                d.setBatteryPercent(Integer.parseInt(BatteryFlag), Integer.parseInt(BatteryPercent));
                                d.setBatteryMains(Integer.parseInt(BatteryMains));

                                // Prime streams only report progress while playing
                                if (albumData.contains("Prime")) {
                                    if (transportState.equals("PLAYING")) {
                                        d.setDlnaTickTime(org.teleal.cling.model.DurationFormat.c(relTime));
                                    }
                                } else {
                                    d.setDlnaTickTime(org.teleal.cling.model.DurationFormat.c(relTime));
                                }

                                d.setDlnaTotalTime(org.teleal.cling.model.DurationFormat.c(trackDuration));
                                d.setDlnaTrackMetaData(trackMeta);
                                d.albumInfo.parse(XmlAlbumInfo.convert2AlbumInfo(trackMeta));
                                d.setDlnaCurrentVolume(Integer.parseInt(currentVolume), timestamp);
                                d.setDlnaDesireMute(currentMute);

                                // Loop mode and channel are taken only from the first reply, so
                                // later changes reach devInfoExt only through other paths, such as
                                // the RenderingControl Channel event.
                                if (firstInfo) {
                                    firstInfo = false;
                                    d.setDlnaPlayMode(Integer.parseInt(loopMode));
                                    d.setDlnaChannel(Integer.parseInt(tmp));
                                }
                            }

                            // Starts the local MediaServerConfig when it is not yet enabled, the
                            // device is PLAYING, and the track source equals AppSourceNames.b.
                            if (!MediaServerConfig.enabled && d.getDlnaPlayStatus().equals("PLAYING") && d.getDlnaTrackSource().equals(org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b)) {
                                MediaServerConfig.start();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    /**
     * Refreshes only the album info from TrackMetaData and pushes the device through
     * DeviceManager.updateDevice; every other field of the reply is ignored.
     */
    public void primeGetInfoEx() {
        try {
            AvTransportActions.getInfoEx(refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    try {
                        String trackMeta = "";
                        if (dataMap.containsKey("TrackMetaData"))
                            trackMeta = dataMap.get("TrackMetaData").toString();
                        AlbumInfo albumInfo = XmlAlbumInfo.convert2AlbumInfo(trackMeta);

                        DeviceItem d = device;
                        d.devInfoExt.albumInfo.parse(albumInfo);
                        DeviceManager.getInstance().updateDevice(d);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.info("AVTransport", "DlnaServiceProvider:primeGetInfoEx:onFailure: " + error);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Checks for a missing renderer here, so the caller gets a clear onFailure before any request
     * is sent.
     */
    public void getKeyMapping(final ServiceCallback callback) {
        try {
            Device render = refreshMediaRender();
            if (render == null) {
                if (callback != null) {
                    callback.onFailure(new Exception("getKeyMapping device is null"));
                }
                return;
            }
            PresetKeyActions.getKeyMapping(render, new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    if (callback != null) {
                        callback.onSuccess(dataMap);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    /**
     * The device-info reply goes straight to the caller through
     * AvTransportActions.getPdaDeviceInfo.
     */
    public void getDlnaDeviceState(ServiceCallback callback) {
        AvTransportActions.getPdaDeviceInfo(refreshMediaRender(), callback);
    }

    /**
     * Always queries the queue named "CurrentQueue"; the map is forwarded as is, and
     * playSearchTrack reads its CurrentIndex.
     */
    public void getQueueIndex(final ServiceCallback callback) {
        try {
            QueueActions.getQueueIndex("CurrentQueue", refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    if (callback != null) {
                        callback.onSuccess(dataMap);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:makeDlnaGetQueueIndex:onFailure: " + error);
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    public void setTcpClient(DeviceCommandSender sender) {
        tcpClient = sender;
    }

    public void getDlnaAlarmList(ServiceCallback callback) {
        AlarmActions.getAlarmList(refreshMediaRender(), callback);
    }

    /**
     * Sends the setting string through QueueActions.loginUser with no account fields, and the
     * reply goes straight to the caller.
     */
    public void setDlnaSetting(String setting, ServiceCallback callback) {
        QueueActions.loginUser(refreshMediaRender(), setting, callback);
    }

    /** UserLogin with the service name alone: the reply's Result is the account the speaker holds. */
    public void getUserInfo(String queueName, ServiceCallback callback) {
        QueueActions.loginUser(refreshMediaRender(), queueName, callback);
    }

    /** UserLogin with a full account; a login error in the reply's Result ends in onFailure. */
    public void loginUser(String queueName, String userName, String password, String token, ServiceCallback callback) {
        QueueActions.loginLpms(refreshMediaRender(), queueName, userName, password, "", token, callback);
    }

    /**
     * stopped is set first so the timer tasks stop even when device is null, in which case the
     * method returns before cancelling the timers or disconnecting TCP.
     */
    public void stop() {
        stopped = true;

        DeviceItem target = device;
        if (target == null) {
            return;
        }
        String deviceName = target.ssidName;

        // Timers are nulled after cancelling so that startInfoTimers creates new ones.
        if (infoTimer != null) {
            AppLogger.AppLog.info("Device", "DlnaServiceProvider:stop:deviceName=" + deviceName + ": GetInfoEx timer stop");
            infoTimer.cancel();
            infoTimer = null;
        }

        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (tcpClient != null) {
            AppLogger.AppLog.info("Device", "DlnaServiceProvider:stop:deviceName=" + deviceName + ": 8819 TCP disconnect");
            tcpClient.disconnect();
        }
    }

    /**
     * Sends action and value through QueueActions.loginUserWithPassword, and the reply goes
     * straight to the caller; setDlnaBoolean below does the same with a boolean through
     * loginUserWithFlag.
     */
    public void sendDlnaCommand(String action, String value, ServiceCallback callback) {
        QueueActions.loginUserWithPassword(refreshMediaRender(), action, value, callback);
    }

    public void setDlnaBoolean(String action, boolean value, ServiceCallback callback) {
        QueueActions.loginUserWithFlag(refreshMediaRender(), action, value, callback);
    }

    /**
     * Copies the track source, URI, medium and metadata from the media-info reply into devInfoExt
     * when present; failures and start-up exceptions are ignored.
     */
    public void getTrackInfo() {
        try {
            AvTransportActions.getMediaInfo(refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    if (device == null) {
                        return;
                    }
                    DeviceInfoExt albumInfo = device.devInfoExt;
                    if (dataMap.containsKey("TrackSource")) {
                        albumInfo.setDlnaTrackSource(dataMap.get("TrackSource").toString());
                    }
                    if (dataMap.containsKey("CurrentURI")) {
                        String url = dataMap.get("CurrentURI").toString();
                        albumInfo.setDlnaTrackURI(url);
                        AppLogger.AppLog.verbose("MUZO-UI", "CurrentTrackURI:" + url);
                    }
                    if (dataMap.containsKey("PlayMedium")) {
                        albumInfo.setDlnaPlayMedium(dataMap.get("PlayMedium").toString());
                    }
                    if (dataMap.containsKey("CurrentURIMetaData")) {
                        albumInfo.setDlnaTrackMetaData(dataMap.get("CurrentURIMetaData").toString());
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                }
            });
        } catch (Exception e) {
        }
    }

    public void makeDlnaNext() {
        try {
            if (FeatureFlags.featureFlag156) {
                AppLogger.AppLog.info("MUZO-UI", "makeDlnaNext start++");
            }
            AppLogger.AppLog.info("AVTransport", "DlnaServiceProvider:makeDlnaNext++");
            AvTransportActions.next(this.refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    AppLogger.AppLog.info("AVTransport", "DlnaServiceProvider:makeDlnaNext success--");

                    if (FeatureFlags.featureFlag156) {
                        AppLogger.AppLog.info("MUZO-UI", "makeDlnaNext end success--");
                    }
                    // After a skip the position is reset to 0, except when featureFlag053 is on
                    // and devInfoExt.isAlexaOrPandora holds, in which case the position is left
                    // for the device to report.
                    if (device != null && (!device.devInfoExt.isAlexaOrPandora() || !FeatureFlags.featureFlag053)) {
                        device.devInfoExt.setDlnaTickTime(0);
                    }
                    onQueueUpdated();
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.error("AVTransport", "DlnaServiceProvider:makeDlnaNext:onFailure: " + error);
                    if (FeatureFlags.featureFlag156) {
                        AppLogger.AppLog.info("MUZO-UI", "makeDlnaNext end fail--");
                    }
                }
            });
        } catch (Exception e) {
            AppLogger.AppLog.error("AVTransport", "DlnaServiceProvider:makeDlnaNext:Exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * millis is captured only to time the request in the featureFlag156 logs; the result is only
     * logged.
     */
    public void makeDlnaPause() {
        try {
            long millis = System.currentTimeMillis();
            if (FeatureFlags.featureFlag156) {
                AppLogger.AppLog.info("MUZO-UI", device.Name + " makeDlnaPause start ++");
            }

            AppLogger.AppLog.info("AVTransport", device.Name + " makeDlnaPause ++");
            AvTransportActions.pause(refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    AppLogger.AppLog.info("AVTransport", device.Name + " makeDlnaPause success--");
                    if (FeatureFlags.featureFlag156) {
                        AppLogger.AppLog.info("MUZO-UI", device.Name + " makeDlnaPause end success-- " + (System.currentTimeMillis() - millis));
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.error("AVTransport", "DlnaServiceProvider:makeDlnaPause:onFailure: " + error);
                    if (FeatureFlags.featureFlag156) {
                        AppLogger.AppLog.info("MUZO-UI", device.Name + " makeDlnaPause end fail-- " + (System.currentTimeMillis() - millis));
                    }
                }
            });
        } catch (Exception e) {
            AppLogger.AppLog.error("AVTransport", device.Name + " makeDlnaPause:Exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * The callback is required: both replies and the start-up exception call it without a null
     * check, and it is called before the timing log.
     */
    public void makeDlnaPauseWithCallback(final ServiceCallback callback) {
        try {
            long millis = System.currentTimeMillis();
            if (FeatureFlags.featureFlag156) {
                AppLogger.AppLog.info("MUZO-UI", device.Name + " makeDlnaPause start ++");
            }

            AppLogger.AppLog.info("AVTransport", device.Name + " makeDlnaPause ++");
            AvTransportActions.pause(refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    AppLogger.AppLog.info("AVTransport", device.Name + " makeDlnaPause success--");

                    callback.onSuccess(dataMap);
                    if (FeatureFlags.featureFlag156) {
                        AppLogger.AppLog.info("MUZO-UI", device.Name + " makeDlnaPause end success-- " + (System.currentTimeMillis() - millis));
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.error("AVTransport", "DlnaServiceProvider:makeDlnaPause:onFailure: " + error);
                    callback.onFailure(error);

                    if (FeatureFlags.featureFlag156) {
                        AppLogger.AppLog.info("MUZO-UI", device.Name + " makeDlnaPause end fail-- " + (System.currentTimeMillis() - millis));
                    }
                }
            });
        } catch (Exception e) {
            callback.onFailure(e);
            AppLogger.AppLog.error("AVTransport", device.Name + " makeDlnaPause:Exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * Same logging and timing pattern as makeDlnaPause; the result is not reported to any caller.
     */
    public void makeDlnaPlay() {
        try {
            long millis = System.currentTimeMillis();
            if (FeatureFlags.featureFlag156) {
                AppLogger.AppLog.info("MUZO-UI", device.Name + " makeDlnaPlay start ++ " + (System.currentTimeMillis() - millis));
            }

            AppLogger.AppLog.info("AVTransport", device.Name + " makeDlnaPlay ++");
            AvTransportActions.play(this.refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    AppLogger.AppLog.info("AVTransport", device.Name + " makeDlnaPlay success--");

                    if (FeatureFlags.featureFlag156) {
                        AppLogger.AppLog.info("MUZO-UI", device.Name + " makeDlnaPlay end success-- " + (System.currentTimeMillis() - millis));
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.error("AVTransport", device.Name + " DlnaServiceProvider:makeDlnaPlay:onFailure: " + error);
                    if (FeatureFlags.featureFlag156) {
                        AppLogger.AppLog.info("MUZO-UI", device.Name + " makeDlnaPlay end failed-- " + (System.currentTimeMillis() - millis));
                    }
                }
            });
        } catch (Exception e) {
            AppLogger.AppLog.error("AVTransport", device.Name + " makeDlnaPlay:Exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * The queue name passes through XmlEscape.d before sending; on success both total and tick are
     * zeroed so the progress display starts again for the new track.
     */
    public void playQueueWithIndex(String queueName, int playIndex) {
        try {
            QueueActions.playQueueWithIndex(org.teleal.cling.support.playqueue.callback.xml.XmlEscape.d(queueName), playIndex, refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    if (device != null) {
                        device.devInfoExt.setDlnaTotalTime(0);
                        device.devInfoExt.setDlnaTickTime(0);
                    }

                    onQueueUpdated();
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:PlayQueueWithIndex:onFailure: " + error);
                }
            });
        } catch (Exception e) {
        }
    }

    public void createQueue(String queueName, String appendQueueName, String playQueueName, int playIdx) {
        try {
            AutoTrackReporter.getInstance().reportPlaybackFromSource(queueName);
            QueueActions.createQueue(queueName, refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:CreateQueue:onSuccess: create Queue Success");
                    // When appendQueueName matches the fixed name compared here, ignoring case,
                    // creation ends the chain with no play or append.
                    if ("Zentalia Spotify 1.0".equalsIgnoreCase(appendQueueName)) {
                        return;
                    }

                    // Play and append are issued one after the other without waiting for each
                    // other, so the device receives two independent requests.
                    playQueueWithIndex(playQueueName, playIdx);
                    if (!TextUtils.isEmpty(appendQueueName)) {
                        makeDlnaAppendTracksInQueue(appendQueueName);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:CreateQueue:onFailure: " + error);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * On success it plays the given index and appends appendQueueContext (the append runs even
     * when that string is empty), then reports success before either request has finished.
     */
    public void createQueueAndAppend(String queueName, String appendQueueContext, String playQueueName,
                                     int playIdx, ServiceCallback callback) {
        try {
            AutoTrackReporter.getInstance().reportPlaybackFromSource(queueName);
            QueueActions.createQueue(queueName, refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    playQueueWithIndex(playQueueName, playIdx);
                    makeDlnaAppendTracksInQueue(appendQueueContext);
                    if (callback != null) {
                        callback.onSuccess(dataMap);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:CreateQueue:onFailure: " + error);
                    if (callback != null)
                        callback.onFailure(error);
                }
            });
        } catch (Exception e) {
        }
    }

    public void createQueueWithTail(String queueName, final String tempQueueXml, final String oldQueueXml, final String newQueueName) {
        try {
            QueueActions.createQueue(queueName, refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:CreateQueue:onSuccess: create Queue Success");

                    // Playing index 0 explicitly only happens when MusicSourceAccount does not
                    // support version "1.2"; the tail and head XML are then appended through
                    // appendTailXml.
                    if (!MusicSourceAccount.instance.supportsVersion("1.2")) {
                        playQueueWithIndex(newQueueName, 0);
                    }

                    appendTailXml(tempQueueXml, oldQueueXml);
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:CreateQueue:onFailure: " + error);
                }
            });
        } catch (Exception e) {
            AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:CreateQueue:onFailure: " + e);
        }
    }

    /**
     * A null item or queue name only logs and returns, so the callback is never called;
     * currentIndex is not read.
     */
    public void makeDlnaPresetQueueWithMusics(final org.teleal.cling.support.playqueue.callback.model.ListInfo item, final String backupQueueContent, final List<org.teleal.cling.c.a.a.v.KeyMappingItem> keyItemList, final int currentIndex, final ServiceCallback callback) {

        if (item == null) {
            AppLogger.AppLog.debug("ZentaliaPRESET", "makeDlnaPresetQueueWithMusics error : null item");
            return;
        }

        String retrievedQueueName = item.a();
        if (retrievedQueueName == null) {
            AppLogger.AppLog.debug("ZentaliaPRESET", "makeDlnaPresetQueueWithMusics error : null queueName");
            return;
        }
        // A blank queue name skips the delete step: the backup content is stored and then the key
        // list is written, and a failure at either step reaches the callback.
        if (retrievedQueueName.trim().length() <= 0) {
            makeDlnaBackUpQueue(backupQueueContent, new ServiceCallback() {

                @Override
                public void onSuccess(Map dataMap) {
                    makeDlnaSetKeyMapping(keyItemList, callback);
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:makeDlnaPresetQueueWithMusics:onFailure: " + error);
                    error.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
            return;
        }
        // delete the existing queue, then back it up again
        makeDlnaDeleteQueue(retrievedQueueName, new ServiceCallback() {

            @Override
            public void onSuccess(Map dataMap) {
                makeDlnaBackUpQueue(backupQueueContent, new ServiceCallback() {

                    @Override
                    public void onSuccess(Map dataMap) {
                        makeDlnaSetKeyMapping(keyItemList, callback);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        error.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                error.printStackTrace();
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * Chooses the backup XML from item.b: PresetQueueXml.c for three of the named sources,
     * PresetQueueXml.d for two others, and an empty string for anything else; it then backs up and
     * writes the key mapping.
     */
    public void makeDlnaPresetQueueForIHeart(org.teleal.cling.support.playqueue.callback.model.ListInfo item, final List<org.teleal.cling.c.a.a.v.KeyMappingItem> keyItemList, final int currentIndex, final ServiceCallback callback) {
        String setBackContext;
        if (item.b.equals("iHeartRadio") ||
                item.b.equals("newTuneIn") ||
                item.b.equals("Deezer")) {
            setBackContext = org.teleal.cling.c.a.a.t.PresetQueueXml.c(item);
        } else if (item.b.equals("Rhapsody") || item.b.equals("AldiLife")) {
            setBackContext = org.teleal.cling.c.a.a.t.PresetQueueXml.d(item, null);
        } else {
            setBackContext = "";
        }
        Log.d("IHEART_NEW", "setBackContext=" + setBackContext);
        makeDlnaBackUpQueue(setBackContext, new ServiceCallback() {

            @Override
            public void onSuccess(Map dataMap) {
                makeDlnaSetKeyMapping(keyItemList, callback);
            }

            @Override
            public void onFailure(Throwable error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    public void makeDlnaPresetQueueWithAlbums(final org.teleal.cling.support.playqueue.callback.model.ListInfo item, final List<AlbumInfo> list, final List<org.teleal.cling.c.a.a.v.KeyMappingItem> items, final int presetIndex, final ServiceCallback callback) {
        if (item == null) {
            AppLogger.AppLog.debug("ZentaliaPRESET", "makeDlnaPresetQueueWithMusics error : null item");
            return;
        }

        String queueName = item.a();

        if (queueName == null) {
            AppLogger.AppLog.debug("ZentaliaPRESET", "makeDlnaPresetQueueWithMusics error : null queueName");
            return;
        }
        // The same item.b table chooses the backup XML here and again in the delete path below, so
        // a change to one must be made to the other; the source compared under featureFlag146
        // falls through to PresetQueueXml.j when the flag is off.
        if (queueName.trim().length() <= 0) {
            String setBackContext;
            if (item.b.equals("Tidal") ||
                    item.b.equals("Deezer")) {
                setBackContext = org.teleal.cling.c.a.a.t.PresetQueueXml.k(item, list);
            } else if (item.b.equals("newTuneIn")) {
                setBackContext = org.teleal.cling.c.a.a.t.PresetQueueXml.c(item);
            } else if (item.b.equals("MyFavouriteQueue") ||
                    item.b.equals(org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.d) ||
                    item.b.equals("WiimuCustomList") ||
                    item.b.equals("iHeartRadio") ||
                    item.b.equals("RecentlyQueue")) {
                setBackContext = org.teleal.cling.c.a.a.t.PresetQueueXml.g(item, list);
            } else if (item.b.equals("Qingtingfm")) {
                setBackContext = org.teleal.cling.c.a.a.t.PresetQueueXml.b(item, list);
            } else if (item.b.equals("CalmRadio")) {
                setBackContext = org.teleal.cling.c.a.a.t.PresetQueueXml.e(item);
            } else if (item.b.equals("Pandora2")) {
                setBackContext = org.teleal.cling.c.a.a.t.PresetQueueXml.h(item);
            } else if (item.b.equals("Deezer2")) {
                setBackContext = org.teleal.cling.c.a.a.t.PresetQueueXml.f(item);
            } else if (item.b.equals("Zentalia Radio")) {
                setBackContext = org.teleal.cling.c.a.a.t.PresetQueueXml.a(item);
            } else if (item.b.equals("USBDiskQueue") ||
                    item.b.equals("UPnPServer")) {
                setBackContext = org.teleal.cling.c.a.a.t.PresetQueueXml.l(item, list);
            } else if (item.b.equals("Qobuz")) {
                setBackContext = org.teleal.cling.c.a.a.t.PresetQueueXml.i(item, list);
            } else if (FeatureFlags.featureFlag146 && item.b.equals("Ximalaya")) {
                setBackContext = org.teleal.cling.c.a.a.t.PresetQueueXml.b(item, list);
            } else {
                setBackContext = org.teleal.cling.c.a.a.t.PresetQueueXml.j(item, list);
            }
            makeDlnaBackUpQueue(setBackContext, new ServiceCallback() {

                @Override
                public void onSuccess(Map dataMap) {
                    makeDlnaSetKeyMapping(items, callback);
                }

                @Override
                public void onFailure(Throwable error) {
                    error.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
            return;
        }
        // delete the existing queue, then back it up again
        makeDlnaDeleteQueue(queueName, new ServiceCallback() {

            // Runs only after the old queue was deleted; the XML is built at this point from the
            // same table, then backed up, and the key mapping is written.
            @Override
            public void onSuccess(Map dataMap) {
                String result;
                if (item.b.equals("Tidal") ||
                        item.b.equals("Deezer")) {
                    result = org.teleal.cling.c.a.a.t.PresetQueueXml.k(item, list);
                } else if (item.b.equals("newTuneIn")) {
                    result = org.teleal.cling.c.a.a.t.PresetQueueXml.c(item);
                } else if (item.b.equals("MyFavouriteQueue") ||
                        item.b.equals(org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.d) ||
                        item.b.equals("WiimuCustomList") ||
                        item.b.equals("iHeartRadio") ||
                        item.b.equals("RecentlyQueue")) {
                    result = org.teleal.cling.c.a.a.t.PresetQueueXml.g(item, list);
                } else if (item.b.equals("Qingtingfm")) {
                    result = org.teleal.cling.c.a.a.t.PresetQueueXml.b(item, list);
                } else if (item.b.equals("CalmRadio")) {
                    result = org.teleal.cling.c.a.a.t.PresetQueueXml.e(item);
                } else if (item.b.equals("Pandora2")) {
                    result = org.teleal.cling.c.a.a.t.PresetQueueXml.h(item);
                } else if (item.b.equals("Deezer2")) {
                    result = org.teleal.cling.c.a.a.t.PresetQueueXml.f(item);
                } else if (item.b.equals("Zentalia Radio")) {
                    result = org.teleal.cling.c.a.a.t.PresetQueueXml.a(item);
                } else if (item.b.equals("USBDiskQueue") ||
                        item.b.equals("UPnPServer")) {
                    result = org.teleal.cling.c.a.a.t.PresetQueueXml.l(item, list);
                } else if (item.b.equals("Qobuz")) {
                    result = org.teleal.cling.c.a.a.t.PresetQueueXml.i(item, list);
                } else if (FeatureFlags.featureFlag146 && item.b.equals("Ximalaya")) {
                    result = org.teleal.cling.c.a.a.t.PresetQueueXml.b(item, list);
                } else {
                    result = org.teleal.cling.c.a.a.t.PresetQueueXml.j(item, list);
                }

                makeDlnaBackUpQueue(result, new ServiceCallback() {

                    @Override
                    public void onSuccess(Map dataMap) {
                        makeDlnaSetKeyMapping(items, callback);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * Radio presets only back up a queue for the sources listed here, through
     * makeDlnaPresetQueueForIHeart; any other source only writes the key mapping, and a non-blank
     * queue name is deleted first in both cases.
     */
    public void makeDlnaPresetQueueWithRadios(final org.teleal.cling.support.playqueue.callback.model.ListInfo item, final List<org.teleal.cling.c.a.a.v.KeyMappingItem> items, final int presetIndex, final ServiceCallback callback) {
        if (item == null) {
            AppLogger.AppLog.debug("ZentaliaPRESET", "makeDlnaPresetQueueWithRadios error : null item");
            return;
        }

        String queueName = item.a();

        if (queueName == null) {
            AppLogger.AppLog.debug("ZentaliaPRESET", "makeDlnaPresetQueueWithRadios error : null queueName");
            return;
        }
        if (queueName.trim().length() <= 0) {
            if (item.b.equals("iHeartRadio") ||
                    item.b.equals("Deezer")) {
                makeDlnaPresetQueueForIHeart(item, items, presetIndex, callback);
            } else if (item.b.equals("Rhapsody") || item.b.equals("AldiLife")) {
                makeDlnaPresetQueueForIHeart(item, items, presetIndex, callback);
            } else {
                makeDlnaSetKeyMapping(items, callback);
            }
        } else {
            makeDlnaDeleteQueue(queueName, new ServiceCallback() {

                @Override
                public void onSuccess(Map dataMap) {
                    if (item.b.equals("iHeartRadio") ||
                            item.b.equals("Deezer")) {
                        makeDlnaPresetQueueForIHeart(item, items, presetIndex, callback);
                    } else if (item.b.equals("Rhapsody") || item.b.equals("AldiLife")) {
                        makeDlnaPresetQueueForIHeart(item, items, presetIndex, callback);
                    } else {
                        makeDlnaSetKeyMapping(items, callback);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    error.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
        }
    }

    /**
     * Serializes with KeyMappingXml.toXmlWithActionFlag instead of toXml and, unlike
     * makeDlnaSetKeyMapping, does not notify MenuSlideManager on success.
     */
    public void afterDelKeyMapping(List<org.teleal.cling.c.a.a.v.KeyMappingItem> items, final ServiceCallback callback) {
        try {
            String setKeyContext = org.teleal.cling.c.a.a.v.KeyMappingXml.toXmlWithActionFlag(items);
            AppLogger.AppLog.debug("ZentaliaPRESET", "afterDelDlnaSetKeyMapping setKeyContext =" + setKeyContext);
            PresetKeyActions.setKeyMapping(setKeyContext, refreshMediaRender(), new ServiceCallback() {

                @Override
                public void onSuccess(Map dataMap) {
                    if (callback != null) {
                        callback.onSuccess(dataMap);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    /**
     * Same success handling as makeDlnaNext, including the featureFlag053 rule for resetting the
     * position.
     */
    public void makeDlnaPrevious() {
        try {
            if (FeatureFlags.featureFlag156) {
                AppLogger.AppLog.info("MUZO-UI", "makeDlnaPrevious start++");
            }
            AppLogger.AppLog.info("AVTransport", "DlnaServiceProvider:makeDlnaPrevious ++");
            AvTransportActions.previous(this.refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    AppLogger.AppLog.info("AVTransport", "DlnaServiceProvider:makeDlnaPrevious success--");
                    if (FeatureFlags.featureFlag156) {
                        AppLogger.AppLog.info("MUZO-UI", "makeDlnaPrevious end success--");
                    }
                    if (device != null && (!device.devInfoExt.isAlexaOrPandora() || !FeatureFlags.featureFlag053)) {
                        device.devInfoExt.setDlnaTickTime(0);
                    }
                    onQueueUpdated();
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.error("AVTransport", "DlnaServiceProvider:makeDlnaPrevious:onFailure: " + error);
                    if (FeatureFlags.featureFlag156) {
                        AppLogger.AppLog.info("MUZO-UI", "makeDlnaPrevious end fail--");
                    }
                }
            });
        } catch (Exception e) {
            AppLogger.AppLog.error("AVTransport", "DlnaServiceProvider:makeDlnaPrevious:Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Removes positions s to e of "CurrentQueue"; the meaning of the bounds is left to
     * QueueActions and the device, and both outcomes are forwarded.
     */
    public void removeTracksInQueue(int s, int e, final ServiceCallback callback) {
        try {
            QueueActions.removeTracksInQueue("CurrentQueue", s, e, refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    if (callback != null)
                        callback.onSuccess(dataMap);
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:RemoveTracksInQueue:onFailure: " + error);
                    if (callback != null)
                        callback.onFailure(error);
                }
            });
        } catch (Exception ex) {
            if (callback != null)
                callback.onFailure(ex);
        }
    }

    /**
     * The index is read through the application's current provider, but the track is appended
     * through this provider, and the index is written to this provider's device.
     */
    public void playSearchTrack(final String query) {
        final DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }

        LogUtils.print("MUZO-UI", "playSearchTrack : " + query);

        provider.getQueueIndex(new ServiceCallback() {
            @Override
            public void onSuccess(Map dataMap) {
                // Defaults to index 1 when the reply lacks CurrentIndex or the value is not an
                // integer; for example, "5" appends the query at begin 5 with count 1 and retry 1.
                int currentIndex = 1;
                if (dataMap != null && dataMap.containsKey("CurrentIndex")) {
                    String value = dataMap.get("CurrentIndex").toString();
                    if (CryptoUtils.isInteger(value)) {
                        currentIndex = Integer.parseInt(value);
                    }
                    // The raw value is stored even when it is not an integer, so devInfoExt can
                    // hold a value that was not used for the append.
                    device.devInfoExt.setDlnaCurrentPlayIndex(value);
                }
                appendTracksInQueueEx(query, currentIndex, 1, 1, null);
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtils.print("MUZO-UI", "playSearchTrack error = " + error.getMessage());
            }
        });
    }

    /**
     * Replaces the queue with the given XML and forwards both outcomes, sending any start-up
     * exception to onFailure.
     */
    public void makeDlnaReplaceQueue(String queueXml, final ServiceCallback callback) {
        try {
            QueueActions.replaceQueue(queueXml, refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    if (callback != null) {
                        callback.onSuccess(dataMap);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.info("PlayQueue", "DlnaServiceProvider:makeDlnaReplaceQueue:onFailure: " + error);
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    public void makeDlnaSeek(int sec) {
        try {
            int hour = sec / 3600;
            int left = sec - hour * 3600;
            int min = left / 60;
            int seconds = left - min * 60;
            // For example, 3725 seconds gives hour 1, left 125, min 2 and seconds 5, so the device
            // receives "01:02:05".
            String hms = String.format("%02d:%02d:%02d", hour, min, seconds);
            AvTransportActions.seek(hms, this.refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    AppLogger.AppLog.print("makeDlnaSeek success");
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.info("AVTransport", "DlnaServiceProvider:makeDlnaSeek:onFailure: " + error);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The item is not read; it always backs up an empty queue, and the backup's outcome goes to
     * the callback.
     */
    public void clearPresetQueue(PresetModeItem item, ServiceCallback callback) {
        makeDlnaBackUpQueue("", callback);
    }

    /**
     * Success only reads device into a local variable and failure is logged; makeDlnaSeekForward
     * below works the same way.
     */
    public void makeDlnaSeekBackward() {
        try {
            AvTransportActions.seekBackward(this.refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    DeviceItem item = device;
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.info("AVTransport", "DlnaServiceProvider:makeDlnaSeekBackward:onFailure: " + error);
                }
            });
        } catch (Exception e) {
        }
    }

    public void makeDlnaSeekForward() {
        try {
            AvTransportActions.seekForward(this.refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    DeviceItem item = device;
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.info("AVTransport", "DlnaServiceProvider:makeDlnaSeekForward:onFailure: " + error);
                }
            });
        } catch (Exception e) {
        }
    }

    public void setDlnaAlarm(AlarmInfo alarm, ServiceCallback callback) {
        AlarmActions.setAlarm(refreshMediaRender(), alarm, callback);
    }

    public DeviceCommandSender getTcpClient() {
        return tcpClient;
    }

    /**
     * The value string is passed to the device unchanged; success is logged only with
     * featureFlag156 and failure is always logged.
     */
    public void makeDlnaSetAutoSync(String val) {
        try {
            RenderingControlActions.setAutoSync(val, refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    if (FeatureFlags.featureFlag156) {
                        AppLogger.AppLog.info("MUZO-UI", "DlnaServiceProvider:makeDlnaSetAutoSync success");
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.info("RenderingControl", "DlnaServiceProvider:makeDlnaSetAutoSync:onFailure: " + error);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Fire-and-forget channel change; devInfoExt is updated later from the Channel event or the
     * poll, not here.
     */
    public void makeDlnaSetChannel(int val) {
        try {
            RenderingControlActions.setChannel(val, refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.info("RenderingControl", "DlnaServiceProvider:makeDlnaSetChannel:onFailure: " + error);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The whole list is serialized with KeyMappingXml.toXml and sent in one request, so every
     * preset slot is written at once rather than only the one that changed.
     */
    public void makeDlnaSetKeyMapping(final List<org.teleal.cling.c.a.a.v.KeyMappingItem> items, final ServiceCallback callback) {
        try {
            String setKeyContext = org.teleal.cling.c.a.a.v.KeyMappingXml.toXml(items);
            AppLogger.AppLog.debug("ZentaliaPRESET", "makeDlnaSetKeyMapping setKeyContext =" + setKeyContext);
            PresetKeyActions.setKeyMapping(setKeyContext, refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    // MenuSlideManager is notified before the caller, so preset menus refresh even
                    // when the callback is null.
                    MenuSlideManager.getInstance().notifyPresetChanged();
                    if (callback != null) {
                        callback.onSuccess(dataMap);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    /**
     * The log line reads device.Name outside the try block, so device must be set before this is
     * called.
     */
    public void makeDlnaSetMute(boolean mute) {
        AppLogger.AppLog.info("Volume", "DlnaServiceProvider:makeDlnaSetMute:deviceName=" + device.Name + ":" + (mute ? "mute" : "unmute"));
        try {
            RenderingControlActions.setMute(mute, refreshMediaRender(), new ServiceCallback() {
                @Override
                public void onSuccess(Map dataMap) {
                    AppLogger.AppLog.info("RenderingControl", "DlnaServiceProvider:makeDlnaSetMute:onSuccess: Set Mute Success");
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.AppLog.info("RenderingControl", "DlnaServiceProvider:makeDlnaSetMute:onFailure: " + error);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Starts remote URL playback through AvTransportActions.playRemoteUrl with the given name,
     * source, image and media id, and the reply goes straight to the caller.
     */
    public void makeDlnaCreateRemoteQueue(String url, String name, String source, String imgURL, String mediaId, final ServiceCallback callback) {
        AvTransportActions.playRemoteUrl(refreshMediaRender(), url, name, source, imgURL, mediaId, callback);
    }

    public static void backupSourceQueue(final DeviceItem device, final String presetPosition, SourceItemBase queue, final NoOpCallback callback) {
        if (device == null) {
            return;
        }
        // The caller's queue object is renamed by appending the local formatted time, so calling
        // this twice with the same object appends the time twice.
        queue.Name = queue.Name + PresetModeItem.getLocalFormatTime();

        // SPOTIFY and iHeartRadio sources build XML with the preset position and current volume;
        // any other source backs up an empty string.
        String queueXml;
        if (queue.Source.equals("SPOTIFY")) {
            queueXml = org.teleal.cling.c.a.a.QueueXmlBuilder.H(queue, presetPosition, device.devInfoExt.getDlnaCurrentVolume());
        } else if (queue.Source.equals("iHeartRadio")) {
            queueXml = org.teleal.cling.c.a.a.QueueXmlBuilder.G(queue, presetPosition, device.devInfoExt.getDlnaCurrentVolume());
        } else {
            queueXml = "";
        }

        // Backs up through the provider registered for the device's uuid; when none is registered
        // nothing is sent and the callback is not called.
        final DlnaServiceProvider sp = DeviceServiceManager.getInstance().getProvider(device.uuid);
        if (sp == null) {
            return;
        }

        sp.makeDlnaBackUpQueue(queueXml, new ServiceCallback() {
            @Override
            public void onSuccess(Map dataMap) {
                AppLogger.AppLog.info("Device-Setting", " make dlna backup queue datamap: " + dataMap);

                // Only the position string "6" continues to postBackupQueue; for any other
                // position success ends here without calling the callback.
                if (presetPosition.equals(String.valueOf(6))) {
                    postBackupQueue(device, 6, callback);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                AppLogger.AppLog.info("MUZO-UI", "onFailure: " + error.getMessage());
                if (callback != null) {
                    callback.onError(new Exception(error.getMessage()));
                }
            }
        });
    }

    /**
     * Posts to the main looper so DeviceSettingAction.getNetworkModeSetting runs on the main
     * thread, wherever the UPnP reply arrived.
     */
    private static void postBackupQueue(final DeviceItem device, final int position, final NoOpCallback callback) {
        if (device == null) {
            return;
        }
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                DeviceSettingAction.getNetworkModeSetting(device, position, callback);
            }
        });
    }

    /**
     * Same retry rule as subscribeAVTransport, using renderingFailCount.
     */
    private void subscribeRenderingControl() {
        if (renderingFailCount > maxRetryCount) {
            renderingFailCount = 0;
            return;
        }
        refreshMediaRender();
        Device render = mediaRender;
        if (null == render) {
            AppLogger.AppLog.warn("RenderingControl", device.ssidName + " DlnaServiceProvider:SubRenderingControl: mediaRender is null");
            return;
        }
        Service service = render.findService(new UDAServiceId("RenderingControl"));
        if (null == service) {
            AppLogger.AppLog.warn("RenderingControl", device.ssidName + " DlnaServiceProvider:SubRenderingControl: service is null");
            return;
        }
        renderingSubscription = new SubscriptionCallback(service) {

            @Override
            protected void ended(GENASubscription subscription, CancelReason reason, UpnpResponse response) {
                if (subscription != null) {
                    AppLogger.AppLog.debug("RenderingControl", device.ssidName + " DlnaServiceProvider:SubRenderingControl:ended: end:" + subscription.h());
                }
            }

            @Override
            protected void i(GENASubscription subscription) {
                if (subscription != null) {
                    AppLogger.AppLog.debug("RenderingControl", device.ssidName + " DlnaServiceProvider:SubRenderingControl:established: establish:" + subscription.h());
                }
            }

            @Override
            protected void eventsMissed(GENASubscription subscription, int numberOfMissedEvents) {
                AppLogger.AppLog.warn("RenderingControl", device.ssidName + " DlnaServiceProvider:SubRenderingControl:eventsMissed: " + (subscription != null ? subscription.h() : ""));
            }

            @Override
            protected void failed(GENASubscription subscription, UpnpResponse responseStatus, Exception exception, String defaultMsg) {
                AppLogger.AppLog.warn("RenderingControl", device.ssidName + " DlnaServiceProvider:SubRenderingControl: failed: " + responseStatus);
                renderingFailCount += 1;
                subscribeRenderingControl();
            }

            // Resets the failure count, ignores empty maps, then checks NextInvalid and
            // AirplayDelayNotify on their own; after that, only the first matching key in the
            // else-if chain is handled.
            @Override
            protected void k(GENASubscription event) {
                renderingFailCount = 0;
                try {
                    Map<String, String> mapTmp = EventParser.parseRenderingControl(event);
                    if (mapTmp == null || mapTmp.size() == 0) {
                        return;
                    }
                    try {
                        for (Map.Entry<String, String> item : mapTmp.entrySet()) {
                            AppLogger.AppLog.debug("UPnP", "RenderingControl Received : " + item.getKey() + " = " + item.getValue());
                        }
                    } catch (Exception e) {
                    }

                    // Each of these two keys sends an app-wide broadcast, and the value or uuid is
                    // carried as an extra.
                    if (mapTmp.containsKey("NextInvalid")) {
                        Intent intent = new Intent("alexa pandora skip limit");
                        intent.putExtra("skip_limit_hint", mapTmp.get("NextInvalid"));
                        intent.putExtra("uuid", device.uuid);
                        WAApplication.instance.sendBroadcast(intent);
                    }

                    if (mapTmp.containsKey("AirplayDelayNotify")) {
                        Intent intent = new Intent("syncaudio success");
                        intent.putExtra("delayTime", org.teleal.cling.support.playqueue.callback.xml.XmlEscape.a(mapTmp.get("AirplayDelayNotify")));
                        WAApplication.instance.sendBroadcast(intent);
                    }

                    // Volume and mute share one branch, so an event carrying either key skips all
                    // later cases, such as slave or name changes, in the same map.
                    if (mapTmp.containsKey("Mute") || mapTmp.containsKey("Volume")) {
                        if (mapTmp.containsKey("Mute")) {
                            String mute = mapTmp.get("Mute");
                            AppLogger.AppLog.info("MUZO-UI", device.Name + " eventReceived Mute:" + mute);
                            if (device != null) {
                                device.devInfoExt.setDlnaDesireMute(mute);
                            }
                        }

                        if (mapTmp.containsKey("Volume")) {
                            int volume = Integer.parseInt(mapTmp.get("Volume"));
                            AppLogger.AppLog.info("MUZO-UI", device.Name + " eventReceived volume:" + volume);
                            // devices with upnp_version >= 1000 send a timestamp with the volume
                            int ver = Integer.parseInt(device.devStatus.upnp_version);
                            if (ver < 1000) {
                                if (device != null) {
                                    device.devInfoExt.setDlnaCurrentVolume(volume);
                                }
                            } else if (ver >= 1000) {
                                String TimeStamp = "0";
                                if (mapTmp.containsKey("TimeStamp")) {
                                    TimeStamp = mapTmp.get("TimeStamp").toString();
                                }
                                if (device != null) {
                                    device.devInfoExt.setDlnaCurrentVolume(volume, TimeStamp);
                                }
                            }

                            // After storing the volume, the volume screens are refreshed by
                            // broadcast and the group volume slider through
                            // updateDragUI_Group_Volume.
                            WAApplication.instance.sendBroadcast(new Intent("volume button open and update infos"));
                            device.devInfoExt.updateDragUI_Group_Volume();
                        }
                    } else if (mapTmp.containsKey("slave_rm")) {
                        // A slave leaving the group is removed from DeviceListManager and
                        // announced 300 ms later; a slave joining is removed from DeviceManager
                        // and announced at once.
                        String slave_rm = mapTmp.get("slave_rm");
                        AppLogger.AppLog.info("ZentaliaMRM", "slave_rm:" + slave_rm);
                        DeviceListManager.getInstance().removeDevice(slave_rm);
                        RxBus.Companion.getInstance().postDelayed(new RxBusEvent(
                                RxBusEventType.SLAVE_RM,
                                new MRMNotifyBean(device.uuid, slave_rm)), 300);
                    } else if (mapTmp.containsKey("slave_add")) {
                        String slave_add = mapTmp.get("slave_add");
                        AppLogger.AppLog.info("ZentaliaMRM", "slave_add:" + slave_add);
                        DeviceManager.getInstance().removeDevice(slave_add);
                        RxBus.Companion.getInstance().post(new RxBusEvent(
                                RxBusEventType.SLAVE_ADD,
                                new MRMNotifyBean(device.uuid, slave_add)));
                    } else if (mapTmp.containsKey("SlaveMask")) {
                        // "0" becomes "unmask" and any other value "mask"; both copies change only
                        // when DeviceManager has the device, but observers are notified either
                        // way.
                        String mask = mapTmp.get("SlaveMask");

                        DeviceItem item = DeviceManager.getInstance().getDevice(device.uuid);
                        if (item != null) {
                            item.pendMask = mask.equals("0") ? "unmask" : "mask";
                            device.pendMask = mask.equals("0") ? "unmask" : "mask";
                        }

                        MessageObservable.getInstance().notifyChanged();
                    } else if (mapTmp.containsKey("Channel")) {
                        String channel = mapTmp.get("Channel");
                        if (device != null) {
                            // "0" maps to 0, "1" to 1, and any other value to 2.
                            int var = 2;
                            if (channel.equals("0")) {
                                var = 0;
                            } else if (channel.equals("1")) {
                                var = 1;
                            }
                            device.devInfoExt.setDlnaChannel(var);
                        }
                        WAApplication.instance.sendBroadcast(new Intent("volume button open and update infos"));
                    } else if (mapTmp.containsKey("Slave")) {
                        // Slave volume or channel changes apply to the slave found in
                        // DeviceListManager by slaveUUID; when both keys are present, volume wins,
                        // and the group slider is refreshed only for volume.
                        if (mapTmp.containsKey("slaveUUID")) {
                            String slaveUUID = mapTmp.get("slaveUUID");
                            if (mapTmp.containsKey("volumechange")) {
                                String slaveVolume = mapTmp.get("volumechange");
                                String timestamp = mapTmp.get("volumechangeTimeStamp");
                                if (device != null) {
                                    DeviceItem d = DeviceListManager.getInstance().getDevice(slaveUUID);
                                    if (d != null) {
                                        d.devInfoExt.setDlnaCurrentVolume(Integer.parseInt(slaveVolume), timestamp);
                                        WAApplication.instance.sendBroadcast(new Intent("volume button open and update infos"));
                                        device.devInfoExt.updateDragUI_Group_Volume();
                                    }
                                }
                            } else if (mapTmp.containsKey("channelchange")) {
                                String channel = mapTmp.get("channelchange");
                                String timestamp = mapTmp.get("channelchangeTimeStamp");
                                if (device != null) {
                                    DeviceItem d = DeviceListManager.getInstance().getDevice(slaveUUID);
                                    if (d != null) {
                                        d.devInfoExt.setDlnaCurrentChannle(Integer.parseInt(channel), timestamp);
                                        WAApplication.instance.sendBroadcast(new Intent("volume button open and update infos"));
                                    }
                                }
                            }
                        }
                    } else if (mapTmp.containsKey("DeviceName")) {
                        // The device and group names are updated first, then EventBus, observers,
                        // album info and two broadcasts announce the change.
                        if (mapTmp.containsKey("DeviceName")) {
                            String _deviceName = mapTmp.get("DeviceName");
                            if (device != null) {
                                device.Name = _deviceName;
                            }
                        }
                        if (mapTmp.containsKey("GroupName")) {
                            String _groupName = mapTmp.get("GroupName");
                            if (device != null) {
                                device.groupName = _groupName;
                            }
                        }
                        DeviceUpdateEventMsgItem deviceUpdateEventMsgItem = new DeviceUpdateEventMsgItem();
                        deviceUpdateEventMsgItem.setType(DeviceUpdateEventMsgItem.EventType.DeviceName);
                        deviceUpdateEventMsgItem.setUuid(device.uuid);
                        EventBus.getDefault().post(deviceUpdateEventMsgItem);
                        MessageObservable.getInstance().notifyDevice(device);
                        AlbumInfoManager.getInstance().refresh();
                        WAApplication.instance.sendBroadcast(new Intent("album info update "));
                        LocalBroadcastManager.getInstance(WAApplication.instance.getApplicationContext()).sendBroadcast(new Intent("UPDATE_DEVICE_PROPERTIES"));
                    } else if (mapTmp.containsKey("BtPairState") || mapTmp.containsKey("BtPairDevAddr")) {
                        // Only an integer pair state is posted as a BTEventMessage; a missing or
                        // non-numeric state is ignored.
                        String btPairState = mapTmp.get("BtPairState");
                        if (StringUtils2.isInteger(btPairState)) {
                            int btPairStateInt = Integer.parseInt(btPairState);
                            String btPairDevAddr = mapTmp.get("BtPairDevAddr");

                            AppLogger.AppLog.info("BLUETOOTH", "蓝牙配对订阅消息回调:" + btPairStateInt + ", ad = " + btPairDevAddr);

                            BTEventMessage btEventMsg = new BTEventMessage(btPairStateInt, btPairDevAddr);
                            EventBus.getDefault().post(btEventMsg);
                        }
                    } else if (mapTmp.containsKey("PDALoginStatus")) {
                        // Login counts as successful when the status contains "LOGINSUCCESS"; the
                        // boolean is posted on RxBus.
                        boolean isLogin = mapTmp.get("PDALoginStatus").contains("LOGINSUCCESS");
                        RxBus.Companion.getInstance().post(new RxBusEvent(RxBusEventType.EVENT_PDA_LOGIN_STATUS, isLogin));
                    } else if (mapTmp.containsKey("NetWorkEnterPairing")) {
                        // "START" in any case makes the device enter pairing, removes it from
                        // DeviceManager and refreshes the device list.
                        String enterPairing = mapTmp.get("NetWorkEnterPairing");
                        if (TextUtils.equals("START", (!TextUtils.isEmpty(enterPairing) ? enterPairing : "").toUpperCase())) {
                            AppLogger.AppLog.info("MUZO-UI", " device enter pairing: " + device.uuid);

                            WAApplication.serviceManager.startPairing(device.uuid);
                            DeviceManager.getInstance().removeDevice(device.uuid);
                            MessageObservable.getInstance().notifyDeviceListChanged();
                        }
                    } else if (mapTmp.containsKey("HarmanBarState")) {
                        // The value is JSON, and only the first matching top-level key is handled;
                        // a JSONException is printed and the rest of the event is dropped.
                        String txt = mapTmp.get("HarmanBarState");

                        AppLogger.AppLog.info("UPNP-SEARCH", device.Name + " HarmanBarState: " + txt);

                        try {
                            JSONObject jsonObject = new JSONObject(txt);
                            if (jsonObject.has("power")) {
                                JSONObject item = jsonObject.getJSONObject("power");
                                if (item.has("state")) {
                                    String state = item.getString("state");
                                    // poweron_done sets power_state 0 and poweroff_done sets 1;
                                    // other states keep the old value, but observers are still
                                    // notified.
                                    if (TextUtils.equals(state, "poweron_done")) {
                                        device.power_state = 0;
                                    } else if (TextUtils.equals(state, "poweroff_done")) {
                                        device.power_state = 1;
                                    }

                                    MessageDataItem item1 = new MessageDataItem();
                                    item1.strDevUUID = device.uuid;
                                    MessageObservable.getInstance().notifyMessage(item1);
                                }
                            } else if (jsonObject.has("musicSource")) {
                                JSONObject source = jsonObject.getJSONObject("musicSource");
                                if (source.has("source")) {
                                    source.getString("source");
                                }
                            } else if (jsonObject.has("sleepTimer")) {
                                // The sleep timer item is created on first use, then sleepTime and
                                // remainTime are copied when present before updateRemainTime runs.
                                if (device.sleepTimerItem == null) {
                                    device.sleepTimerItem = new DevSleepTimerItem(device.uuid);
                                }

                                JSONObject sleepTimer = jsonObject.getJSONObject("sleepTimer");
                                if (sleepTimer.has("sleepTime")) {
                                    device.sleepTimerItem.setSleep_timer(sleepTimer.getInt("sleepTime"));
                                }

                                if (sleepTimer.has("remainTime")) {
                                    device.sleepTimerItem.setRemain_time(sleepTimer.getInt("remainTime"));
                                }
                                device.sleepTimerItem.updateRemainTime();
                            } else if (jsonObject.has("ota")) {
                                JSONObject ota = jsonObject.getJSONObject("ota");
                                if (ota.has("event_type")) {
                                    String eventType = ota.getString("event_type");
                                    // Only an event_type of "reboot" posts an OTA status, with
                                    // status 6 and this uuid.
                                    if (!TextUtils.equals(eventType, "downloading") && TextUtils.equals(eventType, "reboot")) {
                                        UPNPSubscribeOTAStatus upnpSubscribeOTAStatus = new UPNPSubscribeOTAStatus();
                                        OtaStatus otaStatus = new OtaStatus();
                                        otaStatus.setStatus(6);
                                        upnpSubscribeOTAStatus.otaStatus = otaStatus;
                                        upnpSubscribeOTAStatus.UUID = device.uuid;
                                        EventBus.getDefault().post(upnpSubscribeOTAStatus);
                                    }
                                }
                            } else if (jsonObject.has("calibration") || jsonObject.has("surround_level") || jsonObject.has("sod_state")) {
                                // calibration, surround level and sound state changes need no handling here
                            } else if (jsonObject.has("tv_stream_info")) {
                                // The atmos flag becomes "1" only when proc_type equals the exact
                                // string compared here, and "0" otherwise; atmos_stream_info below
                                // works the same way.
                                JSONObject tv_str = jsonObject.getJSONObject("tv_stream_info");
                                if (tv_str.has("proc_type")) {
                                    if (TextUtils.equals(tv_str.getString("proc_type"), "Dolby Atmos")) {
                                        device.devInfoExt.albumInfo.atmos = "1";
                                    } else {
                                        device.devInfoExt.albumInfo.atmos = "0";
                                    }

                                    MessageDataItem item1 = new MessageDataItem();
                                    item1.strDevUUID = device.uuid;
                                    item1.obj = "update atmos";
                                    EventBus.getDefault().post(item1);
                                }
                            } else if (jsonObject.has("atmos_stream_info")) {
                                JSONObject atmos_str = jsonObject.getJSONObject("atmos_stream_info");
                                if (atmos_str.has("proc_type")) {
                                    if (TextUtils.equals(atmos_str.getString("proc_type"), "Dolby Atmos")) {
                                        device.devInfoExt.albumInfo.atmos = "1";
                                    } else {
                                        device.devInfoExt.albumInfo.atmos = "0";
                                    }

                                    MessageDataItem item1 = new MessageDataItem();
                                    item1.strDevUUID = device.uuid;
                                    item1.obj = "update atmos";
                                    EventBus.getDefault().post(item1);
                                }
                            } else if (jsonObject.has("atmos_state")) {
                                MessageDataItem item1 = new MessageDataItem();
                                item1.strDevUUID = device.uuid;
                                item1.obj = "get atmos";
                                EventBus.getDefault().post(item1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (mapTmp.containsKey("FixVolume")) {
                        // Parses the value into devStatus.volum_control and posts a
                        // FixVolumeEvent; empty or non-numeric values change nothing.
                        String txt = mapTmp.get("FixVolume");
                        try {
                            if (!TextUtils.isEmpty(txt)) {
                                device.devStatus.volum_control = Integer.parseInt(txt);
                                FixVolumeEvent event1 = new FixVolumeEvent();
                                event1.uuid = device.uuid;
                                EventBus.getDefault().post(event1);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else if (mapTmp.containsKey("blehidstatus")) {
                        // A connected status sets BleRemoteConnected to "1", but battery and
                        // version are copied only when the device already held an earlier status;
                        // a disconnected status clears the flag and blanks the name.
                        String content = mapTmp.get("blehidstatus");

                        RemoteBleHIDStatus status = GsonHelper.Companion.getInstance().fromJson(content, RemoteBleHIDStatus.class);
                        if (status != null) {
                            AppLogger.AppLog.print(device.Name + " blehidstatus:" + content);

                            if (TextUtils.equals(status.getStatus(), RemoteControlConstants.CONNECTED.getValue())) {
                                device.devStatus.BleRemoteConnected = "1";

                                if (device.remoteBleHIDStatus != null) {
                                    device.devStatus.BleRemoteBatterylevel = status.getBattery();
                                    device.devStatus.BleRemoteVersion = status.getVer();
                                }
                            } else {
                                device.devStatus.BleRemoteConnected = "";
                                status.setName("");
                            }

                            status.setUuid(device.uuid);

                            device.remoteBleHIDStatus = status;

                            EventBus.getDefault().post(status);

                            DeviceUpdateEventMsgItem deviceUpdateEventMsgItem = new DeviceUpdateEventMsgItem();
                            deviceUpdateEventMsgItem.setType(DeviceUpdateEventMsgItem.EventType.DeviceRemoteStatus);
                            deviceUpdateEventMsgItem.setUuid(device.uuid);
                            EventBus.getDefault().post(deviceUpdateEventMsgItem);
                        }
                    } else if (mapTmp.containsKey("commonevent")) {
                        String content = mapTmp.get("commonevent");
                        // The audio type from the JSON is stored in albumInfo.coding_f, and the
                        // raw content is always passed on to USBClient.handleEvent.
                        CommonEvent commonEvent = GsonHelper.Companion.getInstance().fromJson(content, CommonEvent.class);
                        if (commonEvent != null) {
                            device.devInfoExt.albumInfo.coding_f = commonEvent.audio_type;
                        }
                        USBClient.handleEvent(device, content);
                    } else {
                        // Any event map matching none of the keys above posts an empty
                        // AlexaAlarmItem on EventBus.
                        EventBus.getDefault().post(new AlexaAlarmItem());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        AndroidUpnpService upnpService = WAApplication.instance.upnpService;
        if (upnpService != null && renderingSubscription != null) {
            upnpService.c().execute(renderingSubscription);
        }
    }

    /**
     * The field is cleared even when it was already null, so the method can be called more than
     * once.
     */
    private void unsubscribeAVTransport() {
        if (avTransportSubscription != null) {
            avTransportSubscription.c();
        }
        avTransportSubscription = null;
    }

    private void unsubscribePlayQueue() {
        if (playQueueSubscription != null) {
            playQueueSubscription.c();
        }
        playQueueSubscription = null;
    }

    private void unsubscribeRenderingControl() {
        if (renderingSubscription != null) {
            renderingSubscription.c();
        }
        renderingSubscription = null;
    }

    /**
     * Uses onError rather than onFailure and receives the raw ActionInvocation on success.
     */
    public interface MediaDiskInfoCallback {
        void onError(Throwable error);

        void onSuccess(ActionInvocation invocation);
    }

    /**
     * Receives the USB items from the USBDiskManager cache, which may be the root or a child
     * directory.
     */
    public interface UsbContentCallback {
        void onFailure(Throwable error);

        void onSuccess(List<USBDiskContentItem> items);
    }

    public interface BrowseQueueCallback {
        void onSuccess(SourceCurrentQueueItem item);

        void onFailure(Throwable error);
    }

    public interface BrowseTotalQueueCallback {
        void onSuccess(org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemList item);

        void onFailure(Throwable error);
    }

    public interface SetSongsRecordCallback {
        void onSuccess(ActionInvocation invocation);

        void onFailure(Throwable error);
    }

    public interface BrowseDoubanQueueCallback {
        void onSuccess(SourceItemDouban item);

        void onFailure(Throwable error);
    }

    public interface BrowsePandoraQueueCallback {
        void onSuccess(SourceItemPandora item);

        void onFailure(Throwable error);
    }

    /**
     * Null-tolerant service lookups: AVTransport and RenderingControl are found by UDA service
     * type, while PlayQueue is found by its vendor service id.
     */
    public static class ServiceLookup {
        public static Service getAvTransportService(Device device) {
            if (device == null) {
                return null;
            }
            return device.findService(new UDAServiceType("AVTransport"));
        }

        public static Service getPlayQueueService(Device device) {
            if (device == null) {
                return null;
            }
            return device.findService(ServiceId.c("urn:wiimu-com:serviceId:PlayQueue"));
        }

        public static Service getRenderingControlService(Device device) {
            if (device == null) {
                return null;
            }
            return device.findService(new UDAServiceType("RenderingControl"));
        }
    }
}
