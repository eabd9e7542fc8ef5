package com.galsaza.model;

import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils.DidlContentUtils;

import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One entry of a media server's content directory as the browse pages list it: a container
 * (folder, album, playlist) or an item (a track), with the ContentDirectory service it came
 * from. index keeps the order the server listed the entries in; openedObject marks the row
 * whose container is open (it then leads back).
 */
public class BrowseItem {

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private final DIDLObject didlObject;
    private final Service service;
    private final boolean root;
    private final Integer index;
    private DIDLObject openedObject;
    private String playUri;

    public BrowseItem(Container container, Service service, Boolean root) {
        this.didlObject = container;
        this.service = service;
        this.root = root != null && root;
        this.index = SEQUENCE.incrementAndGet();
    }

    public BrowseItem(Item item, Service service) {
        this.didlObject = item;
        this.service = service;
        this.root = false;
        this.index = SEQUENCE.incrementAndGet();
    }

    public DIDLObject getDidlObject() {
        return didlObject;
    }

    public Boolean isContainer() {
        return didlObject instanceof Container;
    }

    public Container getContainer() {
        return didlObject instanceof Container ? (Container) didlObject : null;
    }

    public Item getItem() {
        return didlObject instanceof Item ? (Item) didlObject : null;
    }

    public Service getService() {
        return service;
    }

    /** The entry's id in the content directory. */
    public String getId() {
        return didlObject == null ? "" : didlObject.i();
    }

    public String getItemId() {
        return getId();
    }

    public String getTitle() {
        return didlObject == null ? "" : didlObject.o();
    }

    /** The place in the server's listing; entries listed earlier have smaller indexes. */
    public Integer getIndex() {
        return index;
    }

    /** The track number on its album, 0 when the server gives none. */
    public int getOriginalTrackNumber() {
        String value = DidlContentUtils.getProperty(this, "originalTrackNumber");
        try {
            return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A track the speaker can't play: one without a content uri. */
    public boolean isUnplayable() {
        if (isContainer()) {
            return false;
        }
        String uri = playUri != null ? playUri : DidlContentUtils.getContentUri(this);
        return uri == null || uri.isEmpty();
    }

    /** Looks the track's content uri up once, before it is queued. */
    public void prepareForPlay() {
        if (!isContainer()) {
            playUri = DidlContentUtils.getContentUri(this);
        }
    }

    public String getPlayUri() {
        return playUri != null ? playUri : DidlContentUtils.getContentUri(this);
    }

    public DIDLObject getOpenedObject() {
        return openedObject;
    }

    public void setOpenedObject(DIDLObject openedObject) {
        this.openedObject = openedObject;
    }
}
