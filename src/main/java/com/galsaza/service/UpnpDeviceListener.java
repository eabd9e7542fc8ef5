/*
 * Reacts to UPnP registry callbacks by turning announced devices into the app's DeviceItem
 * records, and by tearing them down again when they vanish. A device whose type string passes
 * DeviceTypes.c gets a ControlInfoTask on its own thread. The task queries the device's control
 * info and retries with a growing delay while the app is in the foreground. On success it fills in
 * the status, sorts the device as master or slave and usually hands it to updateDevice, which
 * registers it, starts its DlnaServiceProvider and writes the IP cache. Media servers go to
 * UpnpDeviceRegistry and the IP cache instead, and most removals pass through handleDeviceRemoved
 * to onDeviceRemoved, which clears managers, caches and services under deviceLock. The per-uuid
 * task map is shared by onDeviceAdded, updateDeviceInfo, startPairing and stopAllTasks, which are
 * all synchronized on the listener, and updateDeviceInfo only acts on a uuid that onDeviceAdded
 * gave a task.
 */
package com.galsaza.service;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.assist.CompletionCounter;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.mrm.MrmUtils;
import com.device.tcp.client.DeviceCommandSender;
import com.galsaza.action.DeviceAction;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.LocalSharedPreferenceUtil;
import com.galsaza.action.command.DeviceCommands;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoParam;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.DeviceStreamServices;
import com.galsaza.model.HwErrorInfo;
import com.galsaza.model.IPCacheItem;
import com.galsaza.model.StaticIPConfig;
import com.galsaza.model.UpnpDeviceRegistry;
import com.galsaza.model.event_bus.DeviceAddedEvent;
import com.galsaza.model.event_bus.DeviceStatusEventMessage;
import com.galsaza.model.menubar.MenuBarUtils;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.rightfrag_obervable.MessageObservable;
import com.galsaza.presenter.autotrack.AutoTrackReporter;
import com.galsaza.presenter.mcu.UartPresenter;
import com.galsaza.service.errordevice.ErrorDeviceManager;
import com.galsaza.service.ipscan.filter.ProjectFilter;
import com.galsaza.service.offlinedevice.OfflineDeviceManager;
import com.galsaza.utils.DeviceUtils;
import com.galsaza.utils.GsonHelper;
import com.galsaza.utils.Util;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.device.DeviceStateRegistry;
import com.galsaza.utils.device.IPCacheUtil;
import com.galsaza.utils.device.SpotifyConnectManager;
import com.galsaza.utils.device.UdpClientThread;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.utils.rxjava.RxBus;
import com.galsaza.utils.rxjava.RxBusEvent;
import com.galsaza.utils.rxjava.RxBusEventType;
import com.galsaza.utils.uuid.DeviceManagerUtil;
import com.galsaza.view.pagesdevcenter.audioinput.devicesource.data.DeviceSourceHelper;
import com.galsaza.view.pagesdevcenter.device_unity_test.EventDevOnlineMessage;
import com.galsaza.view.pagesdevcenter.device_unity_test.EventRebootMessage;
import com.galsaza.view.pagesmsccontent.FragMenuContentRT;
import config.FeatureFlags;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.registry.DefaultRegistryListener;
import org.teleal.cling.registry.Registry;

/**
 * Registry callbacks from the UPnP library arrive in the overridden b, c, d, e, h and
 * remoteDeviceDiscoveryFailed methods; the rest is helpers and the per-device query task. c and e
 * take listenerLock first and then the listener's own monitor through the synchronized methods
 * they call, so keep that order when adding code that needs both locks.
 */
public class UpnpDeviceListener extends DefaultRegistryListener {
    /**
     * Marker word that onMediaServerAdded looks for in the identity text; the URL is taken from
     * just past it, skipping one more character.
     */
    final String descriptorTag;
    /**
     * Held for the whole of onDeviceRemoved and released on both of its return paths; being a
     * ReentrantLock, it lets the same thread enter again without blocking.
     */
    private ReentrantLock deviceLock = new ReentrantLock();
    /**
     * Time in milliseconds of the last failed fetchStatusEx request; starting at 0 makes the first
     * failure fall more than ten seconds after it, so that failure is reported when it carries an
     * exception.
     */
    private Long lastFailureTime = 0L;
    /**
     * Monitor taken by remoteDeviceDiscoveryFailed, c and e, so those callbacks run one at a time;
     * b and d do not take it.
     */
    private final Object listenerLock = new Object();


    /**
     * One query task per device uuid. Every access shown after construction is inside a
     * synchronized method of this listener, which keeps the plain HashMap consistent across
     * callback threads. Entries are replaced in onDeviceAdded, removed by startPairing, and left
     * in place but stopped by stopAllTasks.
     */
    private Map<String, ControlInfoTask> tasks;

    /** The uuid of the master of the group the user formed last (set once the slave joined). */
    private String masterUuid;

    public void setMasterUuid(String masterUuid) {
        this.masterUuid = masterUuid;
    }

    public UpnpDeviceListener(Application application) {
        descriptorTag = "Descriptor";
        tasks = new HashMap<String, ControlInfoTask>();
    }

