/*
 * Assembles XML strings that describe play lists for a player's queue. One builder emits a
 * single-track list with DIDL-Lite metadata. A second emits a list that points at a source through
 * a search URL and has no tracks. A third appends one track's fields into a builder the caller
 * owns. Both track paths get their metadata from buildDidlMetadata. Values go through
 * DidlEscaper.escapeValue and most then through QueueXmlBuilder.a.b; a version check on the shared
 * MusicSourceAccount instance decides whether a start index is written.
 */
package org.teleal.cling.support.playqueue.callback.xml;

import android.text.TextUtils;

import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.galsaza.action.account.MusicSourceAccount;
import org.teleal.cling.c.a.a.QueueXmlBuilder;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Xml Builder
 */
public class PlayListXmlBuilder {

    /**
     * Builds a one-track list whose Radio, AlarmPlayIndex and TrackNumber are fixed at 1 and whose
     * source name is a fixed literal. When isUrlAdded is true, the track URL goes into SearchUrl
     * and StartPlayIndex is left out. When it is false, SearchUrl is empty and StartPlayIndex is
     * written only if the service reports support for version 1.2.
     */
    public static String buildPlayListXml(LPPlayItem data, String listName, boolean isUrlAdded) {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" ?>");
        xml.append("<PlayList>");
        xml.append("<ListName>" + QueueXmlBuilder.a.b(DidlEscaper.escapeValue(listName)) + "</ListName>");
        xml.append("<ListInfo>");

        xml.append("<Radio>" + 1 + "</Radio>");
        xml.append("<AlarmPlayIndex>" + 1 + "</AlarmPlayIndex>");
        xml.append("<SourceName>" + QueueXmlBuilder.a.b(DidlEscaper.escapeValue("RadioParadise")) + "</SourceName>");
        xml.append("<Login_username/>");
        xml.append("<TrackNumber>" + 1 + "</TrackNumber>");
        // The processed URL is computed once and reused for SearchUrl and the track's URL element,
        // so both carry identical text whenever SearchUrl is filled.
        String url = QueueXmlBuilder.a.b(DidlEscaper.escapeValue(data.getTrackUrl()));
        xml.append("<SearchUrl>" + (isUrlAdded ? url : "") + "</SearchUrl>");
        xml.append("<Quality>0</Quality>");
        if (!isUrlAdded && MusicSourceAccount.instance.isServiceVersionSupported("1.2")) {
            xml.append("<StartPlayIndex>1</StartPlayIndex>");
        }
        xml.append("</ListInfo>");
        xml.append("<Tracks>");
        StringBuffer trackXml = new StringBuffer();
        trackXml.append("<Track1>");
        trackXml.append("<Source>" + QueueXmlBuilder.a.b(DidlEscaper.escapeValue("RadioParadise")) + "</Source>");
        trackXml.append("<URL>" + url + "</URL>");
        trackXml.append("<Id>" + data.getTrackId() + "</Id>");

        String trackName = "";
        // Any exception here, including one from a null name, leaves the value as the empty string
        // instead of stopping the build.
        try {
            trackName = URLEncoder.encode(data.getTrackName(), "UTF-8");
        } catch (Exception e) {
        }
        String trackArtist = "";
        try {
            trackArtist = URLEncoder.encode(data.getTrackArtist(), "UTF-8");
        } catch (Exception e) {
        }

        // URLEncoder has already turned spaces inside each value into plus signs, so only the
        // format's own separator becomes %20; for example, name "A B" and artist "C" give
        // q=A+B%20C. The whole URL is then passed through QueueXmlBuilder.a.b.
        String key = QueueXmlBuilder.a.b(String.format("http://so.ard.iyyin.com/s/song_with_out?q=%s %s&size=50&page=1", trackName, trackArtist).replaceAll(" ", "%20"));
        trackXml.append("<Key>" + key + "</Key>");

