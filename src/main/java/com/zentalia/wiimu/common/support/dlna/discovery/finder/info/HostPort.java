/*
 * An immutable host and port pair that parses device location URLs and builds HTTP URLs back from
 * them. parse and parseOrNull go through java.net.URL, keeping its host and its explicit port,
 * which is -1 when the URL gives none. buildUrl, getDescriptionUrl and rewriteUrl then put
 * "host:port" into http URLs. equals and hashCode compare host and port, so instances work as map
 * keys.
 */
package com.zentalia.wiimu.common.support.dlna.discovery.finder.info;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.utils.NetworkUtils;
import com.zentalia.wiimu.common.utils.ObjectUtils;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

public class HostPort implements Serializable {
    public static final HostPort SSDP_GROUP = of("239.255.255.250",1900);
    public static final HostPort MDNS_GROUP = of("224.0.0.251",5353);
    public static final HostPort SSDP_ALT_GROUP = of("229.255.255.250",1900);
    private final String host;
    private final int port;

    private HostPort(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public static HostPort parse(String value) throws MalformedURLException {
        // Empty input gives null rather than an exception; a non-empty string that is not a valid
        // URL throws MalformedURLException.
        return CommonUtils.isEmptyObject(value) ? null : fromUrl(new URL(value));
    }

    public static HostPort of(String host, int port) {
        return new HostPort(host, port);
    }

    public static HostPort fromUrl(URL url) {
        return url == null ? null : of(url.getHost(), url.getPort());
    }

    /**
     * Works like parse but turns a malformed URL into null, so callers cannot tell empty input
     * from bad input.
     */
    public static HostPort parseOrNull(String value) {
        try {
            return parse(value);
        } catch (MalformedURLException e) {
        }
        return null;
    }

    public InetAddress toInetAddress() throws UnknownHostException {
        return InetAddress.getByName(host);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HostPort)) return false;
        if (obj == this) return true;
        if (obj == null) return false;
        HostPort that = (HostPort) obj;
        return CommonUtils.isEqual(host, that.getHost()) && port == that.getPort();
    }

    public String getHost() {
        return host;
    }

    public String getHostPort() {
        return toString();
    }


    public String getDescriptionUrl() {
        return CommonUtils.isEmptyObject(host) ? "" : buildUrl("/description.xml");
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hashOf(host, port);
    }


    public List<NetworkInterface> getNetworkInterfaces() throws SocketException {
        return NetworkUtils.getNetworkInterfaces();
    }


    public int getPort() {
        return port;
    }

    public String buildUrl(String path) {
        // A path such as "desc.xml" becomes "/desc.xml", so the URL always has a slash between the
        // port and the path.
        if (!path.startsWith("/")) path = "/" + path;
        return "http://" + getHostPort() + path;
    }

    // Replaces the first "IPv4:port/" in the url with this host and port.
    public String rewriteUrl(String url) {
        if (CommonUtils.isEmptyObject(url)) return url;
        return url.replaceFirst("((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?):([0-9]|[1-9]\\d{1,3}|[1-5]\\d{4}|6[0-4]\\d{3}|65[0-4]\\d{2}|655[0-2]\\d|6553[0-5])/", getHostPort() + "/");
    }

    @Override
    public String toString() {
        return host + ':' + port;
    }
}
