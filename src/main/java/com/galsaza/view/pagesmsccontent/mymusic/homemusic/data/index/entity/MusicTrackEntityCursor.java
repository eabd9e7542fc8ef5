/*
 * Serializes MusicTrackEntity into ObjectBox. The Factory creates one cursor per transaction, and
 * put streams the 22 stored non-id properties to the native store in five collect calls before
 * taking back the id. Property ids are fetched once from MusicTrackEntity_ into static fields, so
 * the ids used here match that class's model.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

/**
 * Writes MusicTrackEntity to ObjectBox.
 */
public final class MusicTrackEntityCursor extends Cursor<MusicTrackEntity> {
    private final static MusicTrackEntity_.MusicTrackEntityIdGetter idGetter = MusicTrackEntity_.__ID_GETTER;

    /**
     * These are cached model ids, for example 15 for playUrl and 27 for createDate. They are not
     * the ordinals 3 and 16.
     */
    private final static int deviceUuidPropertyId = MusicTrackEntity_.deviceUuid.id;
    private final static int itemIdPropertyId = MusicTrackEntity_.itemId.id;
    private final static int playUrlPropertyId = MusicTrackEntity_.playUrl.id;
    private final static int parentIdPropertyId = MusicTrackEntity_.parentId.id;
    private final static int parentTypePropertyId = MusicTrackEntity_.parentType.id;
    private final static int refIdPropertyId = MusicTrackEntity_.refId.id;
    private final static int titlePropertyId = MusicTrackEntity_.title.id;
    private final static int artistPropertyId = MusicTrackEntity_.artist.id;
    private final static int artistIdPropertyId = MusicTrackEntity_.artistId.id;
    private final static int albumPropertyId = MusicTrackEntity_.album.id;
    private final static int albumIdPropertyId = MusicTrackEntity_.albumId.id;
    private final static int genrePropertyId = MusicTrackEntity_.genre.id;
    private final static int pathPropertyId = MusicTrackEntity_.path.id;
    private final static int albumArtUrlPropertyId = MusicTrackEntity_.albumArtUrl.id;
    private final static int iconPropertyId = MusicTrackEntity_.icon.id;
    private final static int createDatePropertyId = MusicTrackEntity_.createDate.id;
    private final static int sampleRatePropertyId = MusicTrackEntity_.sampleRate.id;
    private final static int channelsPropertyId = MusicTrackEntity_.channels.id;
    private final static int bitDepthPropertyId = MusicTrackEntity_.bitDepth.id;
    private final static int bitLengthPropertyId = MusicTrackEntity_.bitLength.id;
    private final static int originalTrackNumberPropertyId = MusicTrackEntity_.originalTrackNumber.id;
    private final static int durationPropertyId = MusicTrackEntity_.duration.id;

    public MusicTrackEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MusicTrackEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(MusicTrackEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(MusicTrackEntity entity) {
        // Each slot id is 0 when its value is null, which makes collect skip that string.
        // parentType is a primitive and needs no check here, and createDate is checked below as
        // __id17.
        int __id1 = entity.getDeviceUuid() != null ? deviceUuidPropertyId : 0;
        int __id2 = entity.getItemId() != null ? itemIdPropertyId : 0;
        int __id3 = entity.getPlayUrl() != null ? playUrlPropertyId : 0;
        int __id4 = entity.getParentId() != null ? parentIdPropertyId : 0;
        int __id6 = entity.getRefId() != null ? refIdPropertyId : 0;
        int __id7 = entity.getTitle() != null ? titlePropertyId : 0;
        int __id8 = entity.getArtist() != null ? artistPropertyId : 0;
        int __id9 = entity.getArtistId() != null ? artistIdPropertyId : 0;
        int __id10 = entity.getAlbum() != null ? albumPropertyId : 0;
        int __id11 = entity.getAlbumId() != null ? albumIdPropertyId : 0;
        int __id12 = entity.getGenre() != null ? genrePropertyId : 0;
        int __id13 = entity.getPath() != null ? pathPropertyId : 0;
        int __id14 = entity.getAlbumArtUrl() != null ? albumArtUrlPropertyId : 0;
        int __id15 = entity.getIcon() != null ? iconPropertyId : 0;

        String deviceUuid = entity.getDeviceUuid();
        String itemId = entity.getItemId();
        String playUrl = entity.getPlayUrl();
        String parentId = entity.getParentId();
        String refId = entity.getRefId();
        String title = entity.getTitle();
        String artist = entity.getArtist();
        String artistId = entity.getArtistId();
        String album = entity.getAlbum();
        String albumId = entity.getAlbumId();
        String genre = entity.getGenre();
        String path = entity.getPath();
        String albumArtUrl = entity.getAlbumArtUrl();
        String icon = entity.getIcon();
        Date createDate = entity.getCreateDate();
        // A null date is skipped; otherwise it is stored as epoch milliseconds from getTime.
        int __id17 = createDate != null ? createDatePropertyId : 0;
        // Flag 1 opens a put that spans several calls. The id argument is 0 because only the final
        // call supplies the real id and returns the result.
        collect400000(cursor,0,1,__id1,deviceUuid,
                __id2,itemId,__id3,playUrl,__id4,parentId);
        // The middle calls pass flag 0; they only add more string properties to the same pending
        // object.
        collect400000(cursor,0,0,__id6,refId,__id7,title,__id8,artist,__id9,artistId);
        collect400000(cursor,0,0,__id10,album,__id11,albumId,__id12,genre,__id13,path);
        // Passes the last two strings and the unused null slots, then createDate in milliseconds,
        // parentType, sampleRate, channels, bitDepth and bitLength. These numbers are written even
        // when they are 0. The float slot is unused, and duration fills the double slot.
        collect313311(cursor,0,0,__id14,albumArtUrl,__id15,icon,0,null,0,null,__id17,__id17 != 0
                ? createDate.getTime() :
                0,parentTypePropertyId,entity.getParentType(),
                sampleRatePropertyId,entity.getSampleRate(),
                channelsPropertyId,entity.getChannels(),
                bitDepthPropertyId,entity.getBitDepth(),
                bitLengthPropertyId,entity.getBitLength(),0,0.0F,durationPropertyId,entity.getDuration());
        // Flag 2 completes the put, and an entity.id of 0 gets a newly assigned id. The result is
        // stored back on the entity, so a later put of the same object updates the same record.
        // originalTrackNumber travels on this final call.
        entity.id = collect004000(cursor,entity.id,2,originalTrackNumberPropertyId,entity.getOriginalTrackNumber(),0,0,0,0,0,0);
        return entity.id;
    }

    static final class Factory implements CursorFactory<MusicTrackEntity> {
        @Override
        public Cursor<MusicTrackEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new MusicTrackEntityCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
