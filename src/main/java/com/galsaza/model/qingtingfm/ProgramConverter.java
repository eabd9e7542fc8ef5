package com.galsaza.model.qingtingfm;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qingting.TrackItem;

/** A programme of a QingTing FM station, and how the player takes it. */
public class ProgramConverter extends TrackItem {

    /** The programme as the player takes it. */
    public static AlbumInfo toAlbumInfo(ProgramConverter program) {
        AlbumInfo info = new AlbumInfo();
        if (program == null) {
            return info;
        }
        info.sourceType = "QingTing";
        info.id = program.id == null ? "" : String.valueOf(program.id);
        info.title = program.title;
        info.artist = program.artist;
        info.album = program.album;
        info.creator = program.creator;
        info.albumArtURI = program.imageUrl;
        info.playUri = program.url;
        return info;
    }
}
