package com.galsaza.service.discovery.mdns;

import com.audiosdk.mdns.model.MdnsServiceInfo;
import com.galsaza.service.online_service.util.OnlineServiceInfoProcessor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The speakers that mDNS reports, by their key (uuid, or name). A speaker that is new, or whose
 * address, port or TXT record changed, is announced to the UPnP stack as if it had answered a
 * search (OnlineServiceInfoProcessor), so it is found even where SSDP does not get through.
 */
public final class MdnsDeviceRegistry {

    private static final Map<String, MdnsServiceInfo> devices = new ConcurrentHashMap<>();

    private MdnsDeviceRegistry() {
    }

    public static void addDevice(MdnsServiceInfo info) {
        if (info == null) {
            return;
        }
        MdnsServiceInfo known = devices.put(info.getKey(), info);
        if (known == null || info.differsFrom(known)) {
            OnlineServiceInfoProcessor processor = OnlineServiceInfoProcessor.getInstance();
            processor.sendOnline(processor.fromMdnsInfo(info));
        }
    }

    /** Forgets the speaker, so that it is announced again when it comes back. */
    public static void removeDevice(MdnsServiceInfo info) {
        if (info != null) {
            devices.remove(info.getKey());
        }
    }
}
