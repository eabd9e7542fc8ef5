/*
 * ObjectBox cursor that writes PlaylistEntity records, reading property ids from PlaylistEntity_
 * and splitting each put into two native collect calls. CursorFactory lets the store build one of
 * these cursors for a given transaction.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class PlaylistEntityCursor extends Cursor<PlaylistEntity> {

    private static final PlaylistEntity_.IdGetter idGetter = PlaylistEntity_.__ID_GETTER;

    private static final int deviceUuidPropertyId = PlaylistEntity_.deviceUuid.id;
    private static final int itemIdPropertyId = PlaylistEntity_.itemId.id;
    private static final int titlePropertyId = PlaylistEntity_.title.id;
    private static final int avatarUrlPropertyId = PlaylistEntity_.avatarUrl.id;
    private static final int trackNumberPropertyId = PlaylistEntity_.trackNumber.id;

    public PlaylistEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PlaylistEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(PlaylistEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(PlaylistEntity entity) {
        String deviceUuid = entity.getDeviceUuid();
        // A property id of 0 tells the store to skip that slot, so null strings are not written at
        // all.
        int deviceUuidIndex = deviceUuid != null ? deviceUuidPropertyId : 0;
        String itemId = entity.getItemId();
        int itemIdIndex = itemId != null ? itemIdPropertyId : 0;
        String title = entity.getTitle();
        int titleIndex = title != null ? titlePropertyId : 0;
        String avatarUrl = entity.getAvatarUrl();
        int avatarUrlIndex = avatarUrl != null ? avatarUrlPropertyId : 0;

        long cursor = this.cursor;
        // The first call passes id 0 and flag 1 to open the put, carrying the four string
        // properties.
        collect400000(cursor, 0, 1, deviceUuidIndex, deviceUuid, itemIdIndex, itemId,
                titleIndex, title, avatarUrlIndex, avatarUrl);

        // Flag 2 finishes the put with trackNumber. The store returns the id, assigning a new one
        // when entity.id is 0, and that id is stored back on the entity.
        entity.id = collect004000(cursor, entity.id, 2, trackNumberPropertyId, entity.getTrackNumber(),
                0, 0, 0, 0, 0, 0);
        return entity.id;
    }

    static final class CursorFactory implements io.objectbox.internal.CursorFactory<PlaylistEntity> {
        @Override
        public Cursor<PlaylistEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PlaylistEntityCursor(tx, cursor, boxStore);
        }
    }
}
