/*
 * Turns a received SSDP datagram, or an Android NSD service record, into one uniform record of a
 * discovered device. Each from method picks a Builder subclass, and build calls that subclass's
 * abstract getters once each and copies the results into a fresh instance. build then rejects a
 * record with no uuid, and a record with no location unless it announces a departure. Callers read
 * host, port and URLs through the parsed HostPort, and check freshness with isExpired against the
 * absolute expiry time the builder computed.
 */
package com.zentalia.wiimu.common.support.dlna.discovery.finder.info;

import android.net.nsd.NsdServiceInfo;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.DiscoveryException;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.info.builder.DeviceBuilderFromSsdp;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.info.builder.NsdInfoBuilder;

import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

/**
 * One sighting of a device or service from SSDP or mDNS. Instances come only from Builder.build,
 * so uuid is never empty, and locationUrl is empty only for TYPE_BYEBYE.
 */
public class DiscoveryInfo implements Serializable {
    /**
     * These are the kinds of sighting: a search response, or a NOTIFY announcement of alive,
     * update or byebye.
     */
    public static final int TYPE_DISCOVER = 0;
    public static final int TYPE_ALIVE = 1;
    public static final int TYPE_UPDATE = 2;
    public static final int TYPE_BYEBYE = 3;

    private String source;
    /**
     * This is an absolute wall-clock time in milliseconds since the epoch; zero or a negative
     * value means the builder derived no expiry.
     */
    private long expiryTimeMills;
    private String uuid;
    private String locationUrl;
    private HostPort locationHostPort;
    private String serviceName;
    private String serviceType;
    private int type;
    /**
     * Holds extra key/value pairs, such as the raw SSDP headers or the NSD TXT attributes; it
     * stays null until a builder supplies a map or putExtra adds an entry.
     */
    private Map<String, String> attributes;

    public static DiscoveryInfo from(DatagramPacket datagramPacket) throws DiscoveryException, MalformedURLException {
        return new DeviceBuilderFromSsdp(datagramPacket).build();
    }



    public static DiscoveryInfo from(NsdServiceInfo nsdServiceInfo, int type) throws DiscoveryException, MalformedURLException {
        return new NsdInfoBuilder(nsdServiceInfo, type).build();
    }

    public String getExtra(String key) {
        // Returns "" only when there is no map at all; a key missing from an existing map gives
        // null.
        return attributes == null ? "" : attributes.get(key);
    }

    public String getHost() {
        return locationHostPort == null ? "" : locationHostPort.getHost();
    }

    public String getHostPortString() {
        return locationHostPort == null ? "" : locationHostPort.toString();
    }

    public HostPort getLocationHostPort() {
        return locationHostPort;
    }

    public String getLocationUrl() {
        return locationUrl;
    }

    public int getPort() {
        // Returns -1 when no location was parsed; a location URL without an explicit port also
        // gives -1, through HostPort.fromUrl.
        return locationHostPort == null ? -1 : locationHostPort.getPort();
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    public String getUrl(String path) {
        return locationHostPort == null ? "" : locationHostPort.buildUrl(path);
    }


    public String getUuid() {
        return uuid;
    }

    public boolean isExpired() {
        // A record with no expiry (0) counts as expired at once; otherwise it stays fresh until
        // the stored instant passes, so now+1800000 lasts 30 minutes.
        return expiryTimeMills <= 0 || System.currentTimeMillis() > expiryTimeMills;
    }

    public void putExtra(String key, String value) {
        // Empty keys and empty values are dropped without notice, so attributes never gains such
        // entries through this method.
        if (CommonUtils.isEmptyObject(key) || CommonUtils.isEmptyObject(value)) {
            return;
        }

        if (attributes == null) {
            attributes = new HashMap<>();
        }
        attributes.put(key, value);
    }


    public void setLocationUrl(String locationUrl) {
        this.locationUrl = locationUrl;
    }


    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setSource(String source) {
        this.source = source;
    }


    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public static abstract class Builder {
        private String sourceName;

        public Builder(String sourceName) {
            this.sourceName = sourceName;
        }

        /**
         * The method is final so subclasses cannot skip the uuid and location checks below, and it
         * calls each abstract getter exactly once.
         */
        public final DiscoveryInfo build() throws DiscoveryException, MalformedURLException {
            DiscoveryInfo info = new DiscoveryInfo();
            info.source = sourceName;
            info.uuid = getUuid2();
            info.serviceName = getServiceName2();
            info.serviceType = getServiceType2();
            info.locationUrl = getLocationUrl2();
            info.locationHostPort = getLocationHostPort2();
            info.expiryTimeMills = getExpiryTimeMills();
            info.type = getType2();
            info.attributes = getAttributes();
            if (CommonUtils.isEmptyObject(info.uuid)) throw DiscoveryException.ofNoUuid;
            // A byebye may leave out the location; any other type without one fails.
            if (CommonUtils.isEmptyObject(info.locationUrl) && info.type != TYPE_BYEBYE) throw DiscoveryException.ofNoLocation;
            return info;
        }

        protected abstract Map<String, String> getAttributes();

        protected abstract long getExpiryTimeMills();

        protected abstract HostPort getLocationHostPort2() throws MalformedURLException;

        protected abstract String getLocationUrl2();

        protected abstract String getServiceName2();

        protected abstract String getServiceType2();

        protected abstract int getType2();

        protected abstract String getUuid2();

    }
}
