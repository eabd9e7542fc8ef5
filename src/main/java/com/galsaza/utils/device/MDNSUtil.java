/*
 * Discovery runs through one listener at a time. start() sets it up, and stop() or a failed start
 * clears it so start() can run again. Each found service joins a queue that is resolved one entry
 * at a time: every resolve callback, whether it succeeds or fails, starts the next resolve. The
 * queue, the resolving flag and the listener are shared between the caller's thread and the NSD
 * callbacks, and all three are guarded by the instance lock.
 */
package com.galsaza.utils.device;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

import com.galsaza.app.WAApplication;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Map;

/**
 * Looks for the speakers' "_zentalia._tcp" services over mDNS (Android NSD) and keeps each found
 * speaker's address in IPCacheUtil under the uuid from its TXT record (the service name when it
 * has none).
 */
public class MDNSUtil {

    public static final String SERVICE_TYPE = "_zentalia._tcp.";
    private static final String TAG = "MDNS";

    public static final MDNSUtil instance = new MDNSUtil();

    private NsdManager nsdManager;
    private NsdManager.DiscoveryListener discoveryListener;
    private final ArrayDeque<NsdServiceInfo> pendingResolves = new ArrayDeque<>();
    private boolean resolving;

    private NsdManager manager() {
        // This stays null while WAApplication.instance is unset, and in that case start() does
        // nothing.
        if (nsdManager == null && WAApplication.instance != null) {
            nsdManager = (NsdManager) WAApplication.instance.getSystemService(Context.NSD_SERVICE);
        }
        return nsdManager;
    }

    public synchronized void start() {
        NsdManager nsd = manager();
        // A non-null listener means discovery is already running or has been asked for, so a
        // second start() is ignored.
        if (nsd == null || discoveryListener != null) {
            return;
        }
        discoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                Log.w(TAG, "discovery failed: " + errorCode);
                // Clearing the listener under the lock lets a later start() try again.
                synchronized (MDNSUtil.this) {
                    discoveryListener = null;
                }
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                Log.w(TAG, "stop failed: " + errorCode);
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
                Log.i(TAG, "discovery started");
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
                Log.i(TAG, "discovery stopped");
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                resolve(nsd, serviceInfo);
            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
                // The service name is matched by IPCacheUtil.remove against an item's uuid or its
                // UPnP uuid.
                IPCacheUtil.INSTANCE.remove(serviceInfo.getServiceName());
            }
        };
        nsd.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
    }

    private void resolve(NsdManager nsd, NsdServiceInfo found) {
        // Only the caller that switches resolving from false to true starts the chain; any other
        // caller just leaves its service queued, so at most one resolveService call is
        // outstanding.
        synchronized (this) {
            pendingResolves.add(found);
            if (resolving) {
                return;
            }
            resolving = true;
        }
        resolveNext(nsd);
    }

    private void resolveNext(NsdManager nsd) {
        NsdServiceInfo next;
        synchronized (this) {
            next = pendingResolves.poll();
            // The queue is emptied under the same lock that resolve() checks. A service added at
            // the same moment is therefore either polled here or starts a new chain.
            if (next == null) {
                resolving = false;
                return;
            }
        }
        nsd.resolveService(next, new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Log.w(TAG, "resolve failed: " + serviceInfo.getServiceName() + " " + errorCode);
                // Moving on after a failure keeps resolving from staying true with services still
                // queued.
                resolveNext(nsd);
            }

            @Override
            public void onServiceResolved(NsdServiceInfo info) {
                resolveNext(nsd);
                if (info.getHost() == null) {
                    return;
                }
                String uuid = info.getServiceName();
                Map<String, byte[]> txt = info.getAttributes();
                // For example, a service named "Kitchen" whose TXT record holds uuid=abc is cached
                // under "abc".
                if (txt != null && txt.get("uuid") != null) {
                    uuid = new String(txt.get("uuid"), StandardCharsets.UTF_8);
                }
                IPCacheUtil.INSTANCE.put(uuid, info.getHost().getHostAddress());
            }
        });
    }

    public synchronized void stop() {
        if (discoveryListener != null && manager() != null) {
            try {
                // The platform throws this for a listener it does not have registered. The field
                // is cleared either way.
                manager().stopServiceDiscovery(discoveryListener);
            } catch (IllegalArgumentException ignored) {
            }
        }
        discoveryListener = null;
    }

    public void stopSearch() { stop(); }
}
