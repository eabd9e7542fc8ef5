/*
 * ObjectBox metadata for PlaylistEntity, giving its names, its numeric entity id, one Property per
 * persisted field, the cursor factory and an id getter. The cursor reads its property ids from
 * here, and ObjectBox queries use these Property objects to name fields.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;

public final class PlaylistEntity_ implements EntityInfo<PlaylistEntity> {

    public static final String __DB_NAME = "PlaylistEntity";

    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "PlaylistEntity";

    public static final Class<PlaylistEntity> __ENTITY_CLASS = PlaylistEntity.class;

    public static final CursorFactory<PlaylistEntity> __CURSOR_FACTORY = new PlaylistEntityCursor.CursorFactory();

    static final PlaylistEntity_.IdGetter __ID_GETTER = new PlaylistEntity_.IdGetter();

    /**
     * Must be initialised before the Property fields below. Static fields run in textual order and
     * each Property receives __INSTANCE, so moving this line down would hand them null.
     */
    public final static PlaylistEntity_ __INSTANCE = new PlaylistEntity_();

    /**
     * The arguments are the entity info, ordinal 0, property id 1, the type, the name, an id flag
     * and the database name. Values are written under the property id, so it must not change once
     * data exists.
     */
    public final static Property<PlaylistEntity> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<PlaylistEntity> deviceUuid =
            new Property<>(__INSTANCE, 1, 2, String.class, "deviceUuid");

    public final static Property<PlaylistEntity> itemId =
            new Property<>(__INSTANCE, 2, 3, String.class, "itemId");

    public final static Property<PlaylistEntity> title =
            new Property<>(__INSTANCE, 3, 4, String.class, "title");

    public final static Property<PlaylistEntity> avatarUrl =
            new Property<>(__INSTANCE, 4, 5, String.class, "avatarUrl");

    public final static Property<PlaylistEntity> trackNumber =
            new Property<>(__INSTANCE, 5, 6, int.class, "trackNumber");

    /**
     * The order here matches the ordinals 0 to 5 given to each Property.
     */
    @SuppressWarnings("unchecked")
    public final static Property<PlaylistEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            deviceUuid,
            itemId,
            title,
            avatarUrl,
            trackNumber
    };

    public final static Property<PlaylistEntity> __ID_PROPERTY = id;

    @Override
    public Property<PlaylistEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PlaylistEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<PlaylistEntity> getEntityClass() {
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
    public CursorFactory<PlaylistEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public io.objectbox.internal.IdGetter<PlaylistEntity> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Reads the package-private id field directly, so this getter only works from within the same
     * package.
     */
    static final class IdGetter implements io.objectbox.internal.IdGetter<PlaylistEntity> {
        @Override
        public long getId(PlaylistEntity object) {
            return object.id;
        }
    }

}
