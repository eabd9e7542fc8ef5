package com.galsaza.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads fields out of a device's XML replies (queue context and the like): the text of the first
 * element with the given name, entities decoded, in a map under that name. A missing element is
 * absent from the map.
 */
public class ResponseParser {

    public static Map<String, String> parse(String xml, String tag) {
        Map<String, String> out = new HashMap<>();
        if (xml == null || tag == null) {
            return out;
        }
        String text = xml.contains("&lt;" + tag) ? unescape(xml) : xml;
        Matcher m = Pattern.compile("<" + Pattern.quote(tag) + "(?:\\s[^>]*)?>(.*?)</" + Pattern.quote(tag) + ">", Pattern.DOTALL).matcher(text);
        if (m.find()) {
            out.put(tag, unescape(m.group(1)).trim());
        }
        return out;
    }

    public static Map<String, String> parseFields(String xml, String tag) { return parse(xml, tag); }
    public static Map<String, String> parseXml(String xml, String tag) { return parse(xml, tag); }

    static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }
}
