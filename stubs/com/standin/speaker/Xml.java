// Part of the speaker stand-in (SpeakerStandIn): the little xml, JSON and hex text work it does on
// what the app sends (SOAP bodies, PlayList and KeyList xml, DIDL metadata) and what it answers.
// Lenient, as a speaker's own parser: it reads elements by name and takes what it finds.
package com.standin.speaker;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Xml {

    private Xml() {
    }

    /** The unescaped text of the first element of that (qualified) name, or "" when there is none. */
    static String text(String xml, String name) {
        String raw = raw(xml, name);
        return raw == null ? "" : unescape(raw.trim());
    }

    /** The inner xml of the first element of that name, as it stands (null when there is none; "" for an empty one). */
    static String raw(String xml, String name) {
        if (xml == null) {
            return null;
        }
        Matcher m = Pattern.compile("<" + Pattern.quote(name) + "(\\s[^>]*?)?(/>|>)", Pattern.DOTALL).matcher(xml);
        if (!m.find()) {
            return null;
        }
        if ("/>".equals(m.group(2))) {
            return "";
        }
        int end = xml.indexOf("</" + name + ">", m.end());
        return end < 0 ? null : xml.substring(m.end(), end);
    }

    /** The attribute of the first element of that name, unescaped, or null. */
    static String attribute(String xml, String element, String attribute) {
        if (xml == null) {
            return null;
        }
        Matcher m = Pattern.compile("<" + Pattern.quote(element) + "\\s[^>]*?" + Pattern.quote(attribute) + "=\"([^\"]*)\"").matcher(xml);
        return m.find() ? unescape(m.group(1)) : null;
    }

    /** The child elements of an element's inner xml, by name in order, as inner xml. */
    static Map<String, String> children(String inner) {
        Map<String, String> map = new LinkedHashMap<>();
        if (inner == null) {
            return map;
        }
        Matcher m = Pattern.compile("<([A-Za-z_][\\w:.-]*)(\\s[^>]*?)?(/>|>)", Pattern.DOTALL).matcher(inner);
        int from = 0;
        while (m.find(from)) {
            String name = m.group(1);
            if ("/>".equals(m.group(3))) {
                map.put(name, "");
                from = m.end();
                continue;
            }
            int end = closing(inner, name, m.end());
            if (end < 0) {
                break;
            }
            map.put(name, inner.substring(m.end(), end));
            from = end + name.length() + 3;
        }
        return map;
    }

    /** The elements named prefix+number (Track1, Key2, ...) of an inner xml, in order. */
    static List<String> numbered(String inner, String prefix) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, String> e : children(inner).entrySet()) {
            if (e.getKey().matches(Pattern.quote(prefix) + "\\d+")) {
                list.add(e.getValue());
            }
        }
        return list;
    }

    /** Where the element opened before from closes, counting nested elements of the same name. */
    private static int closing(String xml, String name, int from) {
        int depth = 1;
        Matcher m = Pattern.compile("<(/?)" + Pattern.quote(name) + "(\\s[^>]*?)?(/?)>").matcher(xml);
        while (m.find(from)) {
            if (!m.group(1).isEmpty()) {
                if (--depth == 0) {
                    return m.start();
                }
            } else if (m.group(3).isEmpty()) {
                depth++;
            }
            from = m.end();
        }
        return -1;
    }

    static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String unescape(String s) {
        if (s == null) {
            return "";
        }
        if (s.startsWith("<![CDATA[") && s.endsWith("]]>")) {
            return s.substring(9, s.length() - 3);
        }
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /** h:mm:ss of a number of seconds. */
    static String time(long seconds) {
        return String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Seconds of an h:mm:ss (or m:ss, or seconds) text; -1 when it is none. */
    static long seconds(String t) {
        try {
            long s = 0;
            for (String part : t.trim().split("\\.")[0].split(":")) {
                s = s * 60 + Long.parseLong(part.trim());
            }
            return s;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The hex of a text's UTF-8 bytes, as the speaker's status and player status carry names. */
    static String hex(String s) {
        StringBuilder b = new StringBuilder();
        for (byte c : s.getBytes(StandardCharsets.UTF_8)) {
            b.append(String.format(Locale.ROOT, "%02X", c & 0xff));
        }
        return b.toString();
    }

    static String unhex(String hex) {
        try {
            byte[] b = new byte[hex.length() / 2];
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(b, StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return hex;
        }
    }
}
