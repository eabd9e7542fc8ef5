/*
 * Wraps one NsdManager discovery per client and turns its raw found and lost callbacks into
 * DiscoveryListener events. Found services enter resolveQueue, resolveNext runs them one by one,
 * and serviceResolved compares each result with known and removed to choose the event. Failed
 * resolves and failed starts are planned again on the main handler after the options' delay,
 * tagged with generation so that a later stop cancels them. Shared maps and flags are guarded by
 * the instance lock, and events are posted to the main looper.
 */
package com.audiosdk.mdns.client;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;

import com.audiosdk.mdns.config.DiscoveryOptions;
import com.audiosdk.mdns.core.DiscoveryCore;
import com.audiosdk.mdns.model.MdnsServiceInfo;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Finds speakers of one service type (for example "_zentalia._tcp") by mDNS through the system
 * NSD service. Each found service is resolved (one resolve at a time, as NSD allows) and reported
 * to the listeners on the main thread; see {@link DiscoveryListener} for when each event comes.
 *
 * pause/resume stop and restart the search but keep what is known; stop also forgets it;
 * onNetworkChanged reports every known service removed and searches again.
 */
public class DiscoveryClient {

    /**
     * Application context when there is one, so the client keeps no activity alive.
     */
    private final Context context;
    /**
     * May be null; log then drops its messages.
     */
    private final DiscoveryCore.Listener logListener;
    /**
     * Copy-on-write, so dispatch can iterate on the main thread while listeners are added or
     * cleared from another thread.
     */
    private final List<DiscoveryListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Builder defaults: two resolve retries and a 1000 ms delay. The value is read at every retry,
     * so setOptions affects later retries.
     */
    private DiscoveryOptions options = new DiscoveryOptions.Builder().build();
    /**
     * Null until startSearch and again after destroy; startNsd does nothing while it is null.
     */
    private String serviceType;
    /**
     * Set while a discovery is registered; startNsd checks it so it never registers twice.
     */
    private NsdManager.DiscoveryListener nsdListener;
    private boolean paused;
    /** Raised by stop, so that retries planned before it are dropped. */
    private int generation;

    /** Known services by key, and keys reported removed that may come back online. */
    private final Map<String, MdnsServiceInfo> known = new HashMap<>();
    /**
     * A key stays in known while it is in removed, so its return can be told apart from a first
     * sighting.
     */
    private final Set<String> removed = new HashSet<>();
    /** Service name to key, to find a lost service again. */
    private final Map<String, String> keysByName = new HashMap<>();

    private final ArrayDeque<NsdServiceInfo> resolveQueue = new ArrayDeque<>();
    /**
     * Failed resolves per service name; the entry is cleared on success or when the retries run
     * out.
     */
    private final Map<String, Integer> resolveAttempts = new HashMap<>();
    /**
     * Set from resolveService until its callback; resolveNext waits while it is true.
     */
    private boolean resolving;

    public DiscoveryClient(Context context, DiscoveryCore.Listener logListener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.logListener = logListener;
    }

    public void setOptions(DiscoveryOptions options) {
        // A null argument keeps the current settings.
        if (options != null) {
            this.options = options;
        }
    }

