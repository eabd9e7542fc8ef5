package org.teleal.cling.c.a.a.t;

import com.galsaza.model.AlbumInfo;

import java.util.List;

import org.teleal.cling.c.a.a.QueueXmlBuilder;

/**
 * The PlayList xml that a preset key or an alarm keeps, one builder a kind of music service
 * (DlnaServiceProvider and the alarm page pick it by the list's source). Each hands on to the
 * PlayList builders of QueueXmlBuilder: a list the speaker finds again by its search url gets the list info
 * only; a list of tracks gets them as Tracks.
 */
public final class PresetQueueXml {

    private PresetQueueXml() {
    }

    /** Zentalia Radio: a station, by its search url. */
    public static String a(org.teleal.cling.support.playqueue.callback.model.ListInfo item) {
        return QueueXmlBuilder.j(item);
    }

    /** Qingting FM and Ximalaya: an album of the user's, with its tracks. */
    public static String b(org.teleal.cling.support.playqueue.callback.model.ListInfo item, List<AlbumInfo> list) {
        return QueueXmlBuilder.b(item, list);
    }

    /** iHeartRadio and the new TuneIn: a station, by its search url. */
    public static String c(org.teleal.cling.support.playqueue.callback.model.ListInfo item) {
        return QueueXmlBuilder.j(item);
    }

    /** Napster (Rhapsody, AldiLife): its tracks with the account, or the list alone without them. */
    public static String d(org.teleal.cling.support.playqueue.callback.model.ListInfo item, List<AlbumInfo> list) {
        return list == null || list.isEmpty() ? QueueXmlBuilder.k(item) : QueueXmlBuilder.x(item, list);
    }

    /** Calm Radio: a channel, by its search url. */
    public static String e(org.teleal.cling.support.playqueue.callback.model.ListInfo item) {
        return QueueXmlBuilder.j(item);
    }

    /** Deezer: a list of the account, by its search url. */
    public static String f(org.teleal.cling.support.playqueue.callback.model.ListInfo item) {
        return QueueXmlBuilder.k(item);
    }

    /** The user's favourites and custom lists, with their tracks. */
    public static String g(org.teleal.cling.support.playqueue.callback.model.ListInfo item, List<AlbumInfo> list) {
        return QueueXmlBuilder.o(item, list);
    }

    /** Pandora: a station, by its search url. */
    public static String h(org.teleal.cling.support.playqueue.callback.model.ListInfo item) {
        return QueueXmlBuilder.j(item);
    }

    /** Qobuz: its tracks, or the list alone at the chosen quality. */
    public static String i(org.teleal.cling.support.playqueue.callback.model.ListInfo item, List<AlbumInfo> list) {
        return list == null || list.isEmpty() ? QueueXmlBuilder.p(item) : QueueXmlBuilder.y(item, list);
    }

    /** Any other service: the list with its tracks. */
    public static String j(org.teleal.cling.support.playqueue.callback.model.ListInfo item, List<AlbumInfo> list) {
        return QueueXmlBuilder.J(item, list);
    }

    /** Tidal (and the favourites kept as a Tidal list): its tracks, or the list alone. */
    public static String k(org.teleal.cling.support.playqueue.callback.model.ListInfo item, List<AlbumInfo> list) {
        return list == null || list.isEmpty() ? QueueXmlBuilder.k(item) : QueueXmlBuilder.y(item, list);
    }

    /** The speaker's USB disk: the queue with its tracks. */
    public static String l(org.teleal.cling.support.playqueue.callback.model.ListInfo item, List<AlbumInfo> list) {
        return QueueXmlBuilder.J(item, list);
    }
}
