/*
 * Turns a vTuner XML reply into a list of directory and station items using one pull parser whose
 * position is shared by all four methods. parseItemList scans for Item start tags. At each one it
 * calls parseItemType, which moves the parser forward to the ItemType element, and then
 * parseDirItem or parseStationItem, which read field elements from there until the closing Item
 * tag and leave the parser on it. Because each helper continues from where the previous one
 * stopped, they must run in this order, and the caller's next() then moves past the closing tag.
 * Tags not named in a helper are ignored.
 */
package com.galsaza.action.vtuner;

import android.util.Xml;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.model.vtuner.VTunerBaseItem;
import com.galsaza.model.vtuner.VTunerDirItem;
import com.galsaza.model.vtuner.VTunerStationItem;
import com.galsaza.utils.SsidUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VTunerXmlParser {

    /**
     * Moves the shared parser to the first ItemType element and returns "Dir" or "Station". Fields
     * that come before ItemType inside an Item are passed over here and never stored on the item.
     * Returns "" only after reaching the end of the document or after a read error.
     */
    private static String parseItemType(XmlPullParser parser) {

        String type = "";
        int event;
        try {
            // If reading the current event fails, the start event is assumed so the loop still
            // advances with next().
            event = parser.getEventType();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            event = XmlPullParser.START_DOCUMENT;
        }

        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("ItemType")) {
                        try {
                            // nextText reads the element's text and leaves the parser on the
                            // ItemType end tag, which is where the item readers begin.
                            type = parser.nextText();
                            if (type.equals("Dir")) {
                                return "Dir";
                            } else if (type.equals("Station")) {
                                return "Station";
                            }
                        } catch (XmlPullParserException | IOException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case XmlPullParser.END_TAG:
                    parser.getName().equals("ItemType");
                    break;
            }
            // A read error ends the scan as if the document had ended, so the method returns an
            // empty string.
            try {
                event = parser.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                event = XmlPullParser.END_DOCUMENT;
            } catch (IOException e) {
                e.printStackTrace();
                event = XmlPullParser.END_DOCUMENT;
            }
        }
        return "";
    }

    /**
     * Reads fields from the current position up to the closing Item tag. Returns null if the
     * document ends or a read fails first.
     */
    private static VTunerBaseItem parseDirItem(XmlPullParser parser) throws XmlPullParserException, IOException {
        int event;
        try {
            event = parser.getEventType();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            event = XmlPullParser.START_DOCUMENT;
        }

        // The item is created before any field is read, so fields absent from the XML keep
        // whatever defaults VTunerDirItem gives them.
        VTunerDirItem dirItem = new VTunerDirItem();

        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    String tag = parser.getName();

                    if (tag.equals("Title")) {
                        // Each nextText call consumes the field's text and end tag and leaves the
                        // parser on that end tag, so the next() at the bottom moves on to the
                        // following field.
                        dirItem.Title = parser.nextText();
                    } else if (tag.equals("UrlDir")) {
                        dirItem.UrlDir = parser.nextText();
                    } else if (tag.equals("UrlDirBackUp")) {
                        dirItem.UrlDirBackUp = parser.nextText();
                    } else if (tag.equals("IconTitle")) {
                        dirItem.IconTitle = parser.nextText();

                    } else if (tag.equals("O")) {
                        String oStr = parser.nextText();
                        // A blank O value gives 0; text that is not an integer is printed and
                        // leaves O unchanged.
                        if (StringUtils2.isBlank(oStr)) {
                            dirItem.O = 0;
                        } else {
                            try {
                                // Trimming lets surrounding whitespace through, so " 12 " parses
                                // as 12.
                                dirItem.O = Integer.parseInt(oStr.trim());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    break;
                case XmlPullParser.END_TAG:
                    tag = parser.getName();
                    // End tags of the fields are passed over; only the closing Item tag ends the
                    // item, and the parser is left on it.
                    if (tag.equals("Item")) {
                        return dirItem;
                    }
                    break;
            }
            try {
                event = parser.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                event = XmlPullParser.END_DOCUMENT;
            } catch (IOException e) {
                e.printStackTrace();
                event = XmlPullParser.END_DOCUMENT;
            }
        }
        return null;
    }

    /**
     * Never returns null. Errors inside an item are printed and the rest of the document is still
     * scanned, up to a read error. xmlStr must not be null.
     */
    public static List<VTunerBaseItem> parseItemList(String xmlStr) {
        // Items are appended in document order as each one's closing tag is reached.
        List<VTunerBaseItem> list = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
        int event;
        try {
            parser.setInput(new ByteArrayInputStream(xmlStr.getBytes()), "utf-8"); // 设置输入流 并指明编码方式
            event = parser.getEventType();
        } catch (XmlPullParserException e1) {
            e1.printStackTrace();
            event = XmlPullParser.START_DOCUMENT;
        }
        // Holds the ItemType of the item being read: Dir, Station or the empty string.
        String type = "";

        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    // Only Item start tags are acted on; every other event just advances the
                    // parser at the bottom of the loop.
                    if ("Item".equals(parser.getName())) {
                        try {
                            // After this call the parser sits on the ItemType end tag, not on the
                            // Item start tag.
                            type = parseItemType(parser);
                            if (type.equals("Dir")) {
                                // A null item means the document ended or a read failed before its
                                // closing tag, so nothing is added.
                                VTunerBaseItem item = parseDirItem(parser);
                                if (item != null) {
                                    // ItemType is set here because the item readers start after
                                    // that element and never see it.
                                    item.ItemType = type;
                                    list.add(item);
                                }
                            } else if (type.equals("Station")) {
                                VTunerBaseItem item = parseStationItem(parser);
                                if (item != null) {
                                    item.ItemType = type;
                                    list.add(item);
                                }
                            } else {
                                // parseItemType returns "" only at the end of the document or after
                                // a read error, so the
                                // loop ends here.
                                event = parser.next();
                            }
                        } catch (XmlPullParserException e) {
                            // An exception from nextText in an item reader drops that item, and
                            // scanning resumes from the parser's current position.
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            // A read error here ends the scan, and the items gathered so far are returned.
            try {
                event = parser.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                event = XmlPullParser.END_DOCUMENT;
            } catch (IOException e) {
                e.printStackTrace();
                event = XmlPullParser.END_DOCUMENT;
            }
        }

        return list;
    }

    /**
     * Reads station fields from the current position up to the closing Item tag and returns the
     * filled item. It returns null if the document ends or a read fails first; nextText errors are
     * thrown to parseItemList.
     */
    private static VTunerBaseItem parseStationItem(XmlPullParser parser) throws XmlPullParserException, IOException {
        int event;
        try {
            event = parser.getEventType();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            event = XmlPullParser.START_DOCUMENT;
        }

        // Fields absent from the XML keep the defaults of VTunerStationItem.
        VTunerStationItem stationItem = new VTunerStationItem();

        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    String tag = parser.getName();

                    if (tag.equals("StationId")) {
                        String idStr = parser.nextText();
                        // A blank StationId gives 0; a value that SsidUtils.isNumber rejects is
                        // not parsed and leaves the field unchanged.
                        if (StringUtils2.isBlank(idStr)) {
                            stationItem.StationId = 0;
                        } else {
                            if (SsidUtils.isNumber(idStr)) {
                                // The text is parsed untrimmed, exactly as isNumber accepted it.
                                stationItem.StationId = Long.parseLong(idStr);
                            }
                        }
                    } else if (tag.equals("StationName")) {
                        stationItem.StationName = parser.nextText();
                    } else if (tag.equals("StationUrl")) {
                        stationItem.StationUrl = parser.nextText();
                    } else if (tag.equals("StationDesc")) {
                        stationItem.StationDesc = parser.nextText();
                    } else if (tag.equals("StationFormat")) {
                        stationItem.StationFormat = parser.nextText();
                    } else if (tag.equals("IconFormat")) {
                        stationItem.IconFormat = parser.nextText();

                    } else if (tag.equals("StationLocation")) {
                        stationItem.StationLocation = parser.nextText();
                    } else if (tag.equals("StationBandWidth")) {
                        stationItem.StationBandWidth = parser.nextText();
                    } else if (tag.equals("StationMime")) {
                        stationItem.StationMime = parser.nextText();
                    } else if (tag.equals("Relia")) {
                        // Relia, Sound and O follow the same rule: blank gives 0, trimmed integer
                        // text is parsed, and anything else is printed and leaves the field
                        // unchanged.
                        String retiaStr = parser.nextText();
                        if (StringUtils2.isBlank(retiaStr)) {
                            stationItem.Relia = 0;
                        } else {
                            try {
                                stationItem.Relia = Integer.parseInt(retiaStr.trim());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (tag.equals("Bookmark")) {
                        stationItem.Bookmark = parser.nextText();
                    } else if (tag.equals("Logo")) {
                        stationItem.Logo = parser.nextText();
                    } else if (tag.equals("Lang")) {
                        stationItem.Lang = parser.nextText();
                    } else if (tag.equals("IconLang")) {
                        stationItem.IconLang = parser.nextText();
                    } else if (tag.equals("Sound")) {
                        String soundStr = parser.nextText();
                        if (StringUtils2.isBlank(soundStr)) {
                            stationItem.Sound = 0;
                        } else {
                            try {
                                stationItem.Sound = Integer.parseInt(soundStr.trim());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (tag.equals("IconLocation")) {
                        stationItem.IconLocation = parser.nextText();
                    } else if (tag.equals("HURL")) {
                        stationItem.HURL = parser.nextText();

                    } else if (tag.equals("HasSchedule")) {
                        // Boolean.parseBoolean yields true only for the text true in any letter
                        // case, so a blank or any other value gives false.
                        String strHasSchedule = parser.nextText();
                        stationItem.HasSchedule = Boolean.parseBoolean(strHasSchedule);
                    } else if (tag.equals("HasPod")) {
                        String strHasPod = parser.nextText();
                        stationItem.HasPod = Boolean.parseBoolean(strHasPod);
                    } else if (tag.equals("HasNet")) {
                        String strHasNet = parser.nextText();
                        stationItem.HasNet = Boolean.parseBoolean(strHasNet);
                    } else if (tag.equals("SocialTw")) {
                        String strSocialTw = parser.nextText();
                        stationItem.SocialTw = Boolean.parseBoolean(strSocialTw);
                    } else if (tag.equals("SocialFb")) {
                        String strSocialFb = parser.nextText();
                        stationItem.SocialFb = Boolean.parseBoolean(strSocialFb);
                    } else if (tag.equals("SimF")) {
                        String strSimF = parser.nextText();
                        stationItem.SimF = Boolean.parseBoolean(strSimF);
                    } else if (tag.equals("O")) {
                        String oStr = parser.nextText();
                        if (StringUtils2.isBlank(oStr)) {
                            stationItem.O = 0;
                        } else {
                            try {
                                stationItem.O = Integer.parseInt(oStr.trim());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (tag.equals("LogoPl")) {
                        stationItem.LogoPl = parser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tag = parser.getName();
                    // Only the closing Item tag ends the station; the parser is left on it for the
                    // caller's next().
                    if (tag.equals("Item")) {
                        return stationItem;
                    }
                    break;
            }
            try {
                event = parser.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                event = XmlPullParser.END_DOCUMENT;
            } catch (IOException e) {
                e.printStackTrace();
                event = XmlPullParser.END_DOCUMENT;
            }
        }
        // Reached only when the scan hits the end of the document or a read error before the
        // closing Item tag.
        return null;
    }
}
