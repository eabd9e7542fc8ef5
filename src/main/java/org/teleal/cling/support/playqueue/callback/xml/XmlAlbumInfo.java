package org.teleal.cling.support.playqueue.callback.xml;

import android.text.TextUtils;
import android.util.Xml;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarmlight.SleepSoundPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * The DIDL-Lite metadata of one track, both ways. The convert2Xml forms write the metadata that a
 * Track's Metadata element of the PlayList xml carries, already escaped so that it sits there as
 * text; convert2AlbumInfo reads the metadata the speaker reports (CurrentTrackMetaData, a queue's
 * Metadata) back into an AlbumInfo.
 */
public class XmlAlbumInfo {

    private static final String HEAD = "<DIDL-Lite "
            + "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
            + "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" "
            + "xmlns:song=\"www.zentalia.com/song/\" "
            + "xmlns:CUSTOM=\"www.zentalia.com/custom/\" "
            + "xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\">";

    private static final String PROTOCOL_INFO = "http-get:*:audio/mpeg:DLNA.ORG_PN=MP3;DLNA.ORG_OP=01;";

    /** A track of a list: object.item.audioItem.musicTrack, or audioBroadcast for a radio station. */
    public static String convert2Xml(AlbumInfo info, boolean isRadio) {
        if (info == null) {
            return "";
        }
        String songId = info.song_id != 0 ? String.valueOf(info.song_id) : info.id;
        String albumId = info.album_id != 0 ? String.valueOf(info.album_id) : info.AlbumId;
        String artistId = info.Singer_ID != 0 ? String.valueOf(info.Singer_ID) : info.ArtistId;
        return build(isRadio, songId, albumId, artistId, info.title, info.artist, info.album, info.creator,
                info.playUri, info.duration, info.albumArtURI, info.quality);
    }

    public static String convert2Xml(AlbumInfo info) {
        return convert2Xml(info, false);
    }

    /** Napster keeps its own string ids: the track's id, AlbumId and ArtistId as they are. */
    public static String convert2XmlRhapsody(AlbumInfo info, boolean isRadio) {
        if (info == null) {
            return "";
        }
        return build(isRadio, info.id, info.AlbumId, info.ArtistId, info.title, info.artist, info.album,
                info.creator, info.playUri, info.duration, info.albumArtURI, info.quality);
    }

    /** A track of a music service: without a url the speaker looks it up by "wiimu_search://id". */
    public static String convert2Xml(LPPlayItem item) {
        if (item == null) {
            return "";
        }
        String url = item.getTrackUrl();
        if (TextUtils.isEmpty(url)) {
            url = "wiimu_search://" + item.getTrackId();
        }
        return build(false, item.getTrackId(), item.getAlbumId(), item.getArtistId(), item.getTrackName(),
                item.getTrackArtist(), item.getAlbumName(), "", url, item.getTrackDuration(), item.getTrackImage(), 0);
    }

    /** An Amazon Prime track: its url is fetched by the speaker, so the metadata holds none. */
    public static String prime2Xml(LPPlayItem item) {
        if (item == null) {
            return "";
        }
        return build(false, item.getTrackId(), item.getAlbumId(), item.getArtistId(), item.getTrackName(),
                item.getTrackArtist(), item.getAlbumName(), "", "", item.getTrackDuration(), item.getTrackImage(), 0);
    }

    /** A sleep sound: a name, its sound file and its picture. */
    public static String convert2Xml(SleepSoundPlayItem item) {
        if (item == null) {
            return "";
        }
        return build(false, "", "", "", item.getTrackName(), "", "", "", item.getTrackUrl(), 0,
                item.getTrackImage(), 0);
    }

