/*
 * Persists MapperEntity objects through ObjectBox. The Factory gives ObjectBox one cursor per
 * transaction, and put sends the id and the three string properties to the native store in a
 * single collect call. It then writes the assigned id back onto the entity. Property ids are read
 * once from MapperEntity_.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes MapperEntity to ObjectBox.
 */
public final class MapperEntityCursor extends Cursor<MapperEntity> {
    private final static MapperEntity_.MapperEntityIdGetter idGetter = MapperEntity_.__ID_GETTER;

    private final static int deviceUuidPropertyId = MapperEntity_.deviceUuid.id;
    private final static int playlistIdPropertyId = MapperEntity_.playlistId.id;
    private final static int musicTrackIdPropertyId = MapperEntity_.musicTrackId.id;

    public MapperEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MapperEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(MapperEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(MapperEntity entity) {
        // A slot id of 0 makes collect skip that slot, so a null string is not written at all.
        int __id1 = entity.getDeviceUuid() != null ? deviceUuidPropertyId : 0;
        int __id2 = entity.getPlaylistId() != null ? playlistIdPropertyId : 0;
        int __id3 = entity.getMusicTrackId() != null ? musicTrackIdPropertyId : 0;

        String deviceUuid = entity.getDeviceUuid();
        String playlistId = entity.getPlaylistId();
        String musicTrackId = entity.getMusicTrackId();

        long id = entity.id;
        // Flag 3 combines ObjectBox's first and complete put flags because this one call carries
        // the whole object, and the trailing number and null slots are unused. An id of 0 asks the
        // store to assign a new id.
        id = collect313311(cursor,id,3,__id1,deviceUuid,__id2,playlistId,__id3,musicTrackId,0,null,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0);
        entity.id = id;

        return id;
    }

    static final class Factory implements CursorFactory<MapperEntity> {
        @Override
        public Cursor<MapperEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new MapperEntityCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
