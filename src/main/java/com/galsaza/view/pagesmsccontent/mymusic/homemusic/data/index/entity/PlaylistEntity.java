/*
 * Stores a playlist container from a NAS media server as an ObjectBox record, keyed by the
 * server's UUID and the container id, and converts between that record and the browse models. The
 * factory methods copy the device UUID, id and title in. toContainerItem and toContentItem copy
 * only id and title back out, so avatarUrl and trackNumber are left behind. Equality and hashing
 * use the device UUID plus only the last underscore segment of the id, and the list factory relies
 * on that to drop duplicates.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.utils.ObjectUtils;
import com.galsaza.model.BrowseItem;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils.DidlContentUtils;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.model.container.Container;

@Entity
public class PlaylistEntity {

    /**
     * Left at 0 for a new record; the cursor's put writes the assigned id back into this field.
     */
    @Id
    long id;
    private String deviceUuid;

    private String itemId;

    private String title;
    private String avatarUrl;
    private int trackNumber;

    public static PlaylistEntity from(NasServer server, ContainerItem item) {
        PlaylistEntity playlistEntity = new PlaylistEntity();
        playlistEntity.setDeviceUuid(server.getUuid());
        playlistEntity.setItemId(item.getId());
        playlistEntity.setTitle(item.getTitle());

        return playlistEntity;
    }

    public static PlaylistEntity from(NasServer server, BrowseItem browseItem) {
        PlaylistEntity playlistEntity = new PlaylistEntity();
        playlistEntity.setDeviceUuid(server.getUuid());
        playlistEntity.setItemId(browseItem.getId());
        // The title comes from DidlContentUtils.getParentId for this item, not from a title field.
        playlistEntity.setTitle(DidlContentUtils.getParentId(browseItem));

        return playlistEntity;
    }

    /**
     * Returns the suffix from the last underscore onward, with the underscore included, so
     * "a_b_12" gives "_12". When there is no underscore, or when CommonUtils.isEmptyObject reports
     * the input empty, the input comes back unchanged.
     */
    public static String lastItemId(String itemId) {
        if (CommonUtils.isEmptyObject(itemId)) {
            return itemId;
        }

        int index = itemId.lastIndexOf("_");
        if (index >= 0) return itemId.substring(index);

        return itemId;
    }

    public static List<PlaylistEntity> from(NasServer server, List<BrowseItem> playlistList) {
        if (CommonUtils.isEmptyObject(playlistList)) {
            return Collections.emptyList();
        }

        // distinct() uses equals, so on one device "music_12" and "album_12" both reduce to "_12".
        // Only the first of them survives, in source order.
        return playlistList.stream()
                .map(item -> PlaylistEntity.from(server, item))
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * A null service or an empty collection yields an immutable empty list. Otherwise the result
     * follows the collection's iteration order.
     */
    public static List<BrowseItem> toContentItemList(Service service, Collection<PlaylistEntity> playlistList) {
        if (service == null || CommonUtils.isEmptyObject(playlistList)) {
            return Collections.emptyList();
        }

        return playlistList.stream()
                .map(item -> item.toContentItem(service))
                .collect(Collectors.toList());
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public long getId() {
        return id;
    }

    public String getItemId() {
        return itemId;
    }

    /**
     * @return 获取最后的 itemId
     */
    public String getLastItemId() {
        return lastItemId(itemId);
    }

    public String getTitle() {
        return title;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public ContainerItem toContainerItem() {
        ContainerItem containerItem = new ContainerItem();
        containerItem.setId(getItemId());
        containerItem.setTitle(getTitle());
        containerItem.setItemType(1);
        return containerItem;
    }

    /**
     * Only the id and title carry over to the cling Container; Boolean.TRUE is passed as the
     * BrowseItem's third argument.
     */
    public BrowseItem toContentItem(Service service) {
        Container container = new Container();
        container.u(getItemId());
        container.x(getTitle());

        return new BrowseItem(container, service, Boolean.TRUE);
    }

    @Override
    public int hashCode() {
        // Must hash the same two values that equals compares, or HashSet lookups and distinct()
        // would treat equal records as different.
        return ObjectUtils.hashOf(deviceUuid, getLastItemId());
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PlaylistEntity)) {
            return false;
        }

        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        PlaylistEntity other = (PlaylistEntity) obj;
        return ObjectUtils.areEqual(deviceUuid, other.getDeviceUuid()) &&
                ObjectUtils.areEqual(getLastItemId(), other.getLastItemId());
    }
}
