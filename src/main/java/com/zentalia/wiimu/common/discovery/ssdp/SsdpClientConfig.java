/*
 * Provides the shared default SSDP client settings that the ClientConfigBase getters fall back to,
 * plus a set of Interceptor2 listeners.
 */
package com.zentalia.wiimu.common.discovery.ssdp;

import com.zentalia.wiimu.common.dlna.api.internal.device.interceptor.Interceptor2;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.info.HostPort;

import java.util.HashSet;
import java.util.Set;

public class SsdpClientConfig extends ClientConfigBase<SsdpClientConfig> {
    /**
     * Null is ignored and the set is created on the first add, so getListeners returns null until
     * a listener has been added; a listener added twice is stored once.
     */
    public SsdpClientConfig addListener(Interceptor2 listener) {
        if (listener == null) {
            return this;
        }
        if (listeners == null) {
            listeners = new HashSet<>();
        }
        listeners.add(listener);
        return this;
    }

    public static SsdpClientConfig getInstance() {
        return ConfigHolder.instance;
    }

    public Set<Interceptor2> getListeners() {
        return listeners;
    }

    private Set<Interceptor2> listeners;

    static class ConfigHolder {
        /**
         * Defaults are set once when the holder class loads: timeout 10000, three retries, the
         * service name and HostPort.SSDP_GROUP. Being positive and non-empty, they are returned
         * directly by the inherited getters.
         */
        static SsdpClientConfig instance = new SsdpClientConfig()
                .setTimeout(10000)
                .setRetryCount(3)
                .setServiceName("Resourcepool SSDP Client")
                .setDiscoveryInfo(HostPort.SSDP_GROUP);
    }
}
