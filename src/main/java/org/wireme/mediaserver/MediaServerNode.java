package org.wireme.mediaserver;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.container.Container;

/**
 * One entry of the phone's media server: the DIDL object the speaker browses (a track, or the root
 * container that holds the tracks) and, for a track, the file that MediaServerConfig's HTTP server
 * sends when the speaker asks for "/" + id.
 */
public class MediaServerNode {

    public final String id;
    public final DIDLObject content;
    public final String filePath;
    public final int fileId;

    public MediaServerNode(String id, DIDLObject content, String filePath, int fileId) {
        this.id = id;
        this.content = content;
        this.filePath = filePath;
        this.fileId = fileId;
    }

    /** The content as a container (the root node), or null for a track. */
    public Container getContainer() {
        return content instanceof Container ? (Container) content : null;
    }
}
