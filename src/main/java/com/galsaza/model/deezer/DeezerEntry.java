package com.galsaza.model.deezer;

import android.text.TextUtils;

import com.galsaza.action.lpmsdblib.bean.deezer.DeezerPlayItem;
import com.zentalia.lpmdpkit.utils.JsonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of the Deezer API as the speaker's Deezer service returns it (read with Gson): a
 * track, album, artist, playlist, folder or form. Folders carry their children in content,
 * forms their fields (with options), tracks their streams and the actions the user may take.
 */
public class DeezerEntry implements Serializable {

    public String id;
    public String title;
    public String description;
    public String url;
    public String message;
    /** Seconds. */
    public int duration;
    public DeezerEntry artist;
    public DeezerEntry album;
    public List<DeezerImage> images;
    public DeezerContent content;
    public List<DeezerEntry> actions;
    public List<DeezerEntry> fields;
    public List<Option> options;
    /** Null when the track can't be played. */
    public List<DeezerEntry> streams;

    /** The url of the largest image, or "" when there is none. */
    public static String getImageUrl(List<DeezerImage> images) {
        if (images == null || images.isEmpty()) {
            return "";
        }
        DeezerImage best = null;
        for (DeezerImage image : images) {
            if (image == null || TextUtils.isEmpty(image.url)) {
                continue;
            }
            if (best == null || image.width > best.width) {
                best = image;
            }
        }
        return best == null ? "" : best.url;
    }

    /**
     * This entry as an item of a play list; the entry's own JSON goes along so that the Deezer
     * pages can rebuild it.
     */
    public DeezerPlayItem covert2DeezerPlayItem(int itemType) {
        DeezerPlayItem item = new DeezerPlayItem();
        item.setDeezerEntry(JsonUtils.toJson(this));
        item.setItemType(itemType);
        item.setTrackId(id);
        item.setTrackUrl(url);
        item.setTrackName(title);
        if (artist != null) {
            item.setTrackArtist(artist.title);
            item.setArtistId(artist.id);
        }
        if (album != null) {
            item.setAlbumName(album.title);
            item.setAlbumId(album.id);
        }
        item.setTrackDuration(duration);
        item.setTrackImage(getImageUrl(images));
        return item;
    }
}
