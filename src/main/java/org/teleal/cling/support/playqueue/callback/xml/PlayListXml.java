package org.teleal.cling.support.playqueue.callback.xml;

import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * PlayListXmlBuilder under the short names its callers use, in its order.
 */
public final class PlayListXml {

    private PlayListXml() {
    }

    /** A list of one track, its url included or not (buildPlayListXml). */
    public static String a(LPPlayItem item, String listName, boolean isUrlAdded) {
        return PlayListXmlBuilder.buildPlayListXml(item, listName, isUrlAdded);
    }

    /** A list the speaker finds by its search url, as a queue or an alarm (buildSourceListXml). */
    public static String b(SourceItemBase list, String listName, boolean isAlarm) {
        return PlayListXmlBuilder.buildSourceListXml(list, listName, isAlarm);
    }

    /** The escaped DIDL-Lite metadata of one track (buildDidlMetadata). */
    public static String c(LPPlayItem item) {
        return PlayListXmlBuilder.buildDidlMetadata(item);
    }

    /** Writes the first track of a Tidal or Prime list into builder (appendPlayMusicListInfo). */
    public static void d(LPPlayMusicList list, StringBuilder builder) {
        PlayListXmlBuilder.appendPlayMusicListInfo(list, builder);
    }
}
