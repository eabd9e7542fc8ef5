package com.audiosdk.mdns.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One speaker found by mDNS: the resolved service with its address and TXT record. The serial
 * number is the TXT "sn" entry or, when there is none, "uuid:" and the TXT "uuid" entry.
 */
public class MdnsServiceInfo {

    private final String serviceName;
    private final String serviceType;
    private final String hostAddress;
    private final int port;
    private final Map<String, String> txt;

    public MdnsServiceInfo(String serviceName, String serviceType, String hostAddress, int port,
                           Map<String, String> txt) {
        this.serviceName = serviceName == null ? "" : serviceName;
        this.serviceType = serviceType == null ? "" : serviceType;
        this.hostAddress = hostAddress == null ? "" : hostAddress;
        this.port = port;
        this.txt = txt == null ? new HashMap<>() : new HashMap<>(txt);
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public int getPort() {
        return port;
    }

    public String getTxt(String key) {
        String v = txt.get(key);
        if (v == null) {
            v = txt.get(key.toUpperCase());
        }
        return v == null ? "" : v;
    }

    public String getUuid() {
        return getTxt("uuid");
    }

    public String getSecurity() {
        return getTxt("security");
    }

    public String getBootId() {
        return getTxt("bootid");
    }

    public String getSerialNumber() {
        String sn = getTxt("sn");
        if (!sn.isEmpty()) {
            return sn;
        }
        String uuid = getUuid();
        if (uuid.isEmpty()) {
            return serviceName;
        }
        return uuid.toLowerCase().startsWith("uuid:") ? uuid : "uuid:" + uuid;
    }

    /** The key a service is tracked under: its UUID, or its name when it has none. */
    public String getKey() {
        String uuid = getUuid();
        return uuid.isEmpty() ? serviceName : uuid;
    }

    /** True when address, port or TXT record differ from other's. */
    public boolean differsFrom(MdnsServiceInfo other) {
        return other == null || port != other.port || !hostAddress.equals(other.hostAddress)
                || !txt.equals(other.txt);
    }

    @Override
    public String toString() {
        return "MdnsServiceInfo{name=" + serviceName + ", type=" + serviceType + ", host=" + hostAddress
                + ":" + port + ", uuid=" + getUuid() + ", security=" + getSecurity() + ", bootid="
                + getBootId() + "}";
    }
}
