/*
 * Builds source-name strings from a platform tag plus the media server's name, computed once when
 * the interface is initialized.
 */
package org.teleal.cling.support.playqueue.callback.xml;

import org.wireme.mediaserver.MediaServerInfo;

public interface SourceConstants {
    String androidPrefix = "Android_" + MediaServerInfo.getName();

    String remoteLocalSource = androidPrefix + "_RemoteLocal";

    String chineseAppSource = androidPrefix + "天天动听";

    String ttpodSearchSource = androidPrefix + "ttpod_search";

}
