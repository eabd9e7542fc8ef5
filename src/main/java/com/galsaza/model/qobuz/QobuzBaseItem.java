package com.galsaza.model.qobuz;

import com.galsaza.model.AlbumInfo;

/**
 * What the Qobuz pages list: a track, album, artist or playlist of Qobuz. itemType follows the
 * play items' kinds (2 album, 3 artist, 5 track); local_type marks where a search result goes
 * (1 the short list, 2 "see all"); realPosition is the item's place in the full list.
 */
public class QobuzBaseItem extends AlbumInfo {

    public static final String SOURCE = "Qobuz";
    public static final int TYPE_ALBUM = 2;
    public static final int TYPE_ARTIST = 3;
    public static final int TYPE_TRACK = 5;

    public int realPosition = 0;
    public int itemType = 0;
    public int local_type = 0;
    public boolean displayable = true;
    public boolean streamable = true;
    public boolean hires = false;

    public QobuzBaseItem() {
        sourceType = SOURCE;
    }

    /** Whether Qobuz lets the item be shown (played) in the user's country. */
    public boolean displayable() {
        return displayable;
    }

    /** Whether the item can be streamed (not only bought). */
    public boolean streamable() {
        return streamable;
    }

    /** The picture the lists show for the item. */
    public String getImageUrl() {
        return albumArtURI;
    }

    public int getTracks_count() {
        return 0;
    }

    /** The value when it is set, else "". */
    protected static String text(String value) {
        return value == null ? "" : value;
    }
}