    /**
     * Asks the device for its static IP settings and, with featureFlag282 on, brings the cached
     * IPCacheItem for its uuid in line: it records whether the device uses a static address and,
     * if so, swaps in the configured address. Nothing is saved when the reply is null, not an
     * HttpResult, unknown command, not parsed, or when no cache item exists for the uuid.
     */
    private void syncStaticIp(DeviceItem deviceItem) {
        if (!FeatureFlags.featureFlag282) {
            return;
        }
        if (deviceItem == null) {
            return;
        }
        DeviceSettingAction.getStaticIpInfo(deviceItem, new NoOpCallback() {
            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
                AppLogger.AppLog.info("UI", deviceItem.IP + " getStaticConfig:failed:" + exception.getLocalizedMessage());
                IPCacheUtil.INSTANCE.getItem(deviceItem.uuid);
            }

            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj == null) {
                    return;
                }

                if (obj instanceof HttpResult) {
                    String str = ((HttpResult) obj).message;
                    AppLogger.AppLog.info("UI", deviceItem.IP + " getStaticConfig:success:" + str);
                    if (str.equalsIgnoreCase("unknown command")) {//当出现这种情况，不认为是失败，不处理
                        return;
                    }

                    // A null parse result leaves the cache untouched.
                    StaticIPConfig staticConfig = GsonHelper.Companion.getInstance().fromJson(str, StaticIPConfig.class);
                    if (staticConfig == null) {
                        return;
                    }

                    IPCacheUtil cacheUtil = IPCacheUtil.INSTANCE;
                    IPCacheItem ipCacheItem = cacheUtil.getItem(deviceItem.uuid);
                    if (ipCacheItem == null) {
                        return;
                    }

                    String apcli = deviceItem.devStatus.apcli0;
                    if (TextUtils.equals(apcli, "0.0.0.0") || TextUtils.isEmpty(apcli)) {// 有线
                        if (staticConfig.getEthStaticIpEnable() == 1) {// 静态ip
                            ipCacheItem.setBDeviceStaticIP(true);
                            String deviceStaticIP = ipCacheItem.getIp();
                            String staticIP = staticConfig.getEthStaticIp();
                            // The configured address may carry a prefix length: for ADDR/24 the
                            // last slash sits at a positive index, so only ADDR is kept. With no
                            // slash lastIndexOf gives -1, and a slash at index 0 also fails the
                            // test, so in both cases the text is used unchanged.
                            int nIdx = staticIP.lastIndexOf("/");
                            if (nIdx > 0) {
                                staticIP = staticIP.substring(0, nIdx);
                            }

                            // The cached IP is overwritten only with a non-empty address that
                            // differs from the one already stored.
                            if (!TextUtils.isEmpty(staticIP) && !TextUtils.equals(deviceStaticIP, staticIP)) {
                                ipCacheItem.setIp(staticIP);
                            }
                        } else {// dhcp
                            // With DHCP only the static flag is cleared; the cached IP stays as it
                            // was.
                            ipCacheItem.setBDeviceStaticIP(false);
                        }
                    } else {// 无线路由
                        if (staticConfig.getWlanStaticIpEnable() == 1) {// 静态ip
                            ipCacheItem.setBDeviceStaticIP(true);
                            String deviceStaticIP = ipCacheItem.getIp();
                            String staticIP = staticConfig.getWlanStaticIp();

                            int nIdx = staticIP.lastIndexOf("/");
                            if (nIdx > 0) {
                                staticIP = staticIP.substring(0, nIdx);
                            }

                            if (!TextUtils.isEmpty(staticIP) && !TextUtils.equals(deviceStaticIP, staticIP)) {
                                ipCacheItem.setIp(staticIP);
                            }
                        } else {// dhcp
                            ipCacheItem.setBDeviceStaticIP(false);
                        }
                    }

                    // Reached for both connection types and both modes, so every handled reply
                    // persists the static flag.
                    cacheUtil.saveItem(ipCacheItem);
                }
            }
        });

    }

    /**
     * Sends the extended status request to the given IP through the client that
     * HttpClient.forScheme picks for the security value. A failure clears the device's flag in
     * DeviceStateRegistry and may report the error; a non-null success is only logged, and a null
     * success is handled as a failure.
     */
    private void fetchStatusEx(String IP, String security, String uuid) {
        HttpClient httpClient = HttpClient.forScheme(security);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = IP;
        param.security = security;

        String url = DeviceCommands.getStatusEx(param);
        AppLog.info("UPnP", "UpnpRegistryListener:getStatusEx: getStatusEx url:" + url);
        httpClient.get(url, new NoOpCallback() {
            @Override
            public void onFailure(final Exception exception) {
                super.onFailure(exception);
                AppLog.info("UPnP", "UpnpRegistryListener:getStatusEx: onFailure--->" + exception);

                DeviceStateRegistry stateRegistry = DeviceStateRegistry.INSTANCE;
                stateRegistry.clearDeviceFlag(uuid);

                long ms = System.currentTimeMillis();
                // Every failure moves lastFailureTime forward, but a report goes out only when at
                // least ten seconds passed since the previous failure. For failures at 0 s, 5 s
                // and 12 s after a quiet spell, only the first is reported, because the 5 s and 7
                // s gaps are both under 10000 ms.
                if (ms - lastFailureTime < 10000) {
                    lastFailureTime = ms;
                } else {
                    lastFailureTime = ms;
                    if (exception != null) {
                        // Error type 0 marks a message that mentions a refused connection and 1
                        // any other message; the ControlInfoTask failure report uses the same
                        // split.
                        int errorType = exception.getMessage().contains("refused") ? 0 : 1;
                        AutoTrackReporter.getInstance().reportHttpRequest(uuid, errorType, "GetStatusEx",
                                exception.getMessage());
                    }
                }

            }

            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj == null) {
                    onFailure(new Exception("error"));
                    return;
                }

                HttpResult result = (HttpResult) obj;
                String message = result.message;
                AppLog.info("UPnP", "UpnpRegistryListener:getStatusEx: onSuccess result:" + message);


            }
        });
    }


    /**
     * Decides whether a device whose status was just read may be listed. It is refused, and
     * removed through handleDeviceRemoved, when ProjectFilter ignores its project or, with
     * featureFlag027 off, when Util.hasKnownUuidPrefix matches its uuid; every other case returns
     * true.
     */
    private boolean shouldRegister(DeviceProperty deviceProperty, Device device) {
        if (!ProjectFilter.isIgnoredProject(deviceProperty.project)) {
            if (!FeatureFlags.featureFlag027 && Util.hasKnownUuidPrefix(deviceProperty.uuid)) {
                handleDeviceRemoved(device);
                return false;
            }
            return true;
        } else {
            this.handleDeviceRemoved(device);
            return false;
        }
    }

    /**
     * Hands the device back to the registry held by WAApplication's deviceManager, calling the
     * registry's d for a LocalDevice and o for a RemoteDevice; any other Device subtype is left
     * alone. A missing registry does nothing, and exceptions are caught and logged so the rest of
     * the removal can go on.
     */
    private void removeDeviceByRegister(Device device) {
        Registry registry = WAApplication.instance.deviceManager.getRegistry();
        if (registry != null) {
            try {
                if (device instanceof LocalDevice) {
                    AppLog.info("UPnP", "UpnpRegistryListener:removeDeviceByRegister: Remove LocalDevice" +
                            device.o().b().toString());
                    registry.d(((LocalDevice) device));
                } else if (device instanceof RemoteDevice) {
                    AppLog.debug("UPnP", "UpnpRegistryListener:removeDeviceByRegister: Remove RemoteDevice: " +
                            ((RemoteDevice) device).o().b().toString());
                    registry.o(((RemoteDevice) device));
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.error("UPnP", "UpnpRegistryListener:removeDeviceByRegister: remove device error: " + e);
            }
        }
    }


    /**
     * Drops from DeviceManager the entry that stands for the same device as deviceItem. The list
     * is walked in order and the walk stops at the first hit: an equal uuid deletes that entry and
     * its service directly, while an equal devStatus.uuid on an entry with another uuid goes
     * through onDeviceRemoved with the listed entry's uuid, so the full removal runs for that
     * older record. A null or empty list does nothing.
     */
    private void removeMatchingItem(DeviceItem deviceItem) {
        List devices = DeviceManager.getInstance().getDevices();
        if (devices != null && !devices.isEmpty()) {
            int i = 0;
            while (i < devices.size()) {
                if (deviceItem.uuid.equals(((DeviceItem) devices.get(i)).uuid)) {
                    DeviceManager.getInstance().deleteDevice(deviceItem.uuid);
                    DeviceServiceManager.getInstance().removeService(deviceItem.uuid);
                    break;
                } else if (deviceItem.devStatus.uuid.equals(((DeviceItem) devices.get(i)).devStatus.uuid)) {
                    this.onDeviceRemoved(((DeviceItem) devices.get(i)).uuid);
                    break;

                }
                ++i;
            }
        }

    }

    /**
     * Records a media server in the IP cache. The uuid, host and port come from the identity text;
     * if parsing fails they keep what they held at that point (null or 0) and the method goes on
     * with them. A server not yet cached gets a new IPCacheItem built from SsdpHeaderCache values
     * and marked with media server "1"; one already cached only gains a location when it had none.
     */
    private void onMediaServerAdded(Device dev) {
        if (dev == null) {
            return;
        }
        String uuid = null;
        String IP = null;
        int port = 0;
        try {
            DeviceIdentity identity = dev.o();
            uuid = identity.b().toString();
            IP = identity.toString();
            // Cuts the identity text after the descriptorTag word and one further character,
            // parses the rest as a URL and keeps its host. If the word is missing, indexOf gives
            // -1 and the cut starts at index 10, the tag's length.
            IP = IP.substring(IP.indexOf(descriptorTag) + descriptorTag.length() + 1);
            URL url = new URL(IP);
            String u = url.getHost();
            IP = u;
            // java.net.URL reports -1 when the URL names no port.
            port = url.getPort();
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.info("UPnP", "UpnpRegistryListener:deviceAdded: Exception : " + e);
        }
        DeviceDetails details = dev.j();
        // With featureFlag248 on, nastype from the device details is saved and reported while no
        // model name is stored for this uuid; once a non-empty name is stored, later calls skip
        // this step.
        if (FeatureFlags.featureFlag248) {
            DeviceIdentity identity = dev.o();
            if (identity != null) {
                String und = identity.b().toString();
                String modelName = LocalSharedPreferenceUtil.MediaServerInfo.getModelName(und);
                if (TextUtils.isEmpty(modelName)) {
                    String nastype = details.f().b();
                    LocalSharedPreferenceUtil.MediaServerInfo.saveModelName(und, nastype);
                    AutoTrackReporter.getInstance().reportNasModel(nastype);
                }
            }
        }
        if (details != null) {
            AppLog.info("UPnP", "UpnpRegistryListener:deviceAdded:friendlyName=" + details.d() + ": add MediaServer ");
        }
        IPCacheUtil cacheUtil = IPCacheUtil.INSTANCE;
        IPCacheItem serverItem = cacheUtil.getItem(uuid);
        org.teleal.cling.protocol.SsdpHeaderCache upnpUDPSearch = org.teleal.cling.protocol.SsdpHeaderCache.f();
        String loc = upnpUDPSearch.g(uuid);
        // The location from the SSDP cache is read before the branch because both sides may use
        // it.
        if(serverItem==null) {
            String usn = upnpUDPSearch.e(uuid);
            String siid = upnpUDPSearch.h(uuid);
            String udstatus = upnpUDPSearch.m(uuid);
            String st = upnpUDPSearch.k(uuid);
            String deviceName = details.d();
            IPCacheItem mediaServer = new IPCacheItem(IP, uuid, uuid, siid, usn, deviceName);

            mediaServer.setLocation(loc);
            mediaServer.setMediaServer("1");
            mediaServer.setPort(port);
            mediaServer.setUsn(udstatus);
            mediaServer.setSt(st);

            cacheUtil.saveItem(mediaServer);
            AppLog.info("UPnP", "UpnpRegistryListener:mediaServerAdded: serverItem=" + mediaServer + ": server online");
        }else{
            //only update location
            if(TextUtils.isEmpty(serverItem.getLocation())){
                serverItem.setLocation(loc);
                cacheUtil.saveItem(serverItem);
            }
        }
    }

    /**
     * Reads the device's audio output hardware mode and stores the derived audio_output_type in
     * its devStatus. A null reply or a JSON error is routed to onFailure, which only logs, so the
     * old value stays.
     */
    private void fetchAudioOutputMode(final DeviceItem deviceItem) {
        if (deviceItem == null) {
            return;
        }
        DeviceSettingAction.getNewAudioOutputHardwareMode(deviceItem, new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                AppLog.info("UI", "getNewAudioOutputHardwareMode e:" + e);
            }

            @Override
            public void onSuccess(Object obj) {
                if (obj == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                String postmsg = ((HttpResult) obj).message;
                AppLog.info("UI", "getNewAudioOutputHardwareMode success:" + postmsg);
                try {
                    JSONObject jsonObject = new JSONObject(postmsg);
                    String source = jsonObject.getString("source");
                    String hardware = jsonObject.getString("hardware");

                    String audio_output_type = hardware;
                    // A source of "1" overrides the hardware value with "3":
                    // {"source":"1","hardware":"2"} stores "3", while
                    // {"source":"0","hardware":"2"} stores "2". Both keys must be present, or
                    // getString throws before anything is stored.
                    if (source.equals("1")) {
                        audio_output_type = "3";
                    }
                    deviceItem.devStatus.audio_output_type = audio_output_type;
                } catch (JSONException e) {
                    onFailure(e);
                }
            }

        });
    }

    /**
     * Reads which digital input audio types the device supports and stores them as a bit field in
     * devStatus.audio_type_support. Replies that are empty or do not start with 0x, in any letter
     * case, are ignored, and a parse error is swallowed, so in those cases the previous value
     * stays.
     */
    private void fetchDigitalInputTypes(DeviceItem deviceItem){
        if (deviceItem == null)return;
        DeviceSettingAction.getSettingValue(deviceItem, "getDigitalInputAudioTypeSupport", new DeviceSettingAction.SimpleCallback() {
            @Override
            public void onFailure(Throwable err) {
                AppLogger.AppLog.info("UI",deviceItem.IP + " getDigitalInputAudioTypeSupport failed:"+err.getLocalizedMessage());
            }

            @Override
            public void onSuccess(String content) {
                AppLogger.AppLog.info("UI",deviceItem.IP + " getDigitalInputAudioTypeSupport success:"+content);
                if(TextUtils.isEmpty(content))return;
                if(!content.toLowerCase().startsWith("0x"))return;
                try {
                    long sources = MenuBarUtils.parseHexId(content);
                    // The long from parseHexId is narrowed to int, which keeps only its low 32
                    // bits.
                    deviceItem.devStatus.audio_type_support = (int) sources;
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * Fetches the device's hardware error report, keeps the parsed HwErrorInfo on the item and
     * sets its sound card flag from the raw JSON. Failures only log.
     */
    private void fetchHwErrorInfo(DeviceItem deviceItem) {
        if (deviceItem == null) {
            return;
        }

        DeviceSettingAction.getSettingValue(deviceItem, "getHwErrorInfo", new DeviceSettingAction.SimpleCallback() {
            @Override
            public void onFailure(Throwable err) {
                AppLogger.AppLog.info("UI", deviceItem.IP + " getHwErrorInfo failed:" + err.getLocalizedMessage());
            }

            @Override
            public void onSuccess(String content) {
                AppLogger.AppLog.info("UI", deviceItem.IP + " getHwErrorInfo success:" + content);
                // A reply of unknown command, in any case, counts as a failure and leaves
                // hwErrorInfo as it was.
                if (content.equalsIgnoreCase("unknown command")) {
                    onFailure(new Throwable("content is error"));
                    return;
                }

                GsonHelper.Companion companion = GsonHelper.Companion;
                HwErrorInfo hwErrorInfo = companion.getInstance().fromJson(content, HwErrorInfo.class);
                if (hwErrorInfo == null) {
                    return;
                }
                // Stored before the sound card check, so the item keeps the parsed info even when
                // that check returns early.
                deviceItem.hwErrorInfo = hwErrorInfo;

                // Without a soundCardHwError key the flag stays as the parser set it; with the key
                // present, the loop below sets it to true or false.
                if (TextUtils.isEmpty(content) || !content.contains("soundCardHwError")) {
                    return;
                }
                // any "soundCardHwError" value of "1" marks a sound card hardware error
                List strList = companion.getInstance().findValuesByKey(content, "soundCardHwError");
                boolean berror = false;
                if (strList != null) {
                    Iterator it = strList.iterator();
                    while (it.hasNext()) {
                        String str1 = (String) it.next();
                        if (TextUtils.equals(str1, "1")) {
                            berror = true;
                            break;
                        }
                    }
                }
                if (berror) {
                    deviceItem.hwErrorInfo.setBSoundCardHwError(true);
                } else {
                    deviceItem.hwErrorInfo.setBSoundCardHwError(false);
                }
            }
        });
    }



    /**
     * Extracts the host from the device identity text the same way onDeviceAdded does, cutting
     * after the word Descriptor and one more character.
     */
    public String getIpFromDevice(RemoteDevice device) {
        String  IP = null;
        try {
            DeviceIdentity identity = device.o();
            IP = identity.toString();
            IP = IP.substring(IP.indexOf("Descriptor") + "Descriptor".length() + 1);
            URL url = new URL(IP);
            String u = url.getHost();
            IP = u;
        } catch (Exception e) {
            AppLog.debug("UPnP", "UpnpRegistryListener:getIPFromDevice: Exception : " + e);
        }
        // Null only when the identity or its text could not be read; if a later step fails, the
        // text reached before that step is returned instead, for example the cut text when URL
        // parsing throws.
        return IP;
    }



    /**
     * Reads the device's network health and copies networkHealth.disconnectedCount into devStatus.
     * The count changes only when both the outer and inner keys exist; a null reply or JSON error
     * is routed to onFailure, which only logs.
     */
    public void fetchNetworkHealth(final DeviceItem deviceItem) {
        DeviceSettingAction.getNetworkHealth(deviceItem, new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                AppLog.info("UI", "getNetworkHealth e:" + e);
            }

            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj == null) {
                    onFailure(new Exception("response is null"));
                    return;
                }

                String response = ((HttpResult) obj).message;
                AppLog.info("UI", "getNetworkHealth success:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("networkHealth")) {
                        JSONObject networkHealth = jsonObject.getJSONObject("networkHealth");
                        if (networkHealth.has("disconnectedCount")) {
                            int disconnectedCount = networkHealth.getInt("disconnectedCount");
                            deviceItem.devStatus.disconnectedCount = disconnectedCount;
                        }

                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    onFailure(new Exception(jsonException));
                }

            }
        });
    }

    /**
     * The device went into network pairing (its NetWorkEnterPairing event): its status query stops
     * and what SSDP told of it is forgotten, so it is listed again only once it answers after the
     * pairing.
     */
    public synchronized void startPairing(String uuid) {
        if (uuid == null) {
            return;
        }
        // Removing the task from the map also keeps later updateDeviceInfo calls for this uuid
        // from restarting it until onDeviceAdded creates a new one.
        ControlInfoTask task = tasks.remove(uuid);
        if (task != null) {
            task.stop();
        }
        DeviceManager.ssdpDevices.remove(uuid);
        org.teleal.cling.protocol.SsdpHeaderCache.f().s(uuid);
    }

    public synchronized void stopAllTasks() {
        // Clears SsdpHeaderCache through its b() before stopping every task.
        org.teleal.cling.protocol.SsdpHeaderCache.f().b();
        if (tasks != null && tasks.size() > 0) {
            Set<Map.Entry<String, ControlInfoTask>> set = tasks.entrySet();
            if (set == null) return;
            Iterator<Map.Entry<String, ControlInfoTask>> it = set.iterator();
            if (it == null) return;
            while (it.hasNext()) {
                Map.Entry<String, ControlInfoTask> entry = it.next();
                if (entry != null) {
                    ControlInfoTask task = entry.getValue();
                    if (task != null) {
                        // Tasks stay in the map after stop, so updateDeviceInfo can still find one
                        // and run it again, since queryControlInfo clears stopped when it starts.
                        task.stop();
                    }
                }
            }
        }
    }

    /**
     * Registers a device whose control info was read and attaches its runtime pieces: the list
     * entry, a fresh DlnaServiceProvider with polling and subscriptions, the IP cache entry, the
     * offline record and, for a positive uart_pass_port, a TCP command sender. A null item does
     * nothing.
     */
    public void updateDevice(final DeviceItem d) {
        if (d == null) {
            return;
        }
        AppLog.debug("UPnP", "UpnpRegistryListener:updateDlna: " + d.ssidName + " updateDlna");
        d.devInfoExt.setDeviceUUID(d.uuid);

        // With featureFlag182 on every device goes to SearchCallback; otherwise a uuid new to
        // DeviceManager is added and a known one is updated in place.
        if (FeatureFlags.featureFlag182) {
            SearchCallback.getInstance().addDevice(d.uuid, d);
        } else if (DeviceManager.getInstance().getDevice(d.uuid) == null) {
            if (FeatureFlags.featureFlag171) {
                // Under featureFlag171 a new device with group 1 is not added to DeviceManager; it
                // takes its master's uuid as Router and goes to DeviceListManager through
                // registerSlave.
                if (d.devStatus.group == 1) {
                    AppLog.info("UPnP", "UpnpRegistryListener:updateDlna: slave device master uuid = " + d.devStatus.master_uuid);
                    //slave
                    d.Router = d.devStatus.master_uuid;
                    registerSlave(d);
                } else {
                    DeviceManager.getInstance().addDevice(d.uuid, d);
                }
            } else {
                DeviceManager.getInstance().addDevice(d.uuid, d);
            }
        } else {
            DeviceManager.getInstance().updateDevice(d);
        }

        // Any earlier service for the uuid is removed first, so a provider left from a previous
        // registration is not kept alongside the new one.
        if (DeviceServiceManager.getInstance().getService(d.uuid) != null) {
            DeviceServiceManager.getInstance().removeService(d.uuid);
        }

        DlnaServiceProvider serviceProvider = new DlnaServiceProvider(d);
        DeviceServiceManager.getInstance().addService(d.uuid, serviceProvider);
        serviceProvider.startPolling();
        serviceProvider.makeDlnaSubscriptionAll();

        DeviceProperty deviceStatus = d.devStatus;

        String usn = org.teleal.cling.protocol.SsdpHeaderCache.f().e(d.uuid);
        String str = d.Name;
        IPCacheUtil cacheUtil = IPCacheUtil.INSTANCE;
        // The name saved is d.Name; a cached service name is kept only when it matches d.Name, and
        // empty or "null" cached names are replaced.
        IPCacheItem cacheItemOld = cacheUtil.getItem(d.uuid);
        if (cacheItemOld != null) {
            str = cacheItemOld.getServiceName();
            if (TextUtils.isEmpty(str) || TextUtils.equals(str, "null") || !TextUtils.equals(str, d.Name))
                str = d.Name;
        }
        // The new cache item is built from the status uuid, upnp uuid and security plus the usn
        // the SSDP cache holds for d.uuid, and replaces the earlier entry on save.
        IPCacheItem cacheItem = new IPCacheItem(d.IP, deviceStatus.uuid, deviceStatus.upnp_uuid, deviceStatus.security, usn, str);
        cacheItem.setHasGc4aVer(deviceStatus.bHasgc4aVer);
        cacheUtil.saveItem(cacheItem);
        if (FeatureFlags.featureFlag242) {
            OfflineDeviceManager.INSTANCE.updateDevice(d);
        }

        final DeviceProperty deviceProperty = d.devStatus;
        // The TCP sender starts only for a non-null, positive uart_pass_port, and the service
        // provider is given it afterwards.
        if (deviceProperty != null && deviceProperty.uart_pass_port != null && deviceProperty.uart_pass_port > 0) {
            final DeviceCommandSender commandSender = new DeviceCommandSender(d.Name, d.IP, deviceProperty.uart_pass_port, new UartPresenter(d.uuid));
            commandSender.start();
            serviceProvider.setTcpClient(commandSender);
            AppLog.info("Device", "UpnpBrowseRegistryListener:updateDlna:deviceName=" + d.ssidName + ": 8819 TCP connect");
        }


        SpotifyConnectManager.INSTANCE.getSpotifyAppInfo(d.uuid);
    }

    /** A new search of the network, so that a speaker that just joined it answers soon. */
    public void startDeviceSearch() {
        // Does nothing while the application or its deviceManager is not yet set.
        if (WAApplication.instance != null && WAApplication.instance.deviceManager != null) {
            WAApplication.instance.deviceManager.getSearcher().startDeviceSearch();
        }
    }

    /**
     * Puts a slave into DeviceListManager rather than DeviceManager, after copying its uuid into
     * devInfoExt as updateDevice does for masters.
     */
    public void registerSlave(final DeviceItem item) {
        if (item == null) {
            return;
        }
        item.devInfoExt.setDeviceUUID(item.uuid);
        DeviceListManager.getInstance().addDevice(item.uuid, item);
    }

    /**
     * A failed discovery is handled like a removal, under listenerLock.
     */
    @Override
    public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, Exception exception) {
        synchronized (listenerLock) {
            this.handleDeviceRemoved(device);
        }
    }

    /**
     * Runs the superclass's b first, then removes the device through handleDeviceRemoved without
     * taking listenerLock.
     */
    @Override
    public void b(Registry registry, LocalDevice device) {
        super.b(registry, device);
        this.handleDeviceRemoved(device);
        AppLog.info("UPnP", "UpnpRegistryListener:localDeviceRemoved");
    }

    /**
     * Calls the superclass's c, then onDeviceAdded under listenerLock; onDeviceAdded also takes
     * the listener's monitor.
     */
    @Override
    public void c(Registry registry, RemoteDevice device) {
        super.c(registry, device);
        synchronized (listenerLock) {
            onDeviceAdded(device, true);
        }
    }

    /**
     * Calls the superclass's d, then removes the device without taking listenerLock.
     */
    @Override
    public void d(Registry registry, RemoteDevice device) {
        super.d(registry, device);
        this.handleDeviceRemoved(device);
    }

    /**
     * Overrides h with no action, so the superclass's h does not run.
     */
    @Override
    public void h(Registry paramRegistry, RemoteDevice paramRemoteDevice) {

    }

    /**
     * A type accepted by DeviceTypes.c goes to updateDeviceInfo with the host read from the
     * identity; otherwise a device with y() true is registered and cached as a media server again.
     * A null device or identity returns early.
     */
    @Override
    public void e(Registry registry, RemoteDevice device) {
        synchronized (listenerLock) {
            if (device == null) {
                return;
            }

            DeviceIdentity identity = device.o();
            if (identity == null) {
                return;
            }

            String uuid = identity.b().toString();
            String IP = getIpFromDevice(device);
            String devtypeInfo = device.s().toString();

            AppLog.info("UPnP", "UpnpRegistryListener:remoteDeviceUpdated:uuid=" + uuid + ",IP=" + IP + ", devtypeInfo=" + devtypeInfo);
            if (org.teleal.cling.model.DeviceTypes.c(devtypeInfo)) {
                AppLog.info("UPnP", "UpnpRegistryListener:remoteDeviceUpdated:MediaRenderer");
                updateDeviceInfo(uuid, IP, device);
            } else if (device.y()) {
                UpnpDeviceRegistry.getInstance().registerDevice(device);
                onMediaServerAdded(device);
            }
        }
    }

    /**
     * Entry point for a newly announced device, synchronized on the listener so the task map
     * changes one call at a time. Devices whose type passes DeviceTypes.c get a fresh DeviceItem
     * and ControlInfoTask; devices with y() true are registered as media servers; any other device
     * is searched one level deep for children whose type passes DeviceTypes.d.
     */
    public synchronized void onDeviceAdded(final Device device, boolean isUpdate) {
        if (device == null) {
            return;
        }


        String devtypeInfo = device.s().toString();
        String IP = null;
        String uuid = null;


        // uuid is set before the host is parsed, so a failed parse can leave uuid set and IP null
        // or holding the cut text; the exception is only logged.
        try {
            DeviceIdentity identity = device.o();

            uuid = identity.b().toString();
            String uuidFullName = identity.toString();
            IP = uuidFullName.substring(uuidFullName.indexOf("Descriptor") + "Descriptor".length() + 1);
            URL _url = new URL(IP);
            IP = _url.getHost();
            _url.getPort();
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.info("UPnP", "UpnpRegistryListener:deviceAdded: Exception : " + e);
        }
        // MediaRenderer check
        if (org.teleal.cling.model.DeviceTypes.c(devtypeInfo)) {
            // The device is upserted into UpnpDeviceRegistry even when uuid or IP turns out null
            // below.
            UpnpDeviceRegistry.getInstance().upsertDevice(device);

            String info = "IP=" + IP + ",devtypeInfo:" + devtypeInfo + ": device online";
            AppLog.info("UPnP", "UpnpRegistryListener:deviceAdded: " + info);
            // Without both a uuid and an IP nothing more is done for a device of this type.
            if (uuid != null && IP != null) {
                DeviceItem d = new DeviceItem();
                d.IP = IP;
                d.uuid = uuid;
                d.bSSDPOnline = true;

                IPCacheUtil cacheUtil = IPCacheUtil.INSTANCE;
                IPCacheItem ipCacheItem = cacheUtil.getItem(d.uuid);
                if (ipCacheItem != null) {
                    String str = ipCacheItem.getServiceName();
                    // Empty or "null" cached names become an empty Name; with no cache item, Name
                    // keeps the value DeviceItem starts with.
                    if (TextUtils.isEmpty(str) || TextUtils.equals(str, "null"))
                        str = "";
                    d.Name = str;
                }

                AppLog.info("UPnP", "UpnpRegistryListener:deviceAdded: source=" + org.teleal.cling.protocol.SsdpHeaderCache.f().j(uuid));
                // Lets FragMenuContentRT see that the uuid it is waiting for has appeared.
                if (FragMenuContentRT.waitingForDevice && uuid.equals(FragMenuContentRT.waitingDeviceUuid))
                    FragMenuContentRT.deviceFound = true;
                // ssdpDevices holds the bare item under its uuid before any status is known;
                // startPairing takes it out again.
                DeviceManager.ssdpDevices.put(uuid, d);
                if (FeatureFlags.featureFlag159) {
                    CompletionCounter.startTracking(IP, uuid);
                }
                // Clears the uuid's flag for a normal add; updateDeviceInfo sets the same flag to
                // true when it reruns a task instead.
                DeviceStateRegistry.setUuidFlag(uuid, false);

                // A task left from an earlier announcement is stopped first, so its late callbacks
                // return early on the stopped check.
                ControlInfoTask task = tasks.remove(uuid);
                if (task != null) {
                    task.stop();
                }

                // The task starts on its own thread and is put in the map right after; both happen
                // while the monitor is held, so updateDeviceInfo cannot see the uuid without its
                // task.
                task = new ControlInfoTask(device, d);
                (new Thread(task)).start();
                tasks.put(uuid, task);

                return;
            }
        } else if (device.y()) {
            // Devices with y() true are handled as media servers: registered and written to the IP
            // cache.
            UpnpDeviceRegistry.getInstance().registerDevice(device);
            onMediaServerAdded(device);
        } else {
            // Other devices are looked into one level deep: each non-null child whose type passes
            // DeviceTypes.d is registered and cached as a media server. Grandchildren are not
            // visited.
            Device[] children = device.m();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    Device subDevice = children[i];
                    if (subDevice != null) {
                        if (org.teleal.cling.model.DeviceTypes.d(subDevice.s().toString())) {
                            UpnpDeviceRegistry.getInstance().registerDevice(subDevice);
                            onMediaServerAdded(subDevice);
                        }
                    }
                }
            }
        }
    }


    /**
     * Fetches a device's control info off the callback thread and turns the reply into a listed
     * device. A failed query retries with a growing delay while the app is in the foreground and
     * the SSDP cache still ties the uuid to this IP; a success fills the item and registers it as
     * master or slave. The object is reused: stop marks it so pending callbacks return early, and
     * run starts it over.
     */
    private class ControlInfoTask implements Runnable {
        Device device;
        DeviceItem item;
        /**
         * Set by stop and cleared by queryControlInfo; both callbacks check it and drop results
         * that arrive after a stop.
         */
        private boolean stopped = false;
        /**
         * Failures since creation or the last stop. The first failure triggers the error list
         * entry and fetchStatusEx, the third one the failure report.
         */
        int failCount = 0;
        /**
         * Exponent of the retry delay; it climbs by one per failure and stops at 3, so delays run
         * 1 s, 2 s, 4 s and then 8 s for every later retry.
         */
        int retryCount = 0;
        long startTime = 0;
        boolean active = true;
        /**
         * True while a query or its retry is pending; updateDeviceInfo leaves the task alone while
         * it is set, and a success, a stop or a retry that is given up clears it.
         */
        boolean inRetry = false;

        public ControlInfoTask(Device device, final DeviceItem item) {
            this.device = device;
            this.item = item;
            startTime = System.currentTimeMillis();
        }

        /**
         * Starts one control info query. The callback either schedules the next attempt by calling
         * this method again from inside onFailure, or finishes the device's registration in
         * onSuccess.
         */
        private void queryControlInfo() {
            AppLog.info("UPnP", "UpnpRegistryListener:getControlDeviceInfo: IP=" + item.IP + ": getControlDeviceInfo ++++");
            // Clearing stopped here is what lets a stopped task be run again by updateDeviceInfo.
            stopped = false;
            inRetry = true;
            DlnaServiceProvider.queryDeviceSafe(device, new ServiceMessages.ServiceCallback() {
                @Override
                public void onFailure(Throwable e) {
                    if (stopped) {
                        AppLog.debug("UPnP", "UpnpRegistryListener:getControlDeviceInfo: onFailure but task is stop");
                        return;
                    }
                    AppLog.error("UPnP", "UpnpRegistryListener:getControlDeviceInfo: IP=" + item.IP + ": getControlDeviceInfo Fail ---- " + e);
                    WAApplication.instance.removeZentaLiaDevice(item.uuid);

                    failCount += 1;
                    // On the first failure only, with featureFlag232 on, a uuid that
                    // SsdpHeaderCache still has an entry for and that DeviceListManager does not
                    // hold as a slave goes into ErrorDeviceManager, with multicastFindSource taken
                    // from the cache's j().
                    if (FeatureFlags.featureFlag232 && item != null && org.teleal.cling.protocol.SsdpHeaderCache.f().l(item.uuid) != null && failCount == 1 && (!DeviceListManager.getInstance().containsDevice(item.uuid))) {
                        item.multicastFindSource = org.teleal.cling.protocol.SsdpHeaderCache.f().j(item.uuid);
                        DeviceItem device = item;
                        ErrorDeviceManager.getInstance().addDevice(device.uuid, device);
                    }

                    // A uuid whose cache j() value is IP-Cache gets no retries: the cache entry is
                    // dropped and the task stops on the first failure. For any other value a
                    // UdpClientThread is started toward the device before the retry logic.
                    if (TextUtils.equals(org.teleal.cling.protocol.SsdpHeaderCache.f().j(item.uuid), "IP-Cache")) {
                        // ip cache source, need remove from ipcache list
                        AppLog.debug("UPnP", "UpnpRegistryListener:getControlDeviceInfo: onFailure ip cache get failed.");
                        org.teleal.cling.protocol.SsdpHeaderCache.f().s(item.uuid);
                        stop();
                        return;
                    } else {
                        new UdpClientThread(item.IP, 8822, "zentalia").start();
                    }

                    // fetchStatusEx runs only on the first failure and only while the cache still
                    // has an entry, whose f() supplies the security value.
                    if (FeatureFlags.featureFlag159) {
                        org.teleal.cling.protocol.SsdpHeaderCache.a cacheItem = org.teleal.cling.protocol.SsdpHeaderCache.f().l(item.uuid);
                        if (cacheItem != null && failCount == 1) { //only call one
                            AppLog.info("UPnP", "UpnpRegistryListener OnlineAssist getStatusEx UND : " + cacheItem);
                            outer().fetchStatusEx(item.IP, cacheItem.f(), item.uuid);

                        }
                    }
                    // In the background the task gives up at once and drops the cache entry, so no
                    // retries run until a new announcement.
                    boolean foreground = AppUtils.isAppForeground();
                    AppLog.debug("UPnP", "UpnpRegistryListener:getControlDeviceInfo: onFailure, appForeground:" + foreground);
                    if (!foreground) {
                        org.teleal.cling.protocol.SsdpHeaderCache.f().s(item.uuid);
                        stop();
                        return;
                    } else {
                        // The delay is 2^retryCount seconds, taken before retryCount grows:
                        // failures one to four wait 1000, 2000, 4000 and 8000 ms, and since
                        // retryCount stops at 3, later ones wait 8000 ms too. The sleep blocks the
                        // callback's thread.
                        int i = retryCount;
                        int sleepTime = 0;
                        if (i >= 0) {
                            sleepTime = (int) Math.pow(2, i) * 1000;
                        }

                        if (retryCount < 3) {
                            retryCount++;
                        }
                        try {
                            Thread.sleep(sleepTime);

                        } catch (InterruptedException e_) {
                            e_.printStackTrace();
                        }
                        // A retry runs only while the cache entry exists and its b() text still
                        // contains the item's IP; otherwise inRetry is cleared so updateDeviceInfo
                        // may restart the task later.
                        org.teleal.cling.protocol.SsdpHeaderCache.a devcieCacheItem = org.teleal.cling.protocol.SsdpHeaderCache.f().l(item.uuid);
                        if (devcieCacheItem == null || TextUtils.isEmpty(item.IP) || !devcieCacheItem.b().contains(item.IP)) {
                            AppLog.info("UPnP", "UpnpRegistryListener:getControlDeviceInfo: onFailure, udn = null");
                            inRetry = false;
                        } else {
                            inRetry = true;
                            queryControlInfo();
                        }
                    }

                    // These ping and report steps run after the retry above has been issued, not
                    // after it finishes. They are skipped when NetworkUtils.isWifiConnected() is false and, with
                    // featureFlag173 on, Wi-Fi is also off or not connected.
                    if (!NetworkUtils.isWifiConnected() && (!FeatureFlags.featureFlag173 || !WifiUtils.isWifiEnabled() || !WifiUtils.isWifiConnected()))
                        return;
                    boolean pingDevice = CompletionCounter.ping(item.IP);
                    AppLog.info("UPnP", "UpnpRegistryListener:getControlDeviceInfo: onFailure, pingDevice: " + pingDevice);
                    DeviceStateRegistry stateRegistry = DeviceStateRegistry.INSTANCE;
                    stateRegistry.setDeviceFlag(item.uuid, pingDevice);
                    if (!pingDevice) return;
                    // The report fires only at exactly the third failure, and only when the device
                    // answered the ping; with a null exception nothing is sent.
                    if (failCount == 3) {
                        if (e != null) {
                            AppLog.error("UPnP", "UpnpRegistryListener:getControlDeviceInfo: onFailure 失败三次 ");
                            String errMsg = e.getMessage();
                            int errorType = errMsg.contains("refused") ? 0 : 1;
                            AutoTrackReporter.getInstance().reportHttpRequest(item.uuid, errorType, "getControlDeviceInfo", errMsg);
                        }
                    }
                }

                @Override
                public void onSuccess(Map map) {
                    // inRetry is cleared before the stopped check, so even a dropped success lets
                    // updateDeviceInfo reuse the task.
                    inRetry = false;
                    if (stopped) {
                        AppLog.debug("UPnP", "UpnpRegistryListener:getControlDeviceInfo: onSuccess but task is stop");
                        return;
                    }
                    if (FeatureFlags.featureFlag159) {
                        CompletionCounter.stopTracking(item.uuid);
                    }
                    AppLog.info("UPnP", "UpnpRegistryListener:getControlDeviceInfo: IP=" + item.IP + ": getControlDeviceInfo Success ----");
                    AppLog.info("UPnP", "UpnpRegistryListener:getControlDeviceInfo: " + map);
                    // A reply without MultiType ends here and the item is not registered.
                    if (map == null || !map.containsKey("MultiType")) {
                        AppLog.error("UPnP", "UpnpRegistryListener:getControlDeviceInfo: data == null || no MultiType ");
                        return;
                    }
                    String multiType = map.get("MultiType").toString();
                    String multiMask = map.get("SlaveMask").toString();
                    // Without featureFlag182, MultiType 1 gives pendSlave master only when the
                    // local network is down or the device's IP equals the fixed address in the
                    // code, and slave otherwise; 0 gives slave; any other value stops the
                    // handling.
                    if (!FeatureFlags.featureFlag182) {
                        if (multiType.equals("1")) {// master
                            if (WAApplication.instance.isLocalNetworkDown) {
                                item.pendSlave = "master";
                            } else if (item.IP.equals("10.10.10.254")) {
                                item.pendSlave = "master";
                            } else {
                                item.pendSlave = "slave";
                            }
                        } else if (multiType.equals("0")) {// slave
                            item.pendSlave = "slave";
                        } else {
                            AppLog.error("UPnP", "UpnpRegistryListener:getControlDeviceInfo: multiType not 0 || 1");
                            return;
                        }
                    }

                    // Without a Status key the item keeps its old status and skips all the fetches
                    // below, but the master or slave handling after this block still runs.
                    if (map.containsKey("Status")) {
                        String status = map.get("Status").toString();
                        // An empty Status drops the uuid from SsdpHeaderCache and reports error
                        // type 2, apart from the 0 or 1 used for request failures.
                        if (TextUtils.isEmpty(status)) {
                            AppLog.info("UPnP", "Status JSON Error, GetControlDeviceInfo:statusData=" + status);
                            org.teleal.cling.protocol.SsdpHeaderCache.f().s(item.uuid);
                            AutoTrackReporter.getInstance().reportHttpRequest(item.uuid, 2, "GetControlDeviceInfo", "Status is empty");
                            return;
                        }
                        // The status JSON is converted with the item's current devStatus as input;
                        // item.devStatus itself is only replaced after the checks below pass.
                        DeviceProperty dp = DeviceProperty.withJsonConvert(item.devStatus, status);
                        // If DeviceManagerUtil does not see the item's uuid and the reported
                        // upnp_uuid as the same device, the uuid is dropped from the IP cache,
                        // SsdpHeaderCache and the error list, and the reply is not used.
                        if (!DeviceManagerUtil.getInstance().isSameDevice(item.uuid, dp.upnp_uuid)) {
                            if (FeatureFlags.featureFlag242) {
                                OfflineDeviceManager.INSTANCE.updateDevice(item);
                            }
                            IPCacheUtil.INSTANCE.removeItem(item.uuid);
                            org.teleal.cling.protocol.SsdpHeaderCache.f().s(item.uuid);
                            ErrorDeviceManager.getInstance().removeDevice(item.uuid);
                            return;
                        }

                        // Stream capability is requested only for devices with version control; it
                        // is applied, with a menu refresh, only when the reply holds a
                        // StreamCapability value that parses with a non-empty version.
                        if (dp.hasVersionControl()) {
                            DlnaServiceProvider.getRenderingInfo(device, new ServiceMessages.ServiceCallback() {
                                @Override
                                public void onFailure(Throwable e) {
                                    AppLog.debug("UPnP", "deviceName = " + item.Name + " StreamCapability : " + e.getLocalizedMessage());
                                    e.printStackTrace();
                                }

                                @Override
                                public void onSuccess(Map map) {
                                    boolean error = false;
                                    if (map != null && map.containsKey("StreamCapability")) {
                                        Object objValue = map.get("StreamCapability");
                                        if (objValue != null) {
                                            AppLog.debug("UPnP", "deviceName = " + item.Name + " StreamCapability : " + objValue);
                                            DeviceStreamServices servicesCap = JsonUtils.fromJson(objValue.toString(), DeviceStreamServices.class);
                                            if (servicesCap != null && !TextUtils.isEmpty(servicesCap.getVersion())) {
                                                item.setServicesCapability(servicesCap);
                                                MenuSlideManager.getInstance().refreshMenuItems();
                                            } else {
                                                error = true;
                                            }
                                        } else {
                                            error = true;
                                        }
                                    } else {
                                        error = true;
                                    }

                                    if (error) {
                                        onFailure(new Exception("getStreamServicesCapability error"));
                                    }
                                }
                            });


                        }

                        AppLog.info("UPnP", "UpnpRegistryListener:getControlDeviceInfo: Device status: " + status);

                        String statusData = status;
                        if (TextUtils.isEmpty(statusData)) {
                            org.teleal.cling.protocol.SsdpHeaderCache.a cacheItem = org.teleal.cling.protocol.SsdpHeaderCache.f().l(item.uuid);
                            if (cacheItem != null) {
                                outer().fetchStatusEx(item.IP, cacheItem.f(), item.uuid);
                            }
                        }
                        // A device that shouldRegister refuses has already been removed by it, so
                        // returning here is enough.
                        if (!outer().shouldRegister(dp, device)) {
                            return;
                        }
                        DeviceStateRegistry stateRegistry = DeviceStateRegistry.INSTANCE;
                        stateRegistry.markDevice(item.uuid);

                        item.devStatus = dp;
                        dp.setInternet(1);

                        // SlaveMask "1" gives pendMask mask and any other value unmask.
                        item.pendMask = multiMask.equals("1") ? "mask" : "unmask";
                        item.ssidName = dp.ssid;
                        item.Name = dp.DeviceName;
                        item.groupName = dp.GroupName;
                        item.project = dp.project;
                        // upnp_version must hold a decimal integer string, as Integer.parseInt
                        // requires.
                        item.devInfoExt.upnp_version = Integer.parseInt(dp.upnp_version);


                        boolean inDeviceUpdate = DeviceStateRegistry.containsUuid(item.uuid);
                        AppLog.debug("UPnP", "UpnpRegistryListener:getControlDeviceInfo: IP=" + item.IP + ": inDeviceUpdate= " + inDeviceUpdate);
                        // refreshDeviceInfo runs only for a uuid that DeviceStateRegistry does not
                        // hold and a device that is not isA98.
                        if (!inDeviceUpdate && !item.devStatus.isA98()) {
                            DeviceSettingAction.refreshDeviceInfo(item);
                        }

                        DeviceUtils.initDevice(item);

                        // With featureFlag171 on and featureFlag182 off, pendSlave is decided
                        // again from the status group: group 0 follows the same master rule as
                        // MultiType 1 above, group 1 is slave, and other groups keep the earlier
                        // value.
                        if (!FeatureFlags.featureFlag182 && FeatureFlags.featureFlag171) {
                            if (item.devStatus.group == 0) {
                                if (WAApplication.instance.isLocalNetworkDown) {
                                    item.pendSlave = "master";
                                } else if (item.IP.equals("10.10.10.254")) {
                                    item.pendSlave = "master";
                                } else {
                                    item.pendSlave = "slave";
                                }
                            } else if (item.devStatus.group == 1) {
                                item.pendSlave = "slave";
                            }
                        }
                        if (FeatureFlags.featureFlag257) {
                            outer().fetchNetworkHealth(item);
                        }
                        if (FeatureFlags.featureFlag260) {
                            outer().fetchAudioOutputMode(item);
                        }

                        // A device reporting bleActiveStatus 0 is sent setBleActiveStatus:1 with
                        // no callback, so the result is not checked.
                        if (TextUtils.equals(item.devStatus.bleActiveStatus, "0")) {
                            DeviceSettingAction.getSettingValue(item, "setBleActiveStatus:1", null);
                        }

                        outer().fetchHwErrorInfo(item);
                        outer().fetchDigitalInputTypes(item);

                        DeviceSourceHelper.loadRenameModel(item, true);
                        outer().syncStaticIp(item);

                        // The copy already in DeviceManager, if any, gets the new status too,
                        // since it may be a different object from item.
                        DeviceItem var132 = DeviceManager.getInstance().getDevice(item.uuid);
                        if (var132 != null) var132.devStatus = dp;

                        // Menus are refreshed only when the current device has this uuid.
                        if (WAApplication.instance.currentDevice != null
                                && WAApplication.instance.currentDevice.uuid.equals(item.uuid)) {
                            MenuSlideManager.getInstance().refreshMenuItems();
                        }
                    }
                    // A master is first removed from the slave list and from any DeviceManager
                    // entry for the same device, then registered anew through updateDevice.
                    if (multiType.equals("1")) {// master
                        DeviceListManager.getInstance().removeDevice(item.uuid);
                        outer().removeMatchingItem(item);
                        outer().updateDevice(item);

                        String slaveList = null;
                        boolean hasMrm = false;
                        // hasMrm decides whether this code builds the slave list itself:
                        // featureFlag183 asks MrmUtils, otherwise featureFlag171 forces true, and
                        // with featureFlag182 on a SlaveList reply is stored raw and also forces
                        // true.
                        if (FeatureFlags.featureFlag183) {
                            hasMrm = MrmUtils.INSTANCE.supportsMrm(item);
                        } else if (FeatureFlags.featureFlag171) {
                            hasMrm = true;
                        }
                        if (map.containsKey("SlaveList")) {
                            slaveList = map.get("SlaveList").toString();

                            if (FeatureFlags.featureFlag182) {
                                item.slaveListJson = slaveList;
                                hasMrm = true;
                            }
                            // Only without MRM support are slaves parsed here. The slaves count
                            // only gates the loop, which then walks every slave_list entry: for
                            // {"slaves":2,"slave_list":[a,b]} both a and b are registered with
                            // Router set to this master's uuid, while "slaves":0 skips the list
                            // even if entries exist.
                            if (!hasMrm) {
                                try {
                                    JSONObject jsonObject = new JSONObject(slaveList);
                                    int cntSlave = 0;
                                    if (jsonObject.has("slaves"))
                                        cntSlave = jsonObject.getInt("slaves");
                                    if (cntSlave > 0) {
                                        JSONArray slaves = jsonObject.getJSONArray("slave_list");
                                        for (int i = 0; i < slaves.length(); i++) {
                                            JSONObject deviceItem = slaves.getJSONObject(i);
                                            final DeviceItem slave = DeviceItem.withJsonConvert(deviceItem);
                                            slave.Router = item.uuid;

                                            // The slave's status is requested and, when the reply
                                            // arrives, replaces devStatus on this slave object.
                                            DeviceAction.getSlaveStatus(item, slave, new NoOpCallback() {
                                                @Override
                                                public void onFailure(Exception exception) {
                                                    exception.printStackTrace();
                                                }

                                                @Override
                                                public void onSuccess(Object obj) {
                                                    if (obj == null) return;
                                                    HttpResult result = (HttpResult) obj;
                                                    DeviceProperty dp = DeviceProperty.withJsonConvert(slave.devStatus, result.message);
                                                    slave.devStatus = dp;
                                                }
                                            });
                                            slave.RouterAlias = item.Name;
                                            outer().registerSlave(slave);

                                            if (!WAApplication.instance.isLocalNetworkDown) {
                                                // This looks up the slave's stored entry, which
                                                // gets Router and RouterAlias set to its master.
                                                DeviceItem slavedevice = DeviceManager.getInstance().getDevice(slave.uuid);
                                                if (slavedevice != null) {
                                                    slavedevice.Router = item.uuid;
                                                    slavedevice.RouterAlias = item.Name;
                                                }
                                            }


                                        }
                                    }

                                } catch (Exception e) {
                                    // One exception stops the remaining slaves, because a single
                                    // try covers the whole loop.
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else if (multiType.equals("0")) {// slave
                        // With the local network down a slave is registered as it is; otherwise it
                        // takes the first device in DeviceManager's list as its Router, or none
                        // when that list is empty.
                        if (WAApplication.instance.isLocalNetworkDown) {
                            outer().updateDevice(item);
                        } else {
                            List<DeviceItem> mDeviceList = DeviceManager.getInstance().getDevices();
                            if (mDeviceList.size() > 0) {
                                DeviceItem dmaster = mDeviceList.get(0);
                                item.Router = dmaster.uuid;
                                item.RouterAlias = dmaster.Name;
                                outer().updateDevice(item);
                            } else {

                                outer().updateDevice(item);
                            }
                        }
                    }

                    if (FeatureFlags.featureFlag182) {
                        SearchCallback.getInstance().notifyChanged();
                    }
                    // If the current device is the same device, it is swapped for this refreshed
                    // item.
                    DeviceItem currentDevice = WAApplication.instance.currentDevice;
                    if (currentDevice != null && DeviceManagerUtil.getInstance().isSameDevice(currentDevice.uuid, item.uuid)) {
                        WAApplication.instance.currentDevice = item;
                    }
                    // DeviceAddedEvent is posted ten seconds later from a one-off Timer, which
                    // cancels itself after posting.
                    final Timer addedTimer = new Timer();
                    addedTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new DeviceAddedEvent(item.uuid));
                            addedTimer.cancel();
                        }
                    }, 10000);


                    // Closing bookkeeping for every reply that got this far: the uuid leaves
                    // pendingDevices, the search is marked done, the item is stored and listeners
                    // are told, then the uuid flag is reset as in onDeviceAdded.
                    DeviceManager.pendingDevices.remove(item.uuid);
                    DeviceManager.searching = false;
                    DeviceManager.getInstance().updateDevice(item);
                    MessageObservable.getInstance().notifyChange();
                    RxBus.Companion.getInstance().post(new RxBusEvent(RxBusEventType.DEVICE_ADD, item));
                    DeviceStateRegistry.setUuidFlag(item.uuid, false);
                }
            });
        }

        @Override
        public void run() {
            // run only starts a query; retries happen from inside the callback.
            queryControlInfo();
        }

        /**
         * Marks the task stopped and resets failCount and inRetry, so a later run counts failures
         * from zero again.
         */
        public void stop() {
            AppLog.info("UPnP", "UpnpRegistryListenergetControlDeviceInfo:stop");
            inRetry = false;
            stopped = true;
            failCount = 0;
        }

        final UpnpDeviceListener outer() {
            return UpnpDeviceListener.this;
        }
    }

    /**
     * Removes a device by uuid while holding deviceLock. A device found in DeviceManager first
     * loses current-device status and its list entry. If SsdpHeaderCache p() is false the method
     * stops after the state registry cleanup; otherwise the registry entry, service, caches,
     * search list, slave entry and tracking are cleared, a status 1 event is posted, and a found
     * item is marked offline.
     */
    public void onDeviceRemoved(String uuid) {
        deviceLock.lock();
        DeviceItem item = DeviceManager.getInstance().getDevice(uuid);
        if (item != null) {
            DeviceItem app = WAApplication.instance.currentDevice;
            boolean b = app != null && DeviceManagerUtil.getInstance().isSameDevice(app.uuid, uuid);
            // The current device is cleared and the device losed broadcast sent when it is this
            // device, and also when there is no current device at all.
            if (app == null || b) {
                WAApplication.instance.currentDevice = null;
                WAApplication.instance.pendingString = "";
                WAApplication.instance.sendBroadcast(new Intent("device losed"));
            }

            DeviceManager.getInstance().removeDevice(uuid);
            AppLog.info("UPnP", "UpnpRegistryListener:deviceRemoved:deviceName=" + item.ssidName + ":device offline ++++");
        }

        DeviceStateRegistry stateRegistry = DeviceStateRegistry.INSTANCE;
        stateRegistry.removeDevice(uuid);

        boolean existUDN = org.teleal.cling.protocol.SsdpHeaderCache.f().p(uuid);
        if (!existUDN) {
            deviceLock.unlock();
            return;
        }

        AppLog.debug("UPnP", "UpnpRegistryListener:deviceRemoved:existUDN=" + existUDN + ": exist in UDN");
        Device device = UpnpDeviceRegistry.getInstance().findDevice(uuid);
        // The registry copy is removed only when one is found and WAApplication's deviceManager
        // exists.
        if (device != null && WAApplication.instance.deviceManager != null) {
            removeDeviceByRegister(device);
        }

        DeviceServiceManager.getInstance().removeService(uuid);

        UpnpDeviceRegistry.getInstance().removeDeviceByUdn(uuid);
        org.teleal.cling.protocol.SsdpHeaderCache.f().s(uuid);
        if (FeatureFlags.featureFlag182) {
            SearchCallback.getInstance().removeDevice(uuid);
            SearchCallback.getInstance().notifyChanged();
        }

        DeviceManager.getInstance().removeDevice(uuid);

        // delete from slave list
        DeviceItem slaveItem = DeviceListManager.getInstance().getDevice(uuid);
        // The slave list entry is dropped only for a device whose status says isA98.
        if (slaveItem != null && slaveItem.devStatus.isA98()) {
            DeviceListManager.getInstance().removeDevice(uuid);
        }

        MessageObservable.getInstance().notifyChange();

        DeviceStatusEventMessage bean = new DeviceStatusEventMessage();
        bean.setUuid(uuid);
        bean.setEvent_dev_status(1);
        EventBus.getDefault().post(bean);
        if (FeatureFlags.featureFlag159) {
            CompletionCounter.stopTracking(uuid);
        }

        if (item != null) {
            IPCacheUtil cacheUtil = IPCacheUtil.INSTANCE;
            // markOffline uses devStatus.uuid, which may differ from the uuid passed in.
            cacheUtil.markOffline(item.devStatus.uuid);
            AppLog.info("UPnP", "UpnpRegistryListener:deviceRemoved:deviceName=" + item.ssidName + ":device offline ----");
        }

        if (FeatureFlags.featureFlag242 && item != null) {
            OfflineDeviceManager.INSTANCE.updateDevice(item);
        }
        deviceLock.unlock();
    }

    /**
     * Removal entry point for a UPnP Device: posts the test events when their flags are on, runs
     * onDeviceRemoved for the device's uuid, and finally unregisters it from UpnpDeviceRegistry
     * when its type passes DeviceTypes.d. A null device does nothing.
     */
    public void handleDeviceRemoved(Device dev) {
        if (dev == null) {
            return;
        }

        String uuid = dev.o().b().toString();
        if (FeatureFlags.featureFlag135) {
            AppLog.info("UPnP", "UpnpRegistryListener:deviceRemoved: RebootUnitTest Device Removed");
            String uuidFullName = dev.o().toString();
            // Both test events carry status 5 and the device's full identity text.
            EventRebootMessage bean = new EventRebootMessage(uuidFullName, 5);
            bean.setUpnp_uuid(uuid);
            EventBus.getDefault().post(bean);
        }

        if (FeatureFlags.featureFlag136) {
            AppLog.info("UPnP", "UpnpRegistryListener:deviceRemoved: OnOffLineUnitTest Device Removed");
            EventDevOnlineMessage bean = new EventDevOnlineMessage();
            String uuidFullName = dev.o().toString();
            bean.setDevIP(uuidFullName);
            bean.setStatus(5);
            bean.setUuid(uuid);
            EventBus.getDefault().post(bean);
        }

        if (uuid != null) {
            onDeviceRemoved(uuid);
        }

        DeviceType type = dev.s();
        if (type == null) {
            return;
        }
        String devtypeInfo = type.toString();
        if (devtypeInfo == null) {
            return;
        }

        if (org.teleal.cling.model.DeviceTypes.d(devtypeInfo)) {
            UpnpDeviceRegistry.getInstance().unregisterDevice(dev);
        }

    }

    /**
     * Refreshes a device that already has a task; in this listener it is called from e. Nothing
     * happens when there is no task for the uuid or its query is still pending. A device already
     * in DeviceManager gets the new IP, a property fetch and, for version-controlled devices, a
     * stream capability check; one not yet listed has its task run again on a new thread.
     */
    public synchronized void updateDeviceInfo(final String uuid, final String url, final RemoteDevice device) {

        ControlInfoTask infoTask = tasks.get(uuid);
        if (infoTask == null) {
            return;
        }
        AppLog.debug("UPnP", "UpnpRegistryListener:deviceUpdate: IP=" + infoTask.item.IP + " infoTask inRetry:" + infoTask.inRetry);
        if (infoTask.inRetry) {
            return;
        }

        // A non-empty url here is the host from getIpFromDevice, written to the task's item so
        // later retry checks and logs use the new address.
        if (!TextUtils.isEmpty(url)) infoTask.item.IP = url;
        final DeviceItem saveDeviceItem = DeviceManager.getInstance().getDevice(uuid);

        if (saveDeviceItem != null) {
            if (!TextUtils.isEmpty(url)) saveDeviceItem.IP = url;
            // Property load errors are ignored.
            DeviceSettingAction.fetchDeviceProperty(saveDeviceItem, new DeviceSettingAction.DevicePropertyCallback() {
                @Override
                public void onError(Throwable err) {

                }

                @Override
                public void onPropertyLoaded(String uuid_, DeviceProperty deviceStatus) {
                    boolean hasVersionControl = deviceStatus.hasVersionControl();
                    if (hasVersionControl) {
                        DlnaServiceProvider.getRenderingInfo(device, new ServiceMessages.ServiceCallback() {
                            @Override
                            public void onFailure(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onSuccess(Map map) {
                                if (map == null || !map.containsKey("StreamCapability")) {
                                    onFailure(new Exception("getStreamServicesCapability error"));
                                    return;
                                }
                                Object objValue = map.get("StreamCapability");
                                if (objValue == null) {
                                    onFailure(new Exception("getStreamServicesCapability error"));
                                    return;
                                }
                                AppLog.debug("UPnP", "deviceName = " + saveDeviceItem.Name + " StreamCapability : " + objValue);
                                DeviceStreamServices servicesCap = JsonUtils.fromJson(objValue.toString(), DeviceStreamServices.class);
                                if (servicesCap == null || TextUtils.isEmpty(servicesCap.getVersion())) {
                                    onFailure(new Exception("getStreamServicesCapability error"));
                                    return;
                                }
                                // The capability is replaced, and the menu refreshed, only when
                                // its toString differs from the stored one, so unchanged replies
                                // cause no refresh.
                                boolean equal = TextUtils.equals(servicesCap.toString(),
                                        saveDeviceItem.getServicesCapability().toString());
                                if (!equal) {
                                    saveDeviceItem.setServicesCapability(servicesCap);
                                    AppLog.debug("UPnP", "UpnpRegistryListenerupdate music service:" + infoTask.item.IP);
                                    MenuSlideManager.getInstance().refreshMenuItems();
                                }
                            }
                        });

                    }
                }
            });

            DeviceManager.getInstance().updateDevice(saveDeviceItem);
            AppLog.debug("UPnP", "UpnpRegistryListener:deviceUpdate: IP=" + infoTask.item.IP + " exist in devices.");
        } else {
            // For a device not yet listed the uuid flag is set to true before the task reruns,
            // where onDeviceAdded sets it to false.
            DeviceStateRegistry.setUuidFlag(uuid, true);
            (new Thread(infoTask)).start();
        }
    }


}
