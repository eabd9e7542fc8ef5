/*
 * Starts one NsdManager discovery listener for each configured service type and funnels every
 * found service into a single queue. Resolution runs as a chain: each resolve callback, whether it
 * succeeds or fails, starts the next resolve, and the chain stops once the queue is empty. The
 * listeners map doubles as the "running" state that startDiscovery checks. The nsdManager field is
 * what lets the chain go on, so shutdown, which clears it, ends any chain still in flight.
 */
package com.galsaza.service.discovery.nsd;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.text.TextUtils;

import com.galsaza.app.WAApplication;
import com.galsaza.service.online_service.modle.OnlineResolvedServiceInfoItem;
import com.galsaza.service.online_service.util.OnlineServiceInfoProcessor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Network service discovery over several service types at once (the speakers' own type and
 * Spotify Connect): each found service is resolved, one at a time as NsdManager requires, and a
 * speaker with a uuid is announced to the UPnP stack (OnlineServiceInfoProcessor). pause stops
 * the discovery and resumeDiscovery starts it again with the same types; shutdown also forgets
 * them.
 */
public final class NsdMultiService {

    /**
     * Created lazily under the class lock by getInstance.
     */
    private static NsdMultiService instance;

    /**
     * Read only by startDiscovery, so a change made by setServiceTypes while discovery runs takes
     * effect at the next start.
     */
    private final List<String> serviceTypes = new ArrayList<>();

    /**
     * Holds only the types whose discovery was registered; while it is not empty, startDiscovery
     * does nothing.
     */
    private final Map<String, NsdManager.DiscoveryListener> listeners = new LinkedHashMap<>();

    private final ConcurrentLinkedQueue<NsdServiceInfo> pending = new ConcurrentLinkedQueue<>();

    /**
     * True while a resolve is in flight, so that at most one resolveService call is outstanding at
     * a time.
     */
    private final AtomicBoolean resolving = new AtomicBoolean(false);

    private NsdManager nsdManager;

    private NsdMultiService() {
    }

    public static synchronized NsdMultiService getInstance() {
        if (instance == null) {
            instance = new NsdMultiService();
        }
        return instance;
    }

    public synchronized NsdMultiService setServiceTypes(List<String> types) {
        serviceTypes.clear();
        if (types != null) {
            serviceTypes.addAll(types);
        }
        return this;
    }

    public synchronized void startDiscovery() {
        // Without the non-empty check, a second start would register a duplicate listener for each
        // type.
        if (WAApplication.instance == null || !listeners.isEmpty()) {
            return;
        }
        nsdManager = (NsdManager) WAApplication.instance.getApplicationContext().getSystemService(Context.NSD_SERVICE);
        if (nsdManager == null) {
            return;
        }
        for (String type : serviceTypes) {
            NsdManager.DiscoveryListener listener = newDiscoveryListener();
            try {
                nsdManager.discoverServices(type, NsdManager.PROTOCOL_DNS_SD, listener);
                // A type is recorded only when discoverServices did not throw.
                // onStartDiscoveryFailed removes it again, so if every type fails the map ends up
                // empty and a later startDiscovery tries again.
                listeners.put(type, listener);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void stopDiscovery() {
        if (nsdManager != null) {
            for (NsdManager.DiscoveryListener listener : listeners.values()) {
                try {
                    nsdManager.stopServiceDiscovery(listener);
                } catch (RuntimeException e) {
                    // a listener that never started can't be stopped
                }
            }
        }
        listeners.clear();
        // Dropping the queue and the flag lets the next start begin fresh; a resolve still in
        // flight then finds the queue empty and ends the chain.
        pending.clear();
        resolving.set(false);
    }

    public void pause() {
        stopDiscovery();
    }

    public void resumeDiscovery() {
        startDiscovery();
    }

    public synchronized void shutdown() {
        stopDiscovery();
        serviceTypes.clear();
        // With the manager gone, resolveNext stops the chain at its next step.
        nsdManager = null;
    }

    private NsdManager.DiscoveryListener newDiscoveryListener() {
        return new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                // Runs on an NsdManager callback thread, so it takes the same lock as start and
                // stop.
                synchronized (NsdMultiService.this) {
                    listeners.remove(serviceType);
                }
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                pending.add(serviceInfo);
                // Only the caller that flips the flag from false to true starts the chain; the
                // rest just enqueue. For example, with three services found at once, the first
                // starts a resolve, the other two wait, and each completion polls the next until
                // the queue is empty.
                if (resolving.compareAndSet(false, true)) {
                    resolveNext();
                }
            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
            }
        };
    }

    private void resolveNext() {
        NsdServiceInfo next = pending.poll();
        // Read once into a local variable, because shutdown may clear the field while this runs.
        NsdManager manager = nsdManager;
        if (next == null || manager == null) {
            resolving.set(false);
            return;
        }
        manager.resolveService(next, new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                // A failed service is not retried unless discovery reports it again; the chain
                // just moves on.
                resolveNext();
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                OnlineResolvedServiceInfoItem item = OnlineServiceInfoProcessor.getInstance().fromNsdInfo(serviceInfo);
                // Only a resolved service that maps to an item with a non-empty uuid is announced;
                // any other is dropped.
                if (item != null && !TextUtils.isEmpty(item.uuid)) {
                    OnlineServiceInfoProcessor.getInstance().sendOnline(item);
                }
                resolveNext();
            }
        });
    }
}
