/*
 * Turns a browsed item into a MusicTrackEntity for the index. The nested builder copies the item's
 * own fields, reading most metadata through DidlContentUtils. The factory then stamps the entity
 * with the server's UUID and the parent item's id and type.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.factory;

import com.galsaza.model.BrowseItem;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MusicTrackEntity;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils.DidlContentUtils;
import com.galsaza.view.pagesmsccontent.mymusic.nas.util.NasSourceUtil;

public class MusicTrackFactory {
    /**
     * Server, parent and item must all be non-null, since each is dereferenced here or in the
     * builder; the parent type comes from NasSourceUtil.getItemType on the parent.
     */
    public static MusicTrackEntity createTrackEntity(NasServer server, BrowseItem parent, BrowseItem item) {
        String deviceUuid = server.getUuid();
        String parentId = parent.getItemId();
        int parentType = NasSourceUtil.getItemType(parent);

        // The builder fills only fields taken from the item, so build() alone sets no device UUID,
        // parent id or parent type; this method adds them afterwards.
        MusicTrackEntity trackEntity = new MusicTrackBuilder(item).build();
        trackEntity.setDeviceUuid(deviceUuid);
        trackEntity.setParentId(parentId);
        trackEntity.setParentType(parentType);
        return trackEntity;
    }

    static class MusicTrackBuilder {
        private final BrowseItem item;

        public MusicTrackBuilder(BrowseItem item) {
            this.item = item;
        }

        public MusicTrackEntity build() {
            MusicTrackEntity trackEntity = new MusicTrackEntity();
            trackEntity.setItemId(item.getItemId());
            trackEntity.setTitle(item.getTitle());
            trackEntity.setAlbumArtUrl(DidlContentUtils.getAlbumArtUri(item));
            trackEntity.setArtist(DidlContentUtils.getArtist(item));
            trackEntity.setAlbum(DidlContentUtils.getAlbum(item));
            trackEntity.setPlayUrl(DidlContentUtils.getContentUri(item));
            trackEntity.setRefId(DidlContentUtils.getRefId(item));
            trackEntity.setOriginalTrackNumber(item.getOriginalTrackNumber());
            trackEntity.setCreateDate(DidlContentUtils.getDate(item));
            trackEntity.setGenre(DidlContentUtils.getGenre(item));
            return trackEntity;
        }
    }
}
