/*
 * An IOException, so discovery failures travel the same paths as network errors. The constants are
 * reused, so their stack traces point to where they were created, not to where they were thrown.
 */
package com.zentalia.wiimu.common.support.dlna.discovery.finder;

import java.io.IOException;

/**
 * Why a discovery step failed. The instances are shared, since they carry no state but the
 * message.
 */
public class DiscoveryException extends IOException {
    /**
     * Each cause has a single instance, so these can be matched with ==.
     */
    public static final DiscoveryException ofUnInit = new DiscoveryException("multicast channel is not initialised");
    public static final DiscoveryException ofSocketClosed = new DiscoveryException("multicast socket is closed");
    public static final DiscoveryException ofInterfaceJoined = new DiscoveryException("no network interface joined the multicast group");
    public static final DiscoveryException ofNoUuid = new DiscoveryException("discovery answer without uuid");
    public static final DiscoveryException ofNoLocation = new DiscoveryException("discovery answer without location");
    public static final DiscoveryException ofUnSupportNotify = new DiscoveryException("unsupported ssdp notification");
    public static final DiscoveryException ofUnSupportProtocol = new DiscoveryException("unsupported discovery protocol");

    /**
     * Public, so other failures can carry their own message in a new instance.
     */
    public DiscoveryException(String message) {
        super(message);
    }
}
