/*
 * Turns SSDP discovery notices into device events for registered listeners, and starts or stops
 * discovery as the network and screen change. DeviceDiscoverer receives each notice and fetches
 * device details through DeviceApi when needed. It hands the results to DeviceEventDispatcher,
 * which delivers them through CommonUtils.runOnBackground to each listener whose accept check
 * passes. NetworkChangeReceiver reacts only after startReceiver registers it; it clears
 * DeviceCache on a network change and starts or stops DlnaDiscovery. All three are lazily created
 * singletons kept in nested holder classes.
 */
package com.zentalia.wiimu.common.discovery.ssdp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.dlna.api.internal.DlnaDiscovery;
import com.zentalia.wiimu.common.dlna.api.internal.device.DeviceApi;
import com.zentalia.wiimu.common.dlna.api.internal.device.DeviceCache;
import com.zentalia.wiimu.common.soap.SoapRequest;
import com.zentalia.wiimu.common.support.dlna.discovery.device.callback.EventListener;
import com.zentalia.wiimu.common.support.dlna.discovery.device.callback.EventListener.From;
import com.zentalia.wiimu.common.support.dlna.discovery.device.callback.FailureListener;
import com.zentalia.wiimu.common.support.dlna.discovery.device.info.DeviceInfo;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.info.DiscoveryInfo;
import com.zentalia.wiimu.common.utils.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import okhttp3.CacheControl;

public class DiscoveryManager {

    /**
     * Returns the single DeviceDiscoverer, typed as the DlnaDiscovery listener interface it
     * implements.
     */
    public static DlnaDiscovery.DiscoveryListener getFinder() {
        return DeviceDiscoverer.getInstance();
    }

    public static void startReceiver() {
        NetworkChangeReceiver.register();
    }

    /**
     * Listeners are kept in a synchronized set, so adding the same listener twice keeps one entry
     * and it receives each event once.
     */
    public static void addListener(EventListener listener) {
        DeviceEventDispatcher.getInstance().listeners.add(listener);
    }

    public static void removeListener(EventListener listener) {
        DeviceEventDispatcher.getInstance().listeners.remove(listener);
    }

    static class DeviceDiscoverer implements DlnaDiscovery.DiscoveryListener {
        private DeviceDiscoverer() {

        }

        public static DeviceDiscoverer getInstance() {
            return FinderHolder.instance;
        }

        @Override
        public void onDiscovered(DiscoveryInfo info) {
            int type = info.getType();
            // 0 and 1 fetch unknown or expired devices, 2 refreshes a device, 3 removes it
            switch (type) {
                case 3:
                    DeviceEventDispatcher.getInstance()
                            .onRemoved(DeviceCache.getDevice(info.getUuid()));
                    break;
                case 2:
                    fetchDevice(info, false);
                    break;
                case 0:
                case 1:
                    DeviceInfo device = DeviceCache.getDevice(info.getUuid());
                    if (device == null || device.isExpired()) {
                        fetchDevice(info, true);
                    }
                    break;

            }
        }

        @Override
        public void onFailure(Throwable e) {
            DeviceEventDispatcher.getInstance().notifyFailure(e);
        }

        private void removePending(DiscoveryInfo info) {
            pendingUuids.remove(info.getUuid());
        }

        /**
         * Fetches details for a uuid only when no fetch for it is in progress, and doFinally frees
         * the uuid when the fetch ends either way. With newVersion true, the device is new or
         * expired: it is fetched with no cache control and reported as discovered. With false, it
         * is a refresh: it is fetched with FORCE_NETWORK so no cached response is reused, and it
         * is reported as updated.
         */
        private void fetchDevice(DiscoveryInfo info, boolean newVersion) {
            if (pendingUuids.contains(info.getUuid())) {
                return;
            }
            // The uuid is marked before the request starts, so a second notice for the same device
            // that arrives while the fetch runs is dropped.
            pendingUuids.add(info.getUuid());
            try {
                DeviceApi.fetchDevice(info, newVersion? null: CacheControl.FORCE_NETWORK)
                        .doFinally(() -> removePending(info))
                        .subscribe(deviceInfo -> {
                            if (newVersion) {
                                DeviceEventDispatcher
                                        .getInstance()
                                        .onDiscovered(deviceInfo);
                            } else DeviceEventDispatcher
                                    .getInstance()
                                    .onUpdated(deviceInfo);
                        }, error -> getInstance().onFailure(error));
            } catch (IOException e) {
                // If DeviceApi.fetchDevice throws before the pipeline exists, doFinally never
                // runs, so the uuid must be freed here or later fetches for that device would be
                // skipped.
                pendingUuids.remove(info.getUuid());
                onFailure(e);
            }
        }

        /**
         * Uuids whose fetch is in progress; fetchDevice checks and fills the list, and the list is
         * emptied as each fetch ends.
         */
        private List<String> pendingUuids = Collections.synchronizedList(new ArrayList<>());

        static class FinderHolder {
            static DeviceDiscoverer instance = new DeviceDiscoverer();
        }
    }

    static class NetworkChangeReceiver extends BroadcastReceiver {
        public NetworkChangeReceiver() {

        }

