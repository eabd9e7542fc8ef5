package org.teleal.cling.protocol;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the speakers said of themselves when they answered a search (or announced themselves, or
 * were put in from the IP cache): the SSDP headers of the last such message of each device, by
 * its uuid. The UPnP stack records them (record) as they arrive; the device listener reads them
 * (where the device was found, its address, its security and name) and forgets a device (s) when
 * it leaves.
 */
public class SsdpHeaderCache {

    private static final SsdpHeaderCache instance = new SsdpHeaderCache();

    private final Map<String, a> records = new ConcurrentHashMap<>();

    public static SsdpHeaderCache f() {
        return instance;
    }

    private static String key(String uuid) {
        if (uuid == null) {
            return "";
        }
        String k = uuid.trim();
        int sep = k.indexOf("::");
        if (sep >= 0) {
            k = k.substring(0, sep);
        }
        if (k.regionMatches(true, 0, "uuid:", 0, 5)) {
            k = k.substring(5);
        }
        return k.toLowerCase();
    }

    /** Keeps the headers of an SSDP message; the USN header names the device. */
    public void record(Map<String, List<String>> headers) {
        a item = new a(headers);
        String usn = item.header("USN");
        if (!TextUtils.isEmpty(usn)) {
            records.put(key(usn), item);
        }
    }

    /** The record of the device; null when none was kept. */
    public a l(String uuid) {
        return uuid == null ? null : records.get(key(uuid));
    }

    /** Whether a record of the device is kept. */
    public boolean p(String uuid) {
        return l(uuid) != null;
    }

    /** Forgets the device. */
    public void s(String uuid) {
        if (uuid != null) {
            records.remove(key(uuid));
        }
    }

    /** Whether any device answered at all. */
    public boolean o() {
        return !records.isEmpty();
    }

    /** Forgets every device. */
    public void b() {
        records.clear();
    }

    /** How the device was found: "SSDP" (a search or announcement), "IP-Cache", or its DEVICE-SOURCE. */
    public String j(String uuid) {
        a item = l(uuid);
        if (item == null) {
            return null;
        }
        String source = item.header("DEVICE-SOURCE");
        return TextUtils.isEmpty(source) ? "SSDP" : source;
    }

    /** LOCATION: the address of the device's description. */
    public String g(String uuid) {
        a item = l(uuid);
        return item == null ? null : item.b();
    }

    /** USN */
    public String e(String uuid) {
        a item = l(uuid);
        return item == null ? null : item.header("USN");
    }

    /** The device's security (the word after the system in SERVER). */
    public String h(String uuid) {
        a item = l(uuid);
        return item == null ? null : item.f();
    }

    /** The USN a media server answered with, as the IP cache keeps it. */
    public String m(String uuid) {
        return e(uuid);
    }

    /** ST: the search target the device answered (NT when it announced itself). */
    public String k(String uuid) {
        a item = l(uuid);
        return item == null ? null : item.header(item.header("ST") != null ? "ST" : "NT");
    }

    /** The device's name (ServiceName, sent hex-coded after "##hexStr##"). */
    public String i(String uuid) {
        a item = l(uuid);
        return item == null ? null : item.name();
    }

    /** One device's SSDP headers. */
    public static class a {

        private final Map<String, String> headers = new LinkedHashMap<>();

        a(Map<String, List<String>> raw) {
            if (raw != null) {
                for (Map.Entry<String, List<String>> e : raw.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null && !e.getValue().isEmpty()) {
                        headers.put(e.getKey().toUpperCase(), e.getValue().get(0));
                    }
                }
            }
        }

        String header(String name) {
            return headers.get(name.toUpperCase());
        }

        /** LOCATION, which holds the device's address. */
        public String b() {
            String location = header("LOCATION");
            return location == null ? "" : location;
        }

        /** The security, the last word of SERVER ("Linux/2.6.21 1" gives "1"); "" when none. */
        public String f() {
            String server = header("SERVER");
            if (TextUtils.isEmpty(server)) {
                return "";
            }
            String[] words = server.trim().split("\\s+");
            return words.length > 1 ? words[words.length - 1] : "";
        }

        String name() {
            String name = header("SERVICENAME");
            if (name == null) {
                return null;
            }
            if (!name.startsWith("##hexStr##")) {
                return name;
            }
            String hex = name.substring("##hexStr##".length());
            try {
                byte[] bytes = new byte[hex.length() / 2];
                for (int n = 0; n < bytes.length; n++) {
                    bytes[n] = (byte) Integer.parseInt(hex.substring(2 * n, 2 * n + 2), 16);
                }
                return new String(bytes, StandardCharsets.UTF_8);
            } catch (NumberFormatException e) {
                return name;
            }
        }

        @Override
        public String toString() {
            return headers.toString();
        }
    }
}
