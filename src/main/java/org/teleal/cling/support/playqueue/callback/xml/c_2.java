package org.teleal.cling.support.playqueue.callback.xml;

import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * PlayListXmlBuilder under the short names its callers use, in its order.
 */
public final class c_2 {

    private c_2() {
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
