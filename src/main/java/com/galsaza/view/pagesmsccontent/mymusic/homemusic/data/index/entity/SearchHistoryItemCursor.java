/*
 * ObjectBox cursor that writes SearchHistoryItem records using property ids from
 * SearchHistoryItem_, with one native collect call per put. CursorFactory builds this cursor for a
 * given transaction.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class SearchHistoryItemCursor extends Cursor<SearchHistoryItem> {

    private static final SearchHistoryItem_.IdGetter idGetter = SearchHistoryItem_.__ID_GETTER;

    private final static int deviceUuidPropertyId = SearchHistoryItem_.deviceUuid.id;
    private final static int itemIdPropertyId = SearchHistoryItem_.itemId.id;
    private final static int itemTypePropertyId = SearchHistoryItem_.itemType.id;

    public SearchHistoryItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SearchHistoryItem_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(SearchHistoryItem entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(SearchHistoryItem entity) {
        String deviceUuid = entity.getDeviceUuid();
        // Property id 0 makes the store skip a null string.
        int deviceUuidIndex = deviceUuid != null ? SearchHistoryItemCursor.deviceUuidPropertyId : 0;
        String itemId = entity.getItemId();
        int itemIdIndex = itemId != null ? SearchHistoryItemCursor.itemIdPropertyId : 0;

        // Flag 3 does the whole put in one call. After the two strings come an empty string slot
        // and an empty byte-array slot, then itemType. Every remaining slot has property id 0, so
        // nothing is written for it.
        long idHadToRead = Cursor.collect313311(cursor, entity.getId(), 3,
                deviceUuidIndex, deviceUuid,
                itemIdIndex, itemId,
                0, null,
                0, null,
                SearchHistoryItemCursor.itemTypePropertyId, entity.getItemType(),
                0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0);
        // Writes the returned id back, so a new item with id 0 carries its assigned id afterwards.
        entity.setId(idHadToRead);
        return idHadToRead;
    }

    static final class CursorFactory implements io.objectbox.internal.CursorFactory<SearchHistoryItem> {
        @Override
        public Cursor<SearchHistoryItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SearchHistoryItemCursor(tx, cursor, boxStore);
        }
    }
}
