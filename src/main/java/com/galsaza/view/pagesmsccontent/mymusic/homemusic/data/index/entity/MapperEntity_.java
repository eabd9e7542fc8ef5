/*
 * Describes MapperEntity to ObjectBox: its names, its entity id, its four properties with their
 * ordinals and model ids, the id property, the id getter and the cursor factory.
 * MapperEntityCursor reads its property ids from the static Property fields here. The EntityInfo
 * getters return these static constants unchanged, so ObjectBox reaches everything through
 * __INSTANCE.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox properties information for MapperEntity
 */
public final class MapperEntity_ implements EntityInfo<MapperEntity> {

    public final static String __DB_NAME = "MapperEntity";

    public final static int __ENTITY_ID = 7;

    public final static String __ENTITY_NAME = "MapperEntity";

    public final static Class<MapperEntity> __ENTITY_CLASS = MapperEntity.class;

    public final static CursorFactory<MapperEntity> __CURSOR_FACTORY = new MapperEntityCursor.Factory();
    final static MapperEntityIdGetter __ID_GETTER = new MapperEntityIdGetter();

    /**
     * This must stay above the Property fields: static fields initialize in textual order, and
     * each Property is given __INSTANCE, which would still be null if it were declared later.
     */
    public final static MapperEntity_ __INSTANCE = new MapperEntity_();

    /**
     * The arguments are the ordinal (the position in __ALL_PROPERTIES) and then the model property
     * id, and true marks this as the id property. MapperEntityCursor passes the id, for example 2
     * for deviceUuid, not the ordinal 1.
     */
    public final static Property<MapperEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<MapperEntity> deviceUuid = new Property<>(__INSTANCE, 1, 2, String.class, "deviceUuid");

    public final static Property<MapperEntity> playlistId = new Property<>(__INSTANCE, 2, 3, String.class, "playlistId");

    public final static Property<MapperEntity> musicTrackId = new Property<>(__INSTANCE, 3, 4, String.class, "musicTrackId");

    @SuppressWarnings("unchecked")
    public final static Property<MapperEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            deviceUuid,
            playlistId,
            musicTrackId
    };

    public final static Property<MapperEntity> __ID_PROPERTY = id;

    @Override
    public Class<MapperEntity> getEntityClass() {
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
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<MapperEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<MapperEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<MapperEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MapperEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the package-visible id field directly, with no getter, and backs
     * MapperEntityCursor.getId.
     */
    static final class MapperEntityIdGetter implements IdGetter<MapperEntity> {
        @Override
        public long getId(MapperEntity object) {
            return object.id;
        }
    }

}
