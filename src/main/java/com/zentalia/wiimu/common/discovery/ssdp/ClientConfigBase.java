/*
 * Holds SSDP client settings with fluent setters, and getters that fall back to the shared
 * SsdpClientConfig instance when a value is unset. A value counts as unset when the discovery info
 * is null, the timeout or retry count is zero or less, or the service name is empty. The first
 * such read copies the shared value into this object, so later changes to the shared instance no
 * longer reach it.
 */
package com.zentalia.wiimu.common.discovery.ssdp;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.info.HostPort;

import java.util.Set;

/**
 * The self type parameter lets each setter return the subclass type, so chained calls on
 * SsdpClientConfig keep returning SsdpClientConfig.
 */
public class ClientConfigBase<self extends ClientConfigBase> {
    public HostPort getDiscoveryInfo() {
        if (discoveryInfo == null) {
            discoveryInfo = SsdpClientConfig.getInstance().getDiscoveryInfo();
        }
        return discoveryInfo;
    }

    public int getTimeout() {
        if (timeout <= 0) {
            timeout = SsdpClientConfig.getInstance().getTimeout();
        }
        return timeout;
    }

    public int getRetryCount() {
        if (retryCount <= 0) {
            retryCount = SsdpClientConfig.getInstance().getRetryCount();
        }
        return retryCount;
    }

    public self setDiscoveryInfo(HostPort discoveryInfo) {
        this.discoveryInfo = discoveryInfo;
        return castSelf();
    }

    public self setTimeout(int timeout) {
        this.timeout = timeout;
        return castSelf();
    }

    public self setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return castSelf();
    }

    public self setServiceName(String serviceName) {
        this.serviceName = serviceName;
        return castSelf();
    }

    public Set<String> getSupportedTypes() {
        return supportedTypes;
    }

    public String getServiceName() {
        if (CommonUtils.isEmptyObject(serviceName)) {
            serviceName = SsdpClientConfig.getInstance().getServiceName();
        }
        return serviceName;
    }

    private self castSelf() {
        return (self) this;
    }

    private HostPort discoveryInfo;
    private int timeout;
    private int retryCount;
    private String serviceName;
    private Set<String> supportedTypes;
}
