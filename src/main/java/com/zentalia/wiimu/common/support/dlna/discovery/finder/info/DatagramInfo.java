/*
 * Builds the SSDP M-SEARCH request used to look for devices on one multicast channel. create takes
 * the host name, port and group address from the channel, and the MX and USER-AGENT values from
 * the client config. toDatagramPacket then writes those values as an HTTP-over-UDP request
 * addressed to the group. equals and hashCode let instances serve as keys: they compare service
 * type, host, port, wait time and user agent, but not the group address.
 */
package com.zentalia.wiimu.common.support.dlna.discovery.finder.info;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.dlna.api.internal.DlnaDiscovery;
import com.zentalia.wiimu.common.discovery.ssdp.ClientConfigBase;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.multicast.MulticastChannel;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class DatagramInfo {
    private final String mServiceType;
    private final String mHost;
    private final int mPort;
    private final int mMaxWaitTimeSeconds;
    private final String mUserAgent;

    private final InetAddress mAddress;


    private DatagramInfo(String serviceType, String host, int port, int retryCount, String userAgent, InetAddress address) {
        mServiceType = serviceType;
        mHost = host;
        mPort = port;
        // The MX seconds come from the config's retry count, so whatever getRetryCount returns is
        // what follows "MX: " in the request.
        mMaxWaitTimeSeconds = retryCount;
        mUserAgent = userAgent;
        mAddress = address;

    }

    public static DatagramInfo create(MulticastChannel channel, ClientConfigBase configBase, String serviceType) {
        return new DatagramInfo(serviceType, channel.getConfigName(), channel.getPort(), configBase.getRetryCount(), configBase.getServiceName(), channel.getGroupAddress());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof DatagramInfo)) return false;
        final DatagramInfo that = (DatagramInfo) obj;
        if (that == null) return false;
        if (!CommonUtils.isEqual(mServiceType, that.mServiceType)) return false;
        if (!CommonUtils.isEqual(mHost, that.mHost)) return false;
        if (mPort != that.mPort) return false;
        if (mMaxWaitTimeSeconds != that.mMaxWaitTimeSeconds) return false;
        return CommonUtils.isEqual(mUserAgent, that.mUserAgent);
    }

    @Override
    public int hashCode() {
        // The hash is a plain sum of field hashes, built only from fields that equals compares, so
        // equal instances always hash the same.
        int hash = 0;
        hash += mServiceType == null ? 0 : mServiceType.hashCode();
        hash += mHost == null ? 0 : mHost.hashCode();
        hash += mHost == null ? 0 : mHost.hashCode();
        hash += mUserAgent == null ? 0 : mUserAgent.hashCode();
        hash += mPort;
        hash += mMaxWaitTimeSeconds;
        return hash;
    }

    public DatagramPacket toDatagramPacket() {
        String hostLine = "HOST: " + mHost + ':' + mPort + "\r\n";
        String maxWaitTimeLine = "MX: " + mMaxWaitTimeSeconds + "\r\n";
        String userAgentLine = "USER-AGENT: " + mUserAgent + "\r\n";
        String serviceTypeLine = "ST: " + mServiceType + "\r\n";

        // The final extra CRLF makes the blank line that ends the header block, and the MAN value
        // keeps its literal quotes.
        String msg = "M-SEARCH * HTTP/1.1\r\n" + hostLine + "MAN: \"ssdp:discover\"\r\n" + maxWaitTimeLine + userAgentLine + serviceTypeLine + "\r\n";

        // The bytes are UTF-8, so the packet length is the byte count, which exceeds the character
        // count if any value holds non-ASCII text.
        byte[] bytes = msg.getBytes(StandardCharsets.UTF_8);
        DlnaDiscovery.log(msg);
        // The packet goes to the channel's group address, using the same port that the HOST line
        // names.
        return new DatagramPacket(bytes, bytes.length, mAddress, mPort);
    }

}
