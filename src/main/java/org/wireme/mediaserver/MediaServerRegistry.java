package org.wireme.mediaserver;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.WriteStatus;
import org.teleal.cling.support.model.container.Container;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the phone's media server shares, by id: the root audio container ("2") and each track,
 * registered under its local_id (the path of its playUri).
 */
public final class MediaServerRegistry {

    public static final String ROOT_ID = "2";

    private static final Map<String, MediaServerNode> NODES = new ConcurrentHashMap<>();

    private MediaServerRegistry() {
    }

    /**
     * A fresh, empty root container ("Audios" under "0"), registered as ROOT_ID in place of the
     * previous one, so a rebuilt list of songs replaces the old one.
     */
    public static MediaServerNode create() {
        Container container = new Container(ROOT_ID, "0", "Audios", "GNaP MediaServer",
                new DIDLObject.Class("object.container"), 0);
        container.w(true);
        container.y(WriteStatus.NOT_WRITABLE);
        MediaServerNode root = new MediaServerNode(ROOT_ID, container, null, 0);
        NODES.clear();
        NODES.put(ROOT_ID, root);
        return root;
    }

    public static void register(String id, MediaServerNode node) {
        if (id != null && node != null) {
            NODES.put(id, node);
        }
    }

    public static MediaServerNode get(String id) {
        return id == null ? null : NODES.get(id);
    }
}