        /**
         * Registers the single holder instance with the application context for the four actions
         * in networkActions.
         */
        public static void register() {
            IntentFilter filter = new IntentFilter();
            networkActions.forEach(action -> filter.addAction(action));
            CommonUtils.getApplication()
                    .registerReceiver(ReceiverHolder.instance, filter);
        }

        /**
         * Example: a move from network A to network B clears the device cache, calls each
         * listener's onStart through onFinished, and records B, while a repeat of A changes
         * nothing here. A name containing unknown always counts as a change. Discovery restarts in
         * every case.
         */
        public void onNetworkChanged() {
            String newNetwork = NetworkUtils.getNetworkName();
            // a different network invalidates the known devices
            if (newNetwork.contains("unknown")
                    || !CommonUtils.isEqual(lastNetwork, newNetwork)) {
                DeviceCache.clearCache();
                DeviceEventDispatcher.getInstance()
                        .onFinished();
                lastNetwork = newNetwork;
            }
            DlnaDiscovery.start();
        }

        /**
         * Cancels every in-flight call on SoapRequest's shared HTTP client before stopping
         * discovery.
         */
        public void onNoNetwork() {
            SoapRequest.cancelAll();
            DlnaDiscovery.stop();
        }

        /**
         * Discovery resumes on ACTION_USER_PRESENT rather than on screen on, because onScreenOn
         * does nothing.
         */
        public void onScreenOff() {
            DlnaDiscovery.stop();
        }

        public void onScreenOn() {

        }

        public void onUserPresent() {
            DlnaDiscovery.start();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_USER_PRESENT: {
                    onUserPresent();
                }
                break;
                case Intent.ACTION_SCREEN_ON: {
                    onScreenOn();
                }
                break;
                case Intent.ACTION_SCREEN_OFF: {
                    onScreenOff();
                }
                break;
                case ConnectivityManager.CONNECTIVITY_ACTION: {
                    // Connectivity broadcasts are split by network type: no network stops
                    // everything, and any other type is handled as a possible network change.
                    switch (NetworkUtils.getNetworkType()) {
                        case NETWORK_NO: {
                            onNoNetwork();
                        }
                        break;
                        default: {
                            onNetworkChanged();
                        }
                        break;
                    }
                }
                break;
            }
        }

        /**
         * Network name captured when the receiver is created, then compared on each connectivity
         * change.
         */
        private String lastNetwork = NetworkUtils.getNetworkName();

        private static final List<String> networkActions = Arrays.asList(
                ConnectivityManager.CONNECTIVITY_ACTION,
                Intent.ACTION_SCREEN_ON,
                Intent.ACTION_USER_PRESENT,
                Intent.ACTION_SCREEN_OFF
        );

        static class ReceiverHolder {
            static NetworkChangeReceiver instance = new NetworkChangeReceiver();
        }
    }

    /**
     * Every public method defers delivery through CommonUtils.runOnBackground instead of calling
     * listeners directly.
     */
    static class DeviceEventDispatcher {
        private DeviceEventDispatcher() {

        }

        private void dispatch(From from, DeviceInfo device) {
            CommonUtils.runOnBackground(() -> dispatchToListeners(device, from));
        }

        /**
         * Failure notices reach only listeners that also implement FailureListener; the filtered
         * list is rebuilt on each failure.
         */
        private List<FailureListener> getFailureCallbacks() {
            return listeners.stream()
                    .filter(l -> l instanceof FailureListener)
                    .map(l -> (FailureListener) l)
                    .collect(Collectors.toList());
        }

        public static DeviceEventDispatcher getInstance() {
            return DispatcherHolder.instance;
        }

        /**
         * A listener sees an event only when its accept returns true for that device; the From
         * value tells it whether the device was discovered, updated or removed.
         */
        private void dispatchToListeners(DeviceInfo device, From from) {
            listeners.forEach(l -> {
                if (l.accept(device)) {
                    l.onEvent(from, device);
                }
            });
        }

        private void dispatchFailure(Throwable e) {
            getFailureCallbacks().forEach(c -> c.onFailure(e));
        }

        /**
         * Calls each listener's onStart; NetworkChangeReceiver triggers this through onFinished
         * after clearing the device cache.
         */
        private void dispatchFinished() {
            listeners.forEach(l -> l.onStart());
        }

        public void onDiscovered(DeviceInfo device) {
            dispatch(From.DISCOVER, device);
        }

        public void notifyFailure(Throwable e) {
            CommonUtils.runOnBackground(() -> dispatchFailure(e));
        }

        public void onFinished() {
            CommonUtils.runOnBackground(() -> dispatchFinished());
        }

        public void onRemoved(DeviceInfo device) {
            dispatch(From.REMOVE, device);
        }

        public void onUpdated(DeviceInfo device) {
            dispatch(From.UPDATE, device);
        }

        private Set<EventListener> listeners = Collections.synchronizedSet(new HashSet<>());

        static class DispatcherHolder {
            static DeviceEventDispatcher instance = new DeviceEventDispatcher();
        }
    }
}
