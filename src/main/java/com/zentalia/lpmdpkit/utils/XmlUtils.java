package com.zentalia.lpmdpkit.utils;

import android.text.TextUtils;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

public class XmlUtils {

    public static String unescape(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return text
                .replace("&lt;","<")
                .replace("&gt;", ">")
                .replace("&apos;", "'")
                .replace("&quot;", "\"")
                .replace("&amp;", "&");
    }

    public static String escape(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return text
                .replace("&", "&amp;")
                .replace("<","&lt;")
                .replace(">", "&gt;")
                .replace("'", "&apos;")
                .replace("\"", "&quot;");
    }

    public static String sanitize(String xml) {
        if (TextUtils.isEmpty(xml)) {
            return "";
        }

        boolean bChanged = false;
        char[] chars = xml.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] > '\u0000' && chars[i] < ' ') {
                bChanged = true;
                chars[i] = ' ';
            }
        }
        return bChanged ? new String(chars).trim() : xml;
    }

    public static String buildDidlLite(String creator, LPPlayItem item) {

        if (item == null) {
            return "";
        }
        String didlLite = "";
        didlLite += "<DIDL-Lite ";
        didlLite += "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" ";
        didlLite += "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" ";
        didlLite += "xmlns:song=\"www.vendor.example/song/\" ";
        didlLite += "xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"> ";
        didlLite += "<upnp:class>object.item.audioItem.musicTrack</upnp:class> ";
        didlLite += "<item> ";
        didlLite += "<song:bitrate>0</song:bitrate> ";

        didlLite += "<song:id>" + item.getTrackId() + "</song:id>";
        didlLite += "<song:singerid>0</song:singerid>";
        didlLite += "<song:albumid>" + item.getAlbumId() + "</song:albumid>";
        didlLite +=
                "<res protocolInfo=\"http-get:*:audio/mpeg:DLNA.ORG_PN=MP3;DLNA" +
                        ".ORG_OP=01;\" duration=\"" + (item.getTrackDuration() > 0L ? "" + item.getTrackDuration() : "0") + "\">"
                        + escape(sanitize(item.getTrackUrl()))
                        + "</res>";
        didlLite += "<dc:title>" + escape(sanitize(item.getTrackName())) + "</dc:title> ";
        didlLite += "<upnp:artist>" + escape(sanitize(item.getTrackArtist())) + "</upnp:artist> ";
        didlLite += "<upnp:creator>" + escape(sanitize(creator)) + "</upnp:creator> ";
        didlLite += "<upnp:album>" + escape(sanitize(item.getAlbumName())) + "</upnp:album> ";
        didlLite +=
                "<upnp:albumArtURI>" + escape(sanitize(item.getTrackImage() != null ? item.getTrackImage() : "")) + "</upnp:albumArtURI> ";
        didlLite += "</item> ";
        didlLite += "</DIDL-Lite> ";
        return escape(didlLite);

    }

}
