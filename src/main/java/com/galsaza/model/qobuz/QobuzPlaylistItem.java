package com.galsaza.model.qobuz;

/**
 * A Qobuz playlist: its owner, covers (image_large, one per album shown), whether it is public
 * or collaborative, its track count (as text) and last update (seconds); bClickedDel marks the
 * row whose delete button is shown.
 */
public class QobuzPlaylistItem extends QobuzBaseItem {
    public String owner_id = "";
    public String owner_name = "";
    public String[] image_large = new String[0];
    public boolean is_public = false;
    public boolean is_collaborative = false;
    public String tracks_count = "";
    public long updated_at;
    public boolean bClickedDel = false;

    public QobuzPlaylistItem() {
        itemType = 1;
    }

    @Override
    public String getImageUrl() {
        if (image_large != null) {
            for (String url : image_large) {
                if (url != null && !url.isEmpty()) {
                    return url;
                }
            }
        }
        return albumArtURI;
    }

    @Override
    public int getTracks_count() {
        try {
            return tracks_count == null ? 0 : Integer.parseInt(tracks_count.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Seconds. */
    public long getDuration() {
        return duration;
    }

    public long getUpdateAt() {
        return updated_at;
    }

    /** Takes over the playlist's values from another playlist entry. */
    public void copyPlaylist(QobuzPlaylistItem o) {
        parse(o);
        name = o.name;
        realPosition = o.realPosition;
        itemType = o.itemType;
        displayable = o.displayable;
        streamable = o.streamable;
        hires = o.hires;
        owner_id = o.owner_id;
        owner_name = o.owner_name;
        image_large = o.image_large;
        is_public = o.is_public;
        is_collaborative = o.is_collaborative;
        tracks_count = o.tracks_count;
        updated_at = o.updated_at;
    }
}
