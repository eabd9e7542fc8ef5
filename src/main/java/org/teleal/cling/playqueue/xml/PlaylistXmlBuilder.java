package org.teleal.cling.playqueue.xml;

import com.galsaza.model.AlbumInfo;

import java.util.List;

import org.teleal.cling.c.a.a.QueueXmlBuilder;
import org.teleal.cling.support.playqueue.callback.model.QueueInfo;

/**
 * The PlayList xml builders of QueueXmlBuilder under readable names, for a QueueInfo: the list info alone (with
 * the quality asked for, as a copy, or with the quality set in the app) and the list info with its
 * tracks (a custom album or USB disk list, a custom list of tracks, a list of tracks with its search
 * url and account, an album's tracks for a preset or alarm, an account's list).
 */
public final class PlaylistXmlBuilder {

    private PlaylistXmlBuilder() {
    }

    public static String buildQueueXml(QueueInfo queue) {
        return QueueXmlBuilder.j(queue.toListInfo());
    }

    public static String buildQueueCopyXml(QueueInfo queue) {
        return QueueXmlBuilder.k(queue.toListInfo());
    }

    public static String buildQualityXml(QueueInfo queue) {
        return QueueXmlBuilder.p(queue.toListInfo());
    }

    public static String buildAlbumInfoXml(QueueInfo queue, List<AlbumInfo> tracks) {
        return QueueXmlBuilder.b(queue.toListInfo(), tracks);
    }

    public static String buildCustomAlbumXml(QueueInfo queue, List<AlbumInfo> tracks) {
        return QueueXmlBuilder.o(queue.toListInfo(), tracks);
    }

    public static String buildMTrackXml(QueueInfo queue, List<AlbumInfo> tracks) {
        return QueueXmlBuilder.x(queue.toListInfo(), tracks);
    }

    public static String buildAlbumTracksXml(QueueInfo queue, List<AlbumInfo> tracks) {
        return QueueXmlBuilder.y(queue.toListInfo(), tracks);
    }

    public static String buildAccountListXml(QueueInfo queue, List<AlbumInfo> tracks) {
        return QueueXmlBuilder.J(queue.toListInfo(), tracks);
    }

    /** Escaping of text values for the PlayList xml, as QueueXmlBuilder writes them. */
    public static final class XmlEscaper {

        private XmlEscaper() {
        }

        public static String escapeXmlValue(String value) {
            return QueueXmlBuilder.a.b(value);
        }
    }
}
