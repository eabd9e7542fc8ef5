package com.galsaza.model.tidal;

import com.galsaza.model.AlbumInfo;

/**
 * A Tidal track, album, artist or playlist as the Tidal pages list it; album_id is the id the
 * detail pages open. bCreateNewPlaylist marks the "create a new playlist" row.
 */
public class TiDalTracksBaseItem extends AlbumInfo {

    public static final String SOURCE = "Tidal";

    public boolean bCreateNewPlaylist = false;

    /** The item as the player takes it. */
    public static AlbumInfo covert2AlbumInfo(TiDalTracksBaseItem item) {
        AlbumInfo info = new AlbumInfo();
        if (item == null) {
            return info;
        }
        info.parse(item);
        if (info.sourceType == null || info.sourceType.isEmpty()) {
            info.sourceType = SOURCE;
        }
        return info;
    }

    /** A copy of any item, for the Tidal detail pages. */
    public static TiDalTracksBaseItem covert2TracksBaseItem(AlbumInfo info) {
        TiDalTracksBaseItem item = new TiDalTracksBaseItem();
        if (info == null) {
            return item;
        }
        item.parse(info);
        if (info instanceof TiDalTracksBaseItem) {
            item.bCreateNewPlaylist = ((TiDalTracksBaseItem) info).bCreateNewPlaylist;
        }
        if (item.sourceType == null || item.sourceType.isEmpty()) {
            item.sourceType = SOURCE;
        }
        return item;
    }

    public static TiDalTracksBaseItem covert2TracksBaseItem(TiDalTracksBaseItem info) {
        return covert2TracksBaseItem((AlbumInfo) info);
    }
}