    /** Adds a listener; adding the same one twice keeps one. */
    public void addListener(DiscoveryListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Starts searching for serviceType, replacing any earlier search. */
    public synchronized void startSearch(String serviceType) {
        this.serviceType = serviceType;
        paused = false;
        // stopNsd also empties the resolve queue, so unresolved services of the old search are
        // dropped.
        stopNsd();
        startNsd();
    }

    public synchronized void pause() {
        // known and removed are kept, so a service resolved again after resume raises
        // onServiceUpdated only if it changed.
        paused = true;
        stopNsd();
    }

    public synchronized void resume() {
        // Only a paused client restarts; a running or never-started client is left alone.
        if (!paused) {
            return;
        }
        paused = false;
        startNsd();
    }

    /** Stops searching and forgets every known service. */
    public synchronized void stop() {
        // Any retry posted before this now sees a different generation and does nothing; paused
        // and serviceType stay as they are.
        generation++;
        stopNsd();
        known.clear();
        removed.clear();
        keysByName.clear();
        resolveQueue.clear();
        resolveAttempts.clear();
    }

    /** Drops the listeners; events of a running search go nowhere. */
    public void release() {
        listeners.clear();
    }

    public void destroy() {
        // serviceType is cleared after stop, so resume cannot restart the search; only a new
        // startSearch can.
        stop();
        release();
        serviceType = null;
    }

    /** Forgets one service by UUID or name, so that it is reported as found again. */
    public synchronized void remove(String deviceId) {
        if (deviceId == null) {
            return;
        }
        // Example: "UUID:abc" becomes "abc". Keys are compared ignoring case against both forms,
        // and service names are compared exactly.
        String id = deviceId.toLowerCase().startsWith("uuid:") ? deviceId.substring(5) : deviceId;
        // Loops over a copy because entries are removed inside the loop.
        for (String key : new ArrayList<>(known.keySet())) {
            MdnsServiceInfo info = known.get(key);
            if (key.equalsIgnoreCase(id) || key.equalsIgnoreCase(deviceId)
                    || (info != null && info.getServiceName().equals(deviceId))) {
                // keysByName keeps the name, but a later loss finds no known entry and is ignored;
                // the next resolve reports the service as found.
                known.remove(key);
                removed.remove(key);
            }
        }
    }

    /** On a new network every known service is reported removed and the search starts again. */
    public synchronized void onNetworkChanged(String oldNetwork, String newNetwork) {
        // Two equal non-null names mean no change; a null old network always counts as a change.
        if (oldNetwork != null && oldNetwork.equals(newNetwork)) {
            return;
        }
        log("network changed: " + oldNetwork + " -> " + newNetwork);
        // Services stay in known and are flagged removed, so each one resolved on the new network
        // comes back as onServiceOnline then onServiceReady.
        for (String key : new ArrayList<>(known.keySet())) {
            removed.add(key);
            dispatchRemoved(known.get(key));
        }
        resolveQueue.clear();
        resolveAttempts.clear();
        // Restarts only a search that was started and is not paused; otherwise resume or
        // startSearch starts it later.
        if (serviceType != null && !paused) {
            stopNsd();
            startNsd();
        }
    }

    private void startNsd() {
        if (serviceType == null || nsdListener != null) {
            return;
        }
        // Initialises DiscoveryCore itself when DiscoveryInit has not run; with no NSD service
        // only the log line tells why nothing is found.
        if (DiscoveryCore.getNsdManager() == null && !DiscoveryCore.init(context)) {
            log("no NSD service, mDNS search not started");
            return;
        }
        final NsdManager manager = DiscoveryCore.getNsdManager();
        nsdListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String type, int errorCode) {
                log("start discovery failed: " + type + " error=" + errorCode);
                final int gen;
                synchronized (DiscoveryClient.this) {
                    // Clearing the listener lets startNsd register a new one; gen records how many
                    // stops had happened at the time of the failure.
                    nsdListener = null;
                    gen = generation;
                }
                // Tried again once after the retry delay, unless stopped meanwhile.
                mainHandler.postDelayed(() -> {
                    synchronized (DiscoveryClient.this) {
                        // The retry is dropped if the client is paused or destroyed, has already
                        // started again, or was stopped since the failure.
                        if (!paused && serviceType != null && nsdListener == null && gen == generation) {
                            startNsd();
                        }
                    }
                }, options.getRetryDelayMs());
            }

            @Override
            public void onStopDiscoveryFailed(String type, int errorCode) {
                log("stop discovery failed: " + type + " error=" + errorCode);
            }

            @Override
            public void onDiscoveryStarted(String type) {
                log("discovery started: " + type);
            }

            @Override
            public void onDiscoveryStopped(String type) {
                log("discovery stopped: " + type);
            }

            @Override
            public void onServiceFound(NsdServiceInfo info) {
                // Runs on an NSD thread; enqueueResolve takes the lock.
                enqueueResolve(info);
            }

            @Override
            public void onServiceLost(NsdServiceInfo info) {
                serviceLost(info);
            }
        };
        try {
            // The lock is held here, since every caller of startNsd is synchronized.
            manager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, nsdListener);
        } catch (RuntimeException e) {
            log("discoverServices failed: " + e);
            // A throwing call leaves nothing registered, so the field is reset and a later start
            // can try again.
            nsdListener = null;
        }
    }

    private void stopNsd() {
        NsdManager manager = DiscoveryCore.getNsdManager();
        NsdManager.DiscoveryListener l = nsdListener;
        // Cleared before the stop call, so the client is ready for startNsd even if
        // stopServiceDiscovery throws.
        nsdListener = null;
        // Drops pending resolves only; a resolve already handed to NSD still completes and its
        // result is still processed.
        resolveQueue.clear();
        if (manager == null || l == null) {
            return;
        }
        try {
            manager.stopServiceDiscovery(l);
        } catch (RuntimeException e) {
            log("stopServiceDiscovery failed: " + e);
        }
    }

    private synchronized void enqueueResolve(NsdServiceInfo info) {
        resolveQueue.add(info);
        resolveNext();
    }

    private synchronized void resolveNext() {
        if (resolving || resolveQueue.isEmpty()) {
            return;
        }
        NsdManager manager = DiscoveryCore.getNsdManager();
        if (manager == null) {
            // Without an NSD service nothing can be resolved, so the whole queue is discarded.
            resolveQueue.clear();
            return;
        }
        final NsdServiceInfo next = resolveQueue.poll();
        // Blocks further resolves until this one's success callback or retryResolve clears it.
        resolving = true;
        try {
            manager.resolveService(next, new NsdManager.ResolveListener() {
                @Override
                public void onResolveFailed(NsdServiceInfo info, int errorCode) {
                    log("resolve failed: " + info.getServiceName() + " error=" + errorCode);
                    // The failure callback arrives without the lock; retryResolve takes it.
                    retryResolve(next);
                }

                @Override
                public void onServiceResolved(NsdServiceInfo info) {
                    synchronized (DiscoveryClient.this) {
                        resolving = false;
                        // Success resets the count, so a later failure of the same name gets the
                        // full number of retries again.
                        resolveAttempts.remove(info.getServiceName());
                    }
                    // Runs outside the lock and takes it only around the map updates.
                    serviceResolved(info);
                    resolveNext();
                }
            });
        } catch (RuntimeException e) {
            log("resolveService failed: " + e);
            retryResolve(next);
        }
    }

    private void retryResolve(final NsdServiceInfo info) {
        synchronized (this) {
            resolving = false;
            String name = info.getServiceName();
            // Example with the default two retries: counts 0 and 1 plan another try, and count 2
            // gives up, so a service gets at most three resolves.
            int attempts = resolveAttempts.containsKey(name) ? resolveAttempts.get(name) : 0;
            if (attempts < options.getResolveRetries()) {
                resolveAttempts.put(name, attempts + 1);
                final int gen = generation;
                // pause does not change generation, so only stop cancels this retry; the service
                // rejoins the end of the queue.
                mainHandler.postDelayed(() -> {
                    synchronized (DiscoveryClient.this) {
                        if (gen == generation) {
                            enqueueResolve(info);
                        }
                    }
                }, options.getRetryDelayMs());
            } else {
                resolveAttempts.remove(name);
            }
        }
        // Moves on to the next queued service whether or not a retry was planned.
        resolveNext();
    }

    private void serviceResolved(NsdServiceInfo nsd) {
        Map<String, String> txt = new HashMap<>();
        Map<String, byte[]> attributes = nsd.getAttributes();
        if (attributes != null) {
            for (Map.Entry<String, byte[]> e : attributes.entrySet()) {
                // TXT values are decoded as UTF-8; a key without a value becomes an empty string.
                txt.put(e.getKey(), e.getValue() == null ? "" : new String(e.getValue(), StandardCharsets.UTF_8));
            }
        }
        InetAddress host = nsd.getHost();
        String type = nsd.getServiceType();
        MdnsServiceInfo info = new MdnsServiceInfo(nsd.getServiceName(), type,
                host == null ? "" : host.getHostAddress(), nsd.getPort(), txt);
        String key = info.getKey();
        MdnsServiceInfo old;
        boolean wasRemoved;
        synchronized (this) {
            old = known.get(key);
            // One call both tests the flag and clears it.
            wasRemoved = removed.remove(key);
            known.put(key, info);
            keysByName.put(info.getServiceName(), key);
        }
        log("resolved: " + info);
        // New key, not flagged: Found then Ready. Flagged removed: Online then Ready. Known key:
        // Updated only when address, port or TXT differ, otherwise nothing.
        if (old == null && !wasRemoved) {
            dispatch(l -> l.onServiceFound(info));
            dispatch(l -> l.onServiceReady(info));
        } else if (wasRemoved) {
            dispatch(l -> l.onServiceOnline(info));
            dispatch(l -> l.onServiceReady(info));
        } else if (info.differsFrom(old)) {
            dispatch(l -> l.onServiceUpdated(info));
        }
    }

    private void serviceLost(NsdServiceInfo nsd) {
        MdnsServiceInfo info;
        synchronized (this) {
            // Lost services are matched by name, since the key comes from the resolved TXT record;
            // an unknown name is ignored.
            String key = keysByName.get(nsd.getServiceName());
            info = key == null ? null : known.get(key);
            if (info == null) {
                return;
            }
            // The service stays in known and is only flagged, so its next resolve reports it as
            // online.
            removed.add(key);
        }
        log("lost: " + info);
        dispatchRemoved(info);
    }

    private void dispatchRemoved(MdnsServiceInfo info) {
        if (info != null) {
            dispatch(l -> l.onServiceRemoved(info));
        }
    }

    private interface Event {
        void deliver(DiscoveryListener listener);
    }

    private void dispatch(Event event) {
        // Listeners are read when the post runs, so after release nobody receives the event.
        mainHandler.post(() -> {
            for (DiscoveryListener l : listeners) {
                event.deliver(l);
            }
        });
    }

    private void log(String msg) {
        if (logListener != null) {
            logListener.onLog(DiscoveryCore.TAG, msg);
        }
    }
}
