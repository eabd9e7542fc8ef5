/*
 * Publishes the ObjectBox model of MusicTrackEntity: its entity id, its names, 23 Property
 * descriptors, the id property, the id getter and the cursor factory. MusicTrackEntityCursor reads
 * each Property's id from these static fields to address columns. The EntityInfo getters return
 * the static constants unchanged, so ObjectBox reaches everything through __INSTANCE.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

/**
 * ObjectBox properties information for MusicTrackEntity
 */
public final class MusicTrackEntity_ implements EntityInfo<MusicTrackEntity> {

    public final static String __DB_NAME = "MusicTrackEntity";

    /**
     * Model id of this entity type, returned by getEntityId; it differs from the 7 used by
     * MapperEntity_.
     */
    public final static int __ENTITY_ID = 3;

    public final static String __ENTITY_NAME = "MusicTrackEntity";

    public final static Class<MusicTrackEntity> __ENTITY_CLASS = MusicTrackEntity.class;

    public final static CursorFactory<MusicTrackEntity> __CURSOR_FACTORY = new MusicTrackEntityCursor.Factory();
    final static MusicTrackEntityIdGetter __ID_GETTER = new MusicTrackEntityIdGetter();

    /**
     * Declared before the Property fields because static initializers run top to bottom and each
     * Property is given __INSTANCE. Moving it below them would hand them null.
     */
    public final static MusicTrackEntity_ __INSTANCE = new MusicTrackEntity_();

    /**
     * The arguments are the ordinal, the model property id, the Java type and the name, and the
     * trailing true and name mark the id property. Ordinals run from 0 to 22 in field order, but
     * the ids do not follow them.
     */
    public final static Property<MusicTrackEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<MusicTrackEntity> deviceUuid = new Property<>(__INSTANCE, 1, 2, String.class, "deviceUuid");

    public final static Property<MusicTrackEntity> itemId = new Property<>(__INSTANCE, 2, 3, String.class, "itemId");

    /**
     * Ordinal 3 but id 15. The cursor writes playUrl under 15, so keep the two numbers apart when
     * editing.
     */
    public final static Property<MusicTrackEntity> playUrl = new Property<>(__INSTANCE, 3, 15, String.class, "playUrl");

    public final static Property<MusicTrackEntity> parentId = new Property<>(__INSTANCE, 4, 4, String.class, "parentId");

    public final static Property<MusicTrackEntity> parentType = new Property<>(__INSTANCE, 5, 5, int.class, "parentType");

    public final static Property<MusicTrackEntity> refId = new Property<>(__INSTANCE, 6, 6, String.class, "refId");

    public final static Property<MusicTrackEntity> title = new Property<>(__INSTANCE, 7, 7, String.class, "title");

    public final static Property<MusicTrackEntity> artist = new Property<>(__INSTANCE, 8, 8, String.class, "artist");

    public final static Property<MusicTrackEntity> artistId = new Property<>(__INSTANCE, 9, 9, String.class, "artistId");

    public final static Property<MusicTrackEntity> album = new Property<>(__INSTANCE, 10, 10, String.class, "album");

    public final static Property<MusicTrackEntity> albumId = new Property<>(__INSTANCE, 11, 11, String.class, "albumId");

    public final static Property<MusicTrackEntity> genre = new Property<>(__INSTANCE, 12, 12, String.class, "genre");

    public final static Property<MusicTrackEntity> path = new Property<>(__INSTANCE, 13, 13, String.class, "path");

    public final static Property<MusicTrackEntity> albumArtUrl = new Property<>(__INSTANCE, 14, 14, String.class, "albumArtUrl");

    public final static Property<MusicTrackEntity> icon = new Property<>(__INSTANCE, 15, 16, String.class, "icon");

    /**
     * Date type. The cursor stores it as epoch milliseconds under id 27, skipping it when null.
     */
    public final static Property<MusicTrackEntity> createDate = new Property<>(__INSTANCE, 16, 27, Date.class, "createDate");

    public final static Property<MusicTrackEntity> sampleRate = new Property<>(__INSTANCE, 17, 20, int.class, "sampleRate");

    public final static Property<MusicTrackEntity> channels = new Property<>(__INSTANCE, 18, 21, int.class, "channels");

    public final static Property<MusicTrackEntity> bitDepth = new Property<>(__INSTANCE, 19, 22, int.class, "bitDepth");

    public final static Property<MusicTrackEntity> bitLength = new Property<>(__INSTANCE, 20, 23, int.class, "bitLength");

    public final static Property<MusicTrackEntity> originalTrackNumber = new Property<>(__INSTANCE, 21, 24, int.class, "originalTrackNumber");

    public final static Property<MusicTrackEntity> duration = new Property<>(__INSTANCE, 22, 25, double.class, "duration");

    /**
     * Listed in ordinal order, so index i holds the Property whose ordinal is i; for example,
     * index 16 is createDate.
     */
    @SuppressWarnings("unchecked")
    public final static Property<MusicTrackEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            deviceUuid,
            itemId,
            playUrl,
            parentId,
            parentType,
            refId,
            title,
            artist,
            artistId,
            album,
            albumId,
            genre,
            path,
            albumArtUrl,
            icon,
            createDate,
            sampleRate,
            channels,
            bitDepth,
            bitLength,
            originalTrackNumber,
            duration
    };

    /**
     * The same object as id, returned by getIdProperty.
     */
    public final static Property<MusicTrackEntity> __ID_PROPERTY = id;

    @Override
    public Class<MusicTrackEntity> getEntityClass() {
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
    public Property<MusicTrackEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<MusicTrackEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<MusicTrackEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MusicTrackEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the package-visible id field directly, and MusicTrackEntityCursor.getId goes through
     * this getter.
     */
    static final class MusicTrackEntityIdGetter implements IdGetter<MusicTrackEntity> {
        @Override
        public long getId(MusicTrackEntity object) {
            return object.id;
        }
    }

}
