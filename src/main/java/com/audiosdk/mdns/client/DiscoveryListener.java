package com.audiosdk.mdns.client;

import com.audiosdk.mdns.model.MdnsServiceInfo;

/** Events of a {@link DiscoveryClient}, delivered on the main thread. */
public interface DiscoveryListener {

    /** A service seen earlier, then removed, is back. */
    void onServiceOnline(MdnsServiceInfo service);

    /** A service seen for the first time has been resolved. */
    void onServiceFound(MdnsServiceInfo service);

    /** A service is resolved and usable; follows onServiceFound and onServiceOnline. */
    void onServiceReady(MdnsServiceInfo service);

    /** A known service now has another address, port or TXT record. */
    void onServiceUpdated(MdnsServiceInfo service);

    /** A service left the network, or the network changed. */
    void onServiceRemoved(MdnsServiceInfo service);
}
