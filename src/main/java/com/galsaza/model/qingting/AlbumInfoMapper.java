/*
 * Turns a QingTing FM TrackItem into the AlbumInfo the player takes, tagged "Qingtingfm", with
 * each field it sets made non-null. The class keeps no state and cannot be instantiated.
 */
package com.galsaza.model.qingting;

import com.galsaza.model.AlbumInfo;

/** A QingTing FM programme as the player and the play queue take it. */
public final class AlbumInfoMapper {

    private AlbumInfoMapper() {
    }

    public static AlbumInfo toAlbumInfo(TrackItem track) {
        // A null track gives null, not an empty AlbumInfo.
        if (track == null) {
            return null;
        }
        AlbumInfo info = new AlbumInfo();
        info.sourceType = "Qingtingfm";
        // A null id becomes "" rather than "null"; id 42 becomes "42".
        info.id = track.id == null ? "" : String.valueOf(track.id);
        info.title = nonNull(track.title);
        info.artist = nonNull(track.artist);
        info.album = nonNull(track.album);
        info.creator = nonNull(track.creator);
        // A non-empty thumbUrl wins; with thumbUrl "" the cover is imageUrl, or "" if that is
        // null.
        info.albumArtURI = track.thumbUrl != null && !track.thumbUrl.isEmpty() ? track.thumbUrl : nonNull(track.imageUrl);
        info.playUri = nonNull(track.url);
        return info;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