        trackXml.append("<Metadata>");
        // If building the metadata throws, the stack trace is printed and the Metadata element
        // stays empty, so the list is still returned.
        try {
            String metaXml = buildDidlMetadata(data);
            trackXml.append(metaXml);
        } catch (Exception e) {
            e.printStackTrace();
            trackXml.append("");
        }
        trackXml.append("</Metadata>");
        trackXml.append("</Track1>");
        xml.append(trackXml);
        xml.append("</Tracks>");
        xml.append("</PlayList>");
        return xml.toString();
    }

    /**
     * Produces a list with ListInfo only and no Tracks; source, search URL, quality and user all
     * come from the item. An alarm list gets AlarmPlayIndex. Otherwise StartPlayIndex is written
     * only when version 1.2 is supported, so the two never appear together.
     */
    public static String buildSourceListXml(SourceItemBase data, String listName, boolean isAlarm) {

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + QueueXmlBuilder.a.b(DidlEscaper.escapeValue(listName)) + "</ListName>");
        sb.append("<ListInfo>");
        sb.append("<SourceName>" + QueueXmlBuilder.a.b(DidlEscaper.escapeValue(data.Source)) + "</SourceName>");
        sb.append("<SearchUrl>" + QueueXmlBuilder.a.b(DidlEscaper.escapeValue(data.SearchUrl)) + "</SearchUrl>");

        // The quality value is written as is, without the escaping given to the text fields around
        // it.
        sb.append("<requestQuality>" + data.requestQuality + "</requestQuality>");

        if (!isAlarm && MusicSourceAccount.instance.isServiceVersionSupported("1.2")) {
            sb.append("<StartPlayIndex>1</StartPlayIndex>");
        }
        if (isAlarm) {
            sb.append("<AlarmPlayIndex>" + 1 + "</AlarmPlayIndex>");
        }

        sb.append("<Login_username>" + QueueXmlBuilder.a.b(DidlEscaper.escapeValue(data.userID)) + "</Login_username>");
        sb.append("</ListInfo>");
        sb.append("</PlayList>");
        return sb.toString();
    }


    /**
     * Builds a DIDL-Lite item from the track fields. An empty album or artist id is written as the
     * literal text (null), and the raw duration number goes into the res element's duration
     * attribute. The finished string then passes as a whole through DidlEscaper.escapeDocument,
     * after each field value has already gone through escapeValue.
     */
    public static String buildDidlMetadata(LPPlayItem data) {
        String didlMetadata = "";
        didlMetadata += "<DIDL-Lite ";
        didlMetadata += "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" ";
        didlMetadata += "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" ";
        didlMetadata += "xmlns:song=\"www.zentalia.com/song/\" ";
        didlMetadata += "xmlns:CUSTOM=\"www.zentalia.com/custom/\" ";
        didlMetadata += "xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"> ";
        didlMetadata += "<upnp:class>object.item.audioItem.musicTrack</upnp:class> ";
        didlMetadata += "<item> ";
        didlMetadata += "<song:id>" + data.getTrackId() + "</song:id>";
        didlMetadata += "<song:albumid>" + (TextUtils.isEmpty(data.getAlbumId()) ? "(null)" : data.getAlbumId()) + "</song:albumid>";
        didlMetadata += "<song:singerid>" + (TextUtils.isEmpty(data.getArtistId()) ? "(null)" : data.getArtistId()) + "</song:singerid>";
        didlMetadata += "<dc:title>" + DidlEscaper.escapeValue(data.getTrackName()) + "</dc:title> ";
        didlMetadata += "<upnp:artist>" + DidlEscaper.escapeValue(data.getTrackArtist()) + "</upnp:artist> ";
        didlMetadata += "<upnp:album>" + DidlEscaper.escapeValue(data.getAlbumName()) + "</upnp:album> ";
        long duration = data.getTrackDuration();
        String playUrl = data.getTrackUrl();
        if (TextUtils.isEmpty(playUrl)) {
            playUrl = "wiimu_search://" + data.getTrackId();
        }
        didlMetadata += "<res protocolInfo=\"http-get:*:audio/mpeg:DLNA.ORG_PN=MP3;DLNA.ORG_OP=01;\" duration=\"" + duration + "\">" + DidlEscaper.escapeValue(playUrl) + "</res>";
        didlMetadata += "<upnp:albumArtURI>" + DidlEscaper.escapeValue(data.getTrackImage()) + "</upnp:albumArtURI> ";
        didlMetadata += "</item> ";
        didlMetadata += "</DIDL-Lite> ";
        //返回
        return DidlEscaper.escapeDocument(didlMetadata);
    }

    /**
     * play tidal or prime tracks
     *
     * @param data
     * @param builder
     */
    public static void appendPlayMusicListInfo(LPPlayMusicList data, StringBuilder builder) {
        // Writes nothing when the list, its account or its first item is missing. Otherwise only
        // the first item is used, and the builder receives bare elements with no enclosing track
        // tag.
        if (data == null || data.getAccount() == null || data.getList() == null || data.getList().isEmpty() || data.getList().get(0) == null) {
            return;
        }
        LPAccount account = data.getAccount();
        LPPlayItem item = (LPPlayItem) data.getList().get(0);
        // Sources that match neither branch below keep this search-scheme address built from the
        // track id.
        String url = "wiimu_search://" + item.getTrackId();
        // Source names are compared ignoring case; this branch uses the item's track URL directly
        // and adds isVideo 0.
        if ("Tidal".equalsIgnoreCase(account.getSource())) {
            url = item.getTrackUrl();
            builder.append("<isVideo>").append(0).append("</isVideo>");
        } else if ("Prime".equalsIgnoreCase(account.getSource()) && item instanceof AmazonPlayItem) {
            AmazonPlayItem playItem = (AmazonPlayItem) item;
            builder.append("<Expires>").append(playItem.getExpires()).append("</Expires>");
            builder.append("<PlayEventUrl>").append(QueueXmlBuilder.a.b(DidlEscaper.escapeValue(playItem.getPlaybackEventCollector()))).append("</PlayEventUrl>");
            builder.append("<RefreshUrl>").append(QueueXmlBuilder.a.b(DidlEscaper.escapeValue(playItem.getTrackUrl()))).append("</RefreshUrl>");
            // The headers element appears only when the headers text is non-empty.
            if (!TextUtils.isEmpty(playItem.getHeaders())) {
                builder.append("<AmazonHeaders>").append(QueueXmlBuilder.a.b(DidlEscaper.escapeValue(playItem.getHeaders()))).append("</AmazonHeaders>");
            }
            url = playItem.getPlayUrl();
        }
        builder.append("<URL>").append(QueueXmlBuilder.a.b(DidlEscaper.escapeValue(url))).append("</URL>");
        // Unlike its neighbours, Source is escaped but not passed through QueueXmlBuilder.a.b.
        builder.append("<Source>").append(DidlEscaper.escapeValue(account.getSource())).append("</Source>");
        String trackName = "";
        try {
            trackName = URLEncoder.encode(item.getTrackName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        String trackArtist = "";
        try {
            trackArtist = URLEncoder.encode(item.getTrackArtist(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        // Builds the same search key as buildPlayListXml, but only UnsupportedEncodingException is
        // caught above, so other encoder exceptions reach the caller.
        String key = String.format("http://so.ard.iyyin.com/s/song_with_out?q=%s %s&size=50&page=1", trackName, trackArtist).replaceAll(" ", "%20");
        builder.append("<Key>").append(QueueXmlBuilder.a.b(key)).append("</Key>");
        builder.append("<Id>").append(item.getTrackId()).append("</Id>");

        // Unlike buildPlayListXml, an exception thrown while building metadata is not caught here.
        builder.append("<Metadata>").append(buildDidlMetadata(item)).append("</Metadata>");
    }


}
