/*
 * Discovers DNS-SD services of a configurable type through NsdManager, resolves them one at a
 * time, and passes each resolved service of that type to OnlineServiceInfoProcessor as online.
 * Loss is handled with a delay: a main-thread Handler message keyed by the service name's hash
 * fires after 15 seconds unless a new resolution of that name cancels it. When it fires, a
 * background thread probes the host on TCP port 443 to keep or remove the device. Discovery runs
 * only while both appState and connectState are 1, and each resume first re-arms those 15-second
 * checks for every service resolved so far.
 */
package com.galsaza.service.nsd;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.online_service.modle.OnlineResolvedServiceInfoItem;
import com.galsaza.service.online_service.util.OnlineServiceInfoProcessor;
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest;
import com.galsaza.utils.device.IPUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class NsdService {
    private static NsdService instance;
    /**
     * Used both as the discovery type and as the substring a resolved service type must contain to
     * be reported; setServiceType replaces it for later starts.
     */
    String serviceType = "_zentalia._tcp";
    NsdManager nsdManager;
    NsdManager.ResolveListener resolveListener;
    NsdManager.DiscoveryListener discoveryListener;
    /**
     * True while a resolveService call is outstanding, so resolutions run one after another;
     * resolveNext clears it.
     */
    AtomicBoolean resolving = new AtomicBoolean(false);
    /**
     * Services found while a resolution was running; resolveNext takes them in arrival order.
     */
    ConcurrentLinkedQueue<NsdServiceInfo> pendingServices = new ConcurrentLinkedQueue<>();
    /**
     * Every resolved service, whatever its type, is added without a duplicate check; iteration
     * must hold the list's own lock, which is why the loops below synchronize on it.
     */
    final List<NsdServiceInfo> resolvedServices = Collections.synchronizedList(new ArrayList<NsdServiceInfo>());
    /**
     * Items of the matching type keyed by service name; handleServiceLost reads them, and an item
     * stays until its TCP probe fails.
     */
    private Map<String, OnlineResolvedServiceInfoItem> resolvedItems = Collections.synchronizedMap(new HashMap<String, OnlineResolvedServiceInfoItem>());

    private int appState = 0;   // 0: app stopped  1: app started
    private int connectState = 0;   // 0: connect stopped  1: connect started

    /**
     * Only the resolve listener is built here; startDiscovery creates a new discovery listener on
     * each start.
     */
    private NsdService() {
        createResolveListener();

    }

    // 发送已解析的服务，发送之前先取消已发送的服务lost事件
    private void sendResolvedMessages() {
        // Timers are armed only while the app is started and connected, the same condition
        // startDiscovery checks.
        if (appState != 1 || connectState != 1) {
            AppLog.e("NSD-SERVICE", "app state & connect state " + appState + "," + connectState);
            return;
        }

        if (this.resolvedServices == null
                || this.resolvedServices.size() <= 0) {
            AppLog.e("NSD-SERVICE", "resolvedNSDServices is empty.");
            return;
        }

        synchronized (resolvedServices) {
            for (NsdServiceInfo nsd : this.resolvedServices) {
                // 取消已发送的lost事件
                handler.removeMessages(nsd.getServiceName().hashCode());
                // The message code is the service name's hash, the same code onServiceLost and
                // onServiceResolved use to replace or cancel it.
                Message msg = handler.obtainMessage(nsd.getServiceName().hashCode());
                msg.obj = nsd;
                // After 15 seconds the handler runs handleServiceLost. If the same name is
                // resolved again first, onServiceResolved removes the message, so only services
                // not seen again are probed.
                handler.sendMessageDelayed(msg, 15000);
            }
        }
    }


    /**
     * Looks up the device by the given IP and, if DeviceManager knows it, queries its cloud state
     * by uuid; the response or error is only logged.
     */
    private void fetchCloudDeviceInfo(String deviceIp) {
        DeviceItem deviceItem = DeviceManager.getInstance().getDeviceByIp(deviceIp);
        if(deviceItem == null)
            return;
        ApiRequest.instance.queryDeviceState(deviceItem.uuid)
                .subscribe(respJson -> {
                    AppLog.info("NSD-SERVICE", "getCloudDeviceInfo:respJson= " + respJson);
                },error->{
                    AppLog.error("NSD-SERVICE", "getCloudDeviceInfo:error=" + error);
                });
    }


    /**
     * Created on the first call; later calls return the same instance.
     */
    public static NsdService getInstance() {
        if (instance == null) {
            instance = new NsdService();
        }
        return instance;
    }

    private void createDiscoveryListener() {

        this.discoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String serviceType, int
                    errorCode) {
                AppLog.e("NSD-SERVICE", "onStartDiscoveryFailed->serviceType=" + serviceType + ",errorCode=" + errorCode);
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int
                    errorCode) {
                AppLog.e("NSD-SERVICE", "onStopDiscoveryFailed->serviceType=" + serviceType + ",errorCode=" + errorCode);
                // Retries the stop with this listener and logs any exception, so the callback does
                // not throw.
                if (nsdManager != null) {
                    try {
                        nsdManager.stopServiceDiscovery(this);
                    } catch (Exception err) {
                        AppLog.e("NSD-SERVICE", "NsdService stop discovery error");
                    }
                }
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
                AppLog.e("NSD-SERVICE", "onDiscoveryStarted->serviceType=" + serviceType);
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
                AppLog.e("NSD-SERVICE", "onDiscoveryStopped->serviceType=" + serviceType);
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                // Services found while the app is stopped are dropped rather than queued.
                if (appState == 0) {
                    return;
                }
                AppLog.e("NSD-SERVICE", "onServiceFound->NsdServiceInfo=" + serviceInfo.toString());
                // The caller that flips the flag resolves at once; others queue, and resolveNext
                // drains the queue as each resolution ends.
                if (resolving.compareAndSet(false, true)) {
                    if (nsdManager != null) {
                        nsdManager.resolveService(serviceInfo, resolveListener);
                    }
                } else {
                    pendingServices.add(serviceInfo);
                }

            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
                // Removes every entry with this name from both the pending queue and the resolved
                // list. A name found in neither ends here, so a service never seen before
                // schedules no check.
                boolean removed = false;
                // 移除正在等待解析的服务
                if (!pendingServices.isEmpty()) {
                    Iterator<NsdServiceInfo> iterator = pendingServices.iterator();
                    while (iterator.hasNext()) {
                        NsdServiceInfo e = iterator.next();
                        if (e.getServiceName().equals(serviceInfo.getServiceName())) {
                            iterator.remove();
                            removed = true;
                        }
                    }
                }

                // 移除发送过的服务
                synchronized (resolvedServices) {
                    Iterator<NsdServiceInfo> iterator = resolvedServices.iterator();
                    while (iterator.hasNext()) {
                        NsdServiceInfo e = iterator.next();
                        if (e.getServiceName().equals(serviceInfo.getServiceName())) {
                            iterator.remove();
                            removed = true;
                        }
                    }
                }

                if (!removed) {
                    return;
                }

                AppLog.e("NSD-SERVICE", "onServiceLost->NsdServiceInfo=" + (serviceInfo != null ? serviceInfo.toString() : ""));

                // Replaces any earlier timer for this name with a fresh 15-second one instead of
                // removing the device at once.
                handler.removeMessages(serviceInfo.getServiceName().hashCode());
                Message msg = handler.obtainMessage(serviceInfo.getServiceName().hashCode());
                msg.obj = serviceInfo;
                handler.sendMessageDelayed(msg, 15000);

            }
        };
    }

    private void createResolveListener() {
        resolveListener = new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo nsdServiceInfo,
                                        int errCode) {
                // A failed resolution only logs and moves on to the next queued service.
                AppLog.e("NSD-SERVICE", "onResolveFailed->NsdServiceInfo=" + nsdServiceInfo.toString() + ", errorCoe=" + errCode);
                resolveNext();
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                // Every resolved service is recorded. Only types containing serviceType are
                // converted, stored and sent online; with the default value, a type containing
                // _zentalia._tcp passes.
                resolvedServices.add(serviceInfo);
                if (serviceInfo.getServiceType().contains(serviceType)) {
                    OnlineResolvedServiceInfoItem item = OnlineServiceInfoProcessor.getInstance().fromNsdInfo(serviceInfo);
                    AppLog.e("NSD-SERVICE", "onServiceResolved->NsdServiceInfo=" + item.toString());
                    // A new resolution cancels any pending loss timer for this name.
                    handler.removeMessages(serviceInfo.getServiceName().hashCode());
                    resolvedItems.put(item.ServiceName, item);
                    OnlineServiceInfoProcessor.getInstance().sendOnline(item);
                }
                // Called on both outcomes so the queue keeps draining and the flag is eventually
                // cleared.
                resolveNext();
            }
        };
    }

    private void resolveNext() {
        // The flag clears once the queue is empty or discovery has stopped.
        NsdServiceInfo serviceInfo = pendingServices.poll();
        // The field is read once because stopDiscovery may null it between the check and the call;
        // with no manager, the service just polled is discarded.
        NsdManager manager = nsdManager;
        if (serviceInfo != null && manager != null) {
            manager.resolveService(serviceInfo, resolveListener);
        } else {
            resolving.set(false);
        }
    }

    /**
     * Re-arms the loss timers before starting discovery, so each known service has 15 seconds to
     * be found and resolved again.
     */
    private void resumeDiscovery() {
        // 发送想要发送的服务
        sendResolvedMessages();

        startDiscovery();
    }

    private void suspendDiscovery() {
        stopDiscovery();
    }

    /**
     * Runs on the main looper. The message code only serves cancellation; any message carrying an
     * NsdServiceInfo triggers the loss check.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof NsdServiceInfo) {
                NsdServiceInfo serviceInfo = (NsdServiceInfo) msg.obj;
                handleServiceLost(serviceInfo);
            }
        }
    };

    private void handleServiceLost(NsdServiceInfo info) {
        if (info == null) {
            return;
        }
        // Without a stored item for this name (its type did not match, or it was already removed)
        // nothing happens.
        final OnlineResolvedServiceInfoItem item = resolvedItems.get(info.getServiceName());
        if (item == null) {
            return;
        }

        // The probe runs on a new thread because connectTcp does network I/O, which Android
        // rejects on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A reachable port 443 keeps the item and reports the device online by uuid.
                    // Otherwise the cloud state is queried with the item's host, the item is
                    // dropped and the device is reported removed.
                    boolean status = IPUtils.connectTcp(item.host, 443);
                    if (status) {
                        AppLog.e("NSD-SERVICE", "serviceLost:connectTCP" + info.getServiceName() + " tcp connected status=" + status);
                        WAApplication.instance.onUuidDeviceOnline(item.uuid);
                    } else {
                        fetchCloudDeviceInfo(item.host);
                        resolvedItems.remove(info.getServiceName());
                        WAApplication.instance.serviceManager.onDeviceRemoved(item.uuid);
                    }
                } catch (Exception e) {
                    // Any exception from the probe or the callbacks is printed and the thread
                    // ends.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Does nothing if already connected; discovery still starts only when appState is 1.
     */
    public void setConnected() {
        if (connectState == 1) {
            return;
        }

        connectState = 1;
        resumeDiscovery();
    }

    /**
     * Stops discovery but keeps appState and the resolved lists, so the next setConnected re-arms
     * their checks.
     */
    public void setDisconnected() {
        if (connectState == 0) {
            return;
        }

        connectState = 0;
        suspendDiscovery();
    }

    /**
     * Resets both states, so only onAppStarted can start discovery again; setConnected alone would
     * not.
     */
    public void onAppStopped() {
        if (appState == 0) {
            return;
        }

        appState = 0;
        connectState = 0;
        stopDiscovery();
    }

    /**
     * Sets connectState too, treating the connection as up, then re-arms the checks and starts
     * discovery.
     */
    public void onAppStarted() {
        if (appState == 1) {
            return;
        }
        appState = 1;
        connectState = 1;
        sendResolvedMessages();
        startDiscovery();
    }

    public NsdService setServiceType(String type) {
        this.serviceType = type;
        return this;
    }

    /**
     * Each start makes a new listener and fetches NsdManager from the application context; both
     * fields are shared with the listener callbacks and resolveNext.
     */
    public void startDiscovery() {
        if (appState != 1) {
            return;
        }
        if (connectState != 1) {
            return;
        }
        AppLog.e("NSD-SERVICE", "NsdService start");

        // Instantiate a new DiscoveryListener
        createDiscoveryListener();

        Context context = WAApplication.instance.getApplicationContext();
        //Initialize Network Service Discovery
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);

        nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, discoveryListener);

    }


    /**
     * Unregistration errors are logged. Nulling both fields afterwards makes resolveNext discard
     * what it polls and clear the flag.
     */
    public void stopDiscovery() {
        AppLog.e("NSD-SERVICE", "NsdService stop");
        if (nsdManager != null) {
            try {
                nsdManager.stopServiceDiscovery(discoveryListener);
            } catch (Exception err) {
                AppLog.e("NSD-SERVICE", "NsdService stop discovery error");
            }
        }

        nsdManager = null;
        discoveryListener = null;
    }


}
