/*
 * Builds a DiscoveryInfo from one SSDP datagram, which is either a search response or a NOTIFY
 * announcement. The constructor does all the parsing up front. SsdpResponse cuts the header block
 * out of the packet, maps header names to values, classifies the message and picks the location.
 * The USN header is split into the uuid and the service type. The getters then pass these parsed
 * values to DiscoveryInfo.Builder.build, with the expiry taken from CACHE-CONTROL max-age or from
 * an EXPIRES date.
 */
package com.zentalia.wiimu.common.support.dlna.discovery.finder.info.builder;

import com.zentalia.wiimu.common.support.dlna.discovery.finder.DiscoveryException;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.info.DiscoveryInfo;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.info.HostPort;
import com.zentalia.wiimu.common.utils.StringUtils2;

import java.net.DatagramPacket;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceBuilderFromSsdp extends DiscoveryInfo.Builder {
    private SsdpResponse response;
    private String[] usnParts;

    public DeviceBuilderFromSsdp(DatagramPacket originPacket) throws DiscoveryException {
        super("ssdp");
        response = new SsdpResponse(originPacket);
        // A USN such as "uuid:abc::urn:schemas-upnp-org:device:MediaRenderer:1" splits into the
        // uuid "uuid:abc" and the service type after "::". A missing USN gives [""], so build
        // later fails with ofNoUuid.
        usnParts = response.getHeader("USN").split("::");
    }


    @Override
    protected Map<String, String> getAttributes() {
        // Every parsed header, keyed by its upper-case name, becomes one of the record's
        // attributes.
        return response.headers;
    }

    private static class SsdpResponse {
        private DatagramPacket originPacket;
        private String[] headerLines;
        private Map<String, String> headers;
        private int type;
        private String location;

        public SsdpResponse(DatagramPacket packet) throws DiscoveryException {
            this.originPacket = packet;

            // Only the packet's valid slice is used, because the backing buffer can be larger than
            // the payload received.
            byte[] data = Arrays.copyOfRange(packet.getData(), packet.getOffset(), packet.getOffset() + packet.getLength());
            headerLines = StringUtils2.splitLines(StringUtils2.bytesToString(Arrays.copyOfRange(data, 0, indexOfHeadersEnd(data))), true);

            // The headers must be built before buildType and the location lookup, since both read
            // them through getHeader.
            headers = buildHeaders();


            type = buildType();
            // LOCATION is used when present; AL is used only when LOCATION is absent or empty.
            location = StringUtils2.defaultIfEmpty(getHeader("LOCATION"), getHeader("AL"));
        }

        private Map<String, String> buildHeaders() {
            Map<String, String> map = new HashMap<>();

            // The loop starts at 1 to skip the request or status line held in headerLines[0].
            for (int i = 1; i < headerLines.length; i++) {
                String line = headerLines[i];
                Matcher matcher = HEADER_PATTERN.matcher(line);
                if (matcher.matches()) {
                    map.put(matcher.group(1).toUpperCase().trim(), matcher.group(2).trim());
                }

            }

            return map;

        }

        // Index of the first blank line (CRLF CRLF) that ends the headers.
        private static int indexOfHeadersEnd(byte[] bytes) {
            // The loop stops three bytes before the end so the four-byte comparison stays in
            // bounds; with no blank line the whole payload is treated as headers.
            for (int i = 0; i < bytes.length - 3; i++) {
                if (bytes[i] == CRLF_BYTES[0] &&
                        bytes[i + 1] == CRLF_BYTES[1] &&
                        bytes[i + 2] == CRLF_BYTES[0] &&
                        bytes[i + 3] == CRLF_BYTES[1]) {
                    return i;
                }
            }
            return bytes.length;
        }

        protected int buildType() throws DiscoveryException {
            // An "HTTP/1.1 <code> ..." status line marks a search response, and a "NOTIFY *
            // HTTP/1.1" line is classified by its NTS header; anything else is rejected.
            if (STATUS_LINE_PATTERN.matcher(headerLines[0]).matches()) {
                return DiscoveryInfo.TYPE_DISCOVER;
            } else if (NOTIFY_LINE_PATTERN.matcher(headerLines[0]).matches()) {
                Integer ntsType = NTS_TYPES.get(getHeader("NTS"));
                if (ntsType == null) throw DiscoveryException.ofUnSupportNotify;
                return ntsType;
            }
            throw DiscoveryException.ofUnSupportProtocol;
        }


        public String getHeader(String name) {
            // Never returns null: an absent header and a null map both give "".
            return headers == null ? "" : StringUtils2.defaultIfEmpty(headers.get(name), "");
        }
    }

    private static Map<String, Integer> NTS_TYPES = new HashMap<String, Integer>() {{
        put("ssdp:alive", DiscoveryInfo.TYPE_ALIVE);
        put("ssdp:update", DiscoveryInfo.TYPE_UPDATE);
        put("ssdp:byebye", DiscoveryInfo.TYPE_BYEBYE);
    }};


    private static final Pattern MAX_AGE_PATTERN = Pattern.compile("max-age[ ]*=[ ]*([0-9]+).*");
    private static final SimpleDateFormat EXPIRES_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
    private static final Pattern STATUS_LINE_PATTERN = Pattern.compile("^HTTP/1\\.1 [0-9]+ .*");
    private static final Pattern NOTIFY_LINE_PATTERN = Pattern.compile("NOTIFY \\* HTTP/1\\.1");
    private static final Pattern HEADER_PATTERN = Pattern.compile("(.*?):(.*)$");
    private static final byte[] CRLF_BYTES = "\r\n".getBytes(StandardCharsets.UTF_8);

    @Override
    protected long getExpiryTimeMills() {
        // The value must begin with max-age, because matches() anchors the whole string;
        // "max-age=1800" gives now plus 1,800,000 ms.
        if (response.getHeader("CACHE-CONTROL") != null) {
            String cacheControl = response.getHeader("CACHE-CONTROL");
            Matcher m = MAX_AGE_PATTERN.matcher(cacheControl);
            if (m.matches()) {
                Date ndt = new Date();
                return ndt.getTime() + Long.parseLong(m.group(1)) * 1000L;
            }
        }
        // EXPIRES is read as an absolute date in US-locale RFC 1123 form; a value that cannot be
        // parsed, including the "" returned for a missing header, leads to 0.
        if (response.getHeader("EXPIRES") != null) {
            try {
                return EXPIRES_FORMAT.parse(response.getHeader("EXPIRES")).getTime();
            } catch (ParseException e) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    protected HostPort getLocationHostPort2() throws MalformedURLException {
        return HostPort.parse(response.location);
    }

    @Override
    protected String getLocationUrl2() {
        return response.location;
    }

    @Override
    protected String getServiceType2() {
        // Returns an empty string when the USN has no "::" part.
        return usnParts.length >= 2 ? usnParts[1] : "";
    }

    @Override
    protected int getType2() {
        return response.type;
    }

    @Override
    protected String getUuid2() {
        return usnParts[0];
    }

    @Override
    protected String getServiceName2() {
        return "";
    }
}
