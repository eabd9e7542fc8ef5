package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * Stored link of the index between a playlist of a media server and one of its tracks: the
 * server's UUID, the playlist's item id and the track's item id.
 */
@Entity
public class MapperEntity {

    /**
     * Package-visible because the cursor and MapperEntity_'s id getter read and assign it
     * directly. It stays 0 until the store returns an id.
     */
    @Id
    long id;
    private String deviceUuid;
    private String playlistId;
    private String musicTrackId;

    public static MapperEntity create(String deviceUuid, String playlistId, String musicTrackId) {
        MapperEntity entity = new MapperEntity();
        entity.deviceUuid = deviceUuid;
        entity.playlistId = playlistId;
        entity.musicTrackId = musicTrackId;
        return entity;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public String getMusicTrackId() {
        return musicTrackId;
    }
}
