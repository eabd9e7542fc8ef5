package com.galsaza.service.upnp.event;

import android.text.TextUtils;
import android.util.Xml;

import org.teleal.cling.model.gena.GENASubscription;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns a GENA event of the speaker into state variable name -> value. AVTransport,
 * RenderingControl and the PlayQueue service send their changes in LastChange, an Event document
 * whose elements carry the new value in val ({@code <TransportState val="PLAYING"/>}); those come
 * out one per element. A variable with a channel (Volume, Mute) is taken from the Master channel.
 * Evented variables other than LastChange come out as they are. Null for a null event.
 */
public final class EventParser {

    private EventParser() {
    }

    public static Map<String, String> parseAvTransport(GENASubscription event) {
        return parse(event);
    }

    public static Map<String, String> parseRenderingControl(GENASubscription event) {
        return parse(event);
    }

    public static Map<String, String> parsePlayQueue(GENASubscription event) {
        return parse(event);
    }

    static Map<String, String> parse(GENASubscription event) {
        if (event == null) {
            return null;
        }
        Map<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : event.getCurrentValues().entrySet()) {
            if ("LastChange".equals(e.getKey())) {
                parseLastChange(e.getValue(), result);
            } else if (e.getValue() != null) {
                result.put(e.getKey(), e.getValue());
            }
        }
        return result;
    }

    /** Reads a LastChange document into map; a document that cannot be read adds what came before the fault. */
    public static void parseLastChange(String lastChange, Map<String, String> map) {
        if (TextUtils.isEmpty(lastChange)) {
            return;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(lastChange));
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    String val = parser.getAttributeValue(null, "val");
                    if (val != null) {
                        String name = parser.getName();
                        int colon = name.indexOf(':');
                        if (colon >= 0) {
                            name = name.substring(colon + 1);
                        }
                        String channel = parser.getAttributeValue(null, "channel");
                        if (channel == null || "Master".equals(channel) || !map.containsKey(name)) {
                            map.put(name, val);
                        }
                    }
                }
                type = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
