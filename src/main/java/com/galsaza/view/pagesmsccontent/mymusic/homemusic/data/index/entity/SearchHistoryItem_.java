/*
 * ObjectBox metadata for SearchHistoryItem, giving its names, its numeric entity id, the four
 * persisted properties, the cursor factory and an id getter. SearchHistoryItemCursor reads its
 * property ids from the Property fields here.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;

public final class SearchHistoryItem_ implements EntityInfo<SearchHistoryItem> {

    public static final String __DB_NAME = "SearchHistoryItem";

    public static final int __ENTITY_ID = 9;

    public static final String __ENTITY_NAME = "SearchHistoryItem";

    public static final Class<SearchHistoryItem> __ENTITY_CLASS = SearchHistoryItem.class;

    public static final CursorFactory<SearchHistoryItem> __CURSOR_FACTORY = new SearchHistoryItemCursor.CursorFactory();

    static final SearchHistoryItem_.IdGetter __ID_GETTER = new SearchHistoryItem_.IdGetter();

    /**
     * Created before the Property fields because static initialisers run top to bottom and each
     * Property is handed __INSTANCE.
     */
    public final static SearchHistoryItem_ __INSTANCE = new SearchHistoryItem_();

    public final static Property<SearchHistoryItem> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<SearchHistoryItem> deviceUuid =
            new Property<>(__INSTANCE, 1, 2, String.class, "deviceUuid");

    /**
     * The property ids here are 1, 2, 5 and 9, while the ordinals run from 0 to 3. The cursor
     * writes values under these ids, so they must stay as they are rather than be renumbered to
     * close the gaps.
     */
    public final static Property<SearchHistoryItem> itemId =
            new Property<>(__INSTANCE, 2, 5, String.class, "itemId");

    public final static Property<SearchHistoryItem> itemType =
            new Property<>(__INSTANCE, 3, 9, int.class, "itemType");

    /**
     * Listed in ordinal order, with id first.
     */
    @SuppressWarnings("unchecked")
    public final static Property<SearchHistoryItem>[] __ALL_PROPERTIES = new Property[]{
            id,
            deviceUuid,
            itemId,
            itemType
    };

    public final static Property<SearchHistoryItem> __ID_PROPERTY = id;

    @Override
    public Property<SearchHistoryItem>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SearchHistoryItem> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<SearchHistoryItem> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public CursorFactory<SearchHistoryItem> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public io.objectbox.internal.IdGetter<SearchHistoryItem> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Goes through getId() rather than the field, unlike the PlaylistEntity metadata.
     */
    static final class IdGetter implements io.objectbox.internal.IdGetter<SearchHistoryItem> {
        @Override
        public long getId(SearchHistoryItem object) {
            return object.getId();
        }
    }
}
