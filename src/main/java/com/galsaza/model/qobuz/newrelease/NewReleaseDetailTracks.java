package com.galsaza.model.qobuz.newrelease;

import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.zentalia.lpmdpkit.utils.JsonUtils;

/** A track of a Qobuz album: its number on the album, version and performer. */
public class NewReleaseDetailTracks extends QobuzBaseItem {
    public String track_number = "";
    public String version = "";
    public String performer_name = "";
    public String copyright = "";
    public String maximum_bit_depth = "";
    public String maximum_sampling_rate = "";

    /** The track as the player takes it, with the album it is on. */
    public AlbumInfo convertAlbums(QobuzBaseItem track, String albumImage, String albumTitle, String albumId,
                                   String artistName, String artistId) {
        AlbumInfo info = new AlbumInfo();
        info.parse(track);
        info.sourceType = SOURCE;
        info.albumArtURI = text(albumImage);
        info.album = text(albumTitle);
        info.AlbumId = text(albumId);
        if (info.artist == null || info.artist.isEmpty()) {
            info.artist = text(artistName);
        }
        info.ArtistId = text(artistId);
        info.realSongId = track.id;
        return info;
    }

    /** The track as an item of a play list, with the album it is on. */
    public QobuzPlayItem covert2PlayItem(String albumImage, String artistName, String artistId, String albumTitle,
                                         String albumId) {
        QobuzPlayItem item = new QobuzPlayItem();
        item.setItemRealName(getClass().getSimpleName());
        item.setRealItemJson(JsonUtils.toJson(this));
        item.setItemType(TYPE_TRACK);
        item.setTrackId(id);
        item.setTrackName(version == null || version.isEmpty() ? title : title + " (" + version + ")");
        item.setTrackArtist(performer_name == null || performer_name.isEmpty() ? text(artistName) : performer_name);
        item.setArtistId(text(artistId));
        item.setAlbumName(text(albumTitle));
        item.setAlbumId(text(albumId));
        item.setTrackImage(text(albumImage));
        item.setTrackDuration(duration);
        item.setHires(hires);
        return item;
    }
}