    private static String build(boolean isRadio, String songId, String albumId, String artistId, String title,
                                String artist, String album, String creator, String url, long duration,
                                String albumArt, int quality) {
        StringBuilder sb = new StringBuilder(HEAD);
        sb.append("<upnp:class>")
                .append(isRadio ? "object.item.audioItem.audioBroadcast" : "object.item.audioItem.musicTrack")
                .append("</upnp:class>");
        sb.append("<item>");
        sb.append("<song:id>").append(value(songId)).append("</song:id>");
        sb.append("<song:albumid>").append(TextUtils.isEmpty(albumId) ? "(null)" : value(albumId)).append("</song:albumid>");
        sb.append("<song:singerid>").append(TextUtils.isEmpty(artistId) ? "(null)" : value(artistId)).append("</song:singerid>");
        sb.append("<song:quality>").append(quality).append("</song:quality>");
        sb.append("<dc:title>").append(value(title)).append("</dc:title>");
        sb.append("<upnp:artist>").append(value(artist)).append("</upnp:artist>");
        sb.append("<upnp:album>").append(value(album)).append("</upnp:album>");
        if (!TextUtils.isEmpty(creator)) {
            sb.append("<dc:creator>").append(value(creator)).append("</dc:creator>");
        }
        sb.append("<res protocolInfo=\"").append(PROTOCOL_INFO).append("\" duration=\"")
                .append(formatDuration(duration)).append("\">").append(value(url)).append("</res>");
        sb.append("<upnp:albumArtURI>").append(value(albumArt)).append("</upnp:albumArtURI>");
        sb.append("</item>");
        sb.append("</DIDL-Lite>");
        return DidlEscaper.escapeDocument(sb.toString());
    }

    private static String value(String s) {
        return DidlEscaper.escapeValue(s);
    }

    /** Milliseconds as H:MM:SS.mmm, the form of a res duration. */
    static String formatDuration(long ms) {
        if (ms <= 0) {
            return "0:00:00.000";
        }
        long s = ms / 1000;
        return String.format(java.util.Locale.US, "%d:%02d:%02d.%03d", s / 3600, (s / 60) % 60, s % 60, ms % 1000);
    }

    /** H:MM:SS[.mmm] to milliseconds; 0 when it cannot be read. */
    static long parseDuration(String d) {
        if (TextUtils.isEmpty(d)) {
            return 0;
        }
        try {
            String[] parts = d.trim().split(":");
            double seconds = 0;
            for (String p : parts) {
                seconds = seconds * 60 + Double.parseDouble(p);
            }
            return (long) (seconds * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Reads DIDL-Lite metadata, escaped once or not at all, into an AlbumInfo. An empty or
     * unreadable text gives an AlbumInfo with what was read up to that point.
     */
    public static AlbumInfo convert2AlbumInfo(String metadata) {
        AlbumInfo info = new AlbumInfo();
        if (TextUtils.isEmpty(metadata)) {
            return info;
        }
        String xml = metadata.trim();
        if (xml.startsWith("&lt;")) {
            xml = XmlEscape.a(xml);
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            // Android's parser takes namespaces apart; the tags below are read with their prefixes
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(xml));
            String tag = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("res".equals(tag)) {
                        long duration = parseDuration(parser.getAttributeValue(null, "duration"));
                        if (duration > 0) {
                            info.duration = duration;
                        }
                    }
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    String text = parser.getText() == null ? "" : parser.getText().trim();
                    if (!text.isEmpty()) {
                        read(info, tag, text);
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    private static void read(AlbumInfo info, String tag, String text) {
        switch (tag) {
            case "dc:title":
                info.title = text;
                break;
            case "upnp:artist":
                info.artist = text;
                break;
            case "upnp:album":
                info.album = text;
                break;
            case "dc:creator":
                info.creator = text;
                break;
            case "upnp:albumArtURI":
                info.albumArtURI = text;
                break;
            case "res":
                info.playUri = text;
                break;
            case "song:id":
                // the play view's More reads the track's id as song_id (a number) or prime_id
                info.id = text;
                info.prime_id = text;
                info.song_id = text.matches("\\d{1,18}") ? Long.parseLong(text) : 0;
                break;
            case "song:albumid":
                info.AlbumId = "(null)".equals(text) ? "" : text;
                break;
            case "song:singerid":
                info.ArtistId = "(null)".equals(text) ? "" : text;
                break;
            case "song:quality":
                try {
                    info.quality = Integer.parseInt(text);
                } catch (NumberFormatException ignored) {
                    // a quality the app does not know keeps the default
                }
                break;
            default:
                break;
        }
    }
}
