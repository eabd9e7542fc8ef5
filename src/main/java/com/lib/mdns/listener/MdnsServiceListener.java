package com.lib.mdns.listener;

import com.audiosdk.mdns.model.MdnsServiceInfo;

/** Changes of the mDNS services a listener follows. */
public interface MdnsServiceListener {

    void onStateChanged(MdnsServiceInfo serviceInfo);

    void onItemAdded(MdnsServiceInfo serviceInfo);

    void onItemRemoved(MdnsServiceInfo serviceInfo);

    void onItemUpdated(MdnsServiceInfo serviceInfo);
}
