/*
 * Collects the child texts of each PlayListN element in a map while that element is open. When the
 * element closes, build turns the map into one list, and lists are added in document order. build
 * picks the list class from the source name, and setField writes the remaining values by
 * reflection, converting each to its field's type.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue.total;

import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the TotalQueue xml of BrowseQueue: each PlayListN element becomes one list, a
 * SourceItemDouban or SourceItemPandora for those services and a SourceItemBase otherwise.
 * ListName gives Name and SourceName gives Source; every other text element goes into the public
 * field of its name, when the list has one (StationID, Group_name, PicUrl, Quality...).
 */
public final class TotalQueueParser {

    private TotalQueueParser() {
    }

    /**
     * Never returns null. Empty input gives an empty set. A failure partway keeps the lists
     * already closed and drops the one still open.
     */
    public static SourceItemList a(String queueContext) {
        SourceItemList result = new SourceItemList();
        if (TextUtils.isEmpty(queueContext)) {
            return result;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(queueContext));
            // fields is non-null only inside a PlayListN element, so text outside one is read but
            // thrown away.
            Map<String, String> fields = null;
            StringBuilder text = new StringBuilder();
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if (parser.getName().matches("PlayList\\d+")) {
                        fields = new LinkedHashMap<>();
                    }
                    text.setLength(0);
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    String name = parser.getName();
                    if (fields != null) {
                        if (name.matches("PlayList\\d+")) {
                            result.c.add(build(fields));
                            fields = null;
                        } else if (text.length() > 0) {
                            fields.put(name, text.toString().trim());
                        }
                    }
                    // Cleared after every end tag, so a parent element sees only the text after
                    // its last child.
                    text.setLength(0);
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static SourceItemBase build(Map<String, String> fields) {
        // SourceName is used when present. For example, Android_xx_Douban gives a SourceItemDouban
        // through endsWith.
        String source = fields.containsKey("SourceName") ? fields.get("SourceName") : fields.get("Source");
        SourceItemBase item;
        if (source != null && source.endsWith("Douban")) {
            item = new SourceItemDouban();
        } else if (source != null && source.endsWith("Pandora")) {
            item = new SourceItemPandora();
        } else {
            item = new SourceItemBase();
        }
        for (Map.Entry<String, String> e : fields.entrySet()) {
            String name = e.getKey();
            if ("ListName".equals(name)) {
                item.Name = e.getValue();
            } else if ("SourceName".equals(name) || "Source".equals(name)) {
                item.Source = e.getValue();
            } else if ("Login_username".equals(name) && !(item instanceof SourceItemDouban) && !(item instanceof SourceItemPandora)) {
                item.userID = e.getValue();
            } else {
                setField(item, name, e.getValue());
            }
        }
        return item;
    }

    /**
     * Looks up a public field, inherited ones included, by the element's exact name. Unknown
     * names, unparsable numbers and fields of other types leave the list unchanged.
     */
    private static void setField(SourceItemBase item, String name, String value) {
        try {
            // getField finds the subclass field first. SourceItemDouban redeclares CurrentPage and
            // TotalPages as String, so for Douban the text lands there and the inherited int
            // fields stay 0.
            Field field = item.getClass().getField(name);
            Class<?> type = field.getType();
            if (type == String.class) {
                field.set(item, value);
            } else if (type == int.class) {
                // Text 3 sets 3. Text 3.0, or whitespace trimmed to empty, throws, and the field
                // keeps its value.
                field.setInt(item, Integer.parseInt(value));
            } else if (type == boolean.class) {
                // Only 1 or true, in any case, gives true. Any other text, such as 0 or yes, gives
                // false.
                field.setBoolean(item, "1".equals(value) || "true".equalsIgnoreCase(value));
            }
        } catch (NoSuchFieldException | NumberFormatException | IllegalAccessException ignored) {
            // an element the list keeps no field for
        }
    }
}
