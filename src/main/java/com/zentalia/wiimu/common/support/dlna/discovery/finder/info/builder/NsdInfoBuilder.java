/*
 * Builds a DiscoveryInfo from an Android NsdServiceInfo resolved over mDNS, with the sighting type
 * supplied by the caller. The constructor converts the TXT attributes from bytes to strings and
 * records the service's host and port. The uuid comes from the "uuid" attribute, and the location
 * is the fixed /description.xml URL on that host and port. Every record gets a fixed 30-minute
 * lifetime.
 */
package com.zentalia.wiimu.common.support.dlna.discovery.finder.info.builder;

import android.net.nsd.NsdServiceInfo;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.info.DiscoveryInfo;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.info.HostPort;
import com.zentalia.wiimu.common.utils.StringUtils2;

import java.util.Map;
import java.util.stream.Collectors;

public class NsdInfoBuilder extends DiscoveryInfo.Builder {
    private NsdServiceInfo serviceInfo;
    private int type;
    private Map<String, String> attributes ;

    public NsdInfoBuilder(NsdServiceInfo serviceInfo, int type) {
        super("mNDS");
        this.serviceInfo = serviceInfo;
        this.type = type;
        attributes = convertAttributes(serviceInfo.getAttributes());
        hostPort = HostPort.of(String.valueOf(serviceInfo.getHost()), serviceInfo.getPort());

    }
    private HostPort hostPort;

    private Map<String, String> convertAttributes(Map<String, byte[]> attributes) {
        // A null or empty attribute map becomes null, which makes getUuid2 return "" and build
        // throw ofNoUuid.
        return CommonUtils.isNotEmptyObject(attributes) ?
                attributes.entrySet().stream().collect(Collectors.toMap(e -> e.getKey(), v -> StringUtils2.bytesToString(v.getValue()))) :
                null;
    }

    @Override
    protected Map<String, String> getAttributes() {
        return attributes;
    }

    /**
     * This is 1,800,000 ms, that is, 30 minutes counted from the moment build runs.
     */
    private static final long DEFAULT_EXPIRY_TIME = 1800000;

    @Override
    protected long getExpiryTimeMills() {
        return System.currentTimeMillis()+DEFAULT_EXPIRY_TIME;
    }

    @Override
    protected HostPort getLocationHostPort2() {
        return hostPort;
    }

    @Override
    protected String getLocationUrl2() {
        return hostPort.getDescriptionUrl();
    }

    @Override
    protected String getServiceName2() {
        return  serviceInfo.getServiceName();
    }

    @Override
    protected String getServiceType2() {
        return serviceInfo.getServiceType();
    }

    @Override
    protected int getType2() {
        return type;
    }

    @Override
    protected String getUuid2() {
        return CommonUtils.isNotEmptyObject(attributes)&&attributes.containsKey("uuid")?attributes.get("uuid"):"";
    }
}
