/*
 * Turns an xml string into a SpotifyPresetList with a pull parser: a walks the events and gathers
 * the text elements of one numbered item into an ordered map, then hands each finished map to
 * build, which sets two fields itself and passes the rest to setField, which sets a public field
 * by reflection. No state outlives a call; each call makes its own parser and list.
 */
package org.teleal.cling.support.playqueue.callback.spotify;

import android.text.TextUtils;
import android.util.Xml;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the SpotifyList xml of BrowseQueue: each numbered element under the root (PlayList1,
 * Key2, ...) becomes one PresetItemSpotify. PresetName, PresetKey, Press_type, Volume and Name go
 * into its fields of those names (as PresetParseHandler reads one preset), ListName gives Name,
 * SourceName gives Source; any other text element goes into the public field of its name, when
 * the item has one.
 */
public final class SpotifyListParser {

    private SpotifyListParser() {
    }

    public static SpotifyPresetList a(String xml) {
        SpotifyPresetList result = new SpotifyPresetList();
        // Null or empty xml gives an empty list without parsing.
        if (TextUtils.isEmpty(xml)) {
            return result;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            Map<String, String> fields = null;
            int itemDepth = -1;
            StringBuilder text = new StringBuilder();
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    // An item opens only at depth 2, when none is open, and when its whole name
                    // ends in digits, so PlayList1 or Key2 opens one while the root and an
                    // unnumbered child are skipped.
                    if (fields == null && parser.getDepth() == 2 && parser.getName().matches(".*\\d+")) {
                        fields = new LinkedHashMap<>();
                        itemDepth = parser.getDepth();
                    }
                    // Text is cleared at every start and end tag, so only the text directly inside
                    // a leaf element reaches its end tag.
                    text.setLength(0);
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    if (fields != null) {
                        // The end tag at the item's own depth closes it; all deeper end tags are
                        // its fields.
                        if (parser.getDepth() == itemDepth) {
                            result.c.add(build(fields));
                            fields = null;
                        } else if (text.length() > 0) {
                            fields.put(parser.getName(), text.toString().trim());
                        }
                    }
                    text.setLength(0);
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static PresetItemSpotify build(Map<String, String> fields) {
        PresetItemSpotify item = new PresetItemSpotify();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            String name = e.getKey();
            if ("ListName".equals(name)) {
                item.Name = e.getValue();
            } else if ("SourceName".equals(name)) {
                item.Source = e.getValue();
            } else {
                setField(item, name, e.getValue());
            }
        }
        return item;
    }

    private static void setField(SourceItemBase item, String name, String value) {
        try {
            // getField also finds the public fields inherited from SourceItemBase.
            Field field = item.getClass().getField(name);
            Class<?> type = field.getType();
            if (type == String.class) {
                field.set(item, value);
            } else if (type == int.class) {
                // "12" gives 12; text that is not a number is caught below and the field keeps its
                // default.
                field.setInt(item, Integer.parseInt(value));
            } else if (type == boolean.class) {
                // "1" or "true" in any case gives true; any other text gives false.
                field.setBoolean(item, "1".equals(value) || "true".equalsIgnoreCase(value));
            }
        } catch (NoSuchFieldException | NumberFormatException | IllegalAccessException ignored) {
            // an element the preset keeps no field for
        }
    }
}
